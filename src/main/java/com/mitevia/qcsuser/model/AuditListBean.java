/*
 * Holds a list of audit records; every field is a string and has only a getter.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class AuditListBean {

    /**
     * Null when the list was absent, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String auditName;
        private String auditStatus;
        private String auditStatusCode;
        private String auditTime;
        /**
         * price and auditTime are text, so callers parse them when they need a number or a date.
         */
        private String price;
        private String reason;
        private String remarks;

        public String getAuditName() {
            return auditName;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public String getAuditStatusCode() {
            return auditStatusCode;
        }

        public String getAuditTime() {
            return auditTime;
        }

        public String getPrice() {
            return price;
        }

        public String getReason() {
            return reason;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
