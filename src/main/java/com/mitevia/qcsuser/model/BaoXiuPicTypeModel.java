package com.mitevia.qcsuser.model;

import java.io.Serializable;
import java.util.List;

/**
 * Repair pictures grouped by picture type; passed between screens as the "picModel" extra.
 */
public class BaoXiuPicTypeModel implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String code;
        private List<AliYunResultModel.DataBean> pic;

        public String getCode() {
            return code;
        }

        public List<AliYunResultModel.DataBean> getPic() {
            return pic;
        }
    }
}
