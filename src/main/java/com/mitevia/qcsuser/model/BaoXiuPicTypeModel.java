package com.mitevia.qcsuser.model;

import com.mitevia.qcsuser.ui.release.newVerson.PicModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Repair pictures grouped by picture type; passed between screens as the "picModel" extra. The picture screen
 * (BaoXiuPicActivity) reads and answers a PicModel: of() groups its answer under one type code.
 */
public class BaoXiuPicTypeModel extends PicModel implements Serializable {

    public static BaoXiuPicTypeModel of(String code, PicModel picked) {
        BaoXiuPicTypeModel m = new BaoXiuPicTypeModel();
        m.data = new ArrayList<>();
        if (picked == null || picked.getList() == null) return m;
        m.setList(picked.getList());
        DataBean d = new DataBean();
        d.code = code;
        d.pic = new ArrayList<>();
        for (AliYunResultModel r : picked.getList()) if (r.getData() != null) d.pic.add(r.getData());
        m.data.add(d);
        return m;
    }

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
