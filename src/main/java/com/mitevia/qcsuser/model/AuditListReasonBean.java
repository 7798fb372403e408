/*
 * Holds refusal reasons, each with a selection flag for the pick list.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class AuditListReasonBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String refuse_info;
        private String refuse_type;
        /**
         * The public field and isSelect/setSelect read and write the same value, which starts out
         * false.
         */
        public boolean isSelect;

        public String getRefuse_info() {
            return refuse_info;
        }

        public String getRefuse_type() {
            return refuse_type;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
