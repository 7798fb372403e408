/*
 * Wraps a DataBean holding per-tab counts and notice texts for the reconciliation screens, as a
 * top-level data object with a nested bean. Every value is a string with a getter and setter and
 * no logic.
 */
package com.mitevia.qcsuser.ui.reconciliation.model;

public class RecountNumModel  {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The defaults below apply whenever a field is never set, so callers get "0" or the preset
     * notice instead of null.
     */
    public static class DataBean {

        /**
         * The counts are strings, so any numeric use needs parsing by the caller; "0" is the value
         * when nothing was assigned.
         */
        private String overCount = "0";
        private String noticeTextDcl = "本列表数据代表示例平台已回复您的驳回请求";
        /**
         * Unlike the other notice fields this one has no default, so it stays null until
         * setNoticeTextDqr is called.
         */
        private String noticeTextDqr;
        private String dqrCount = "0";
        private String rejectedCount = "0";
        private String dclCount ="0";
        /**
         * Preset notice text that getNoticeTextRejected returns unless replaced through the
         * setter.
         */
        private String noticeTextRejected  =  "您的对账驳回申请已反馈到示例平台，如需督促，请直接联系客服：400-000-0000";

        public String getDqrCount() {
            return dqrCount;
        }

        public void setDqrCount(String dqrCount) {
            this.dqrCount = dqrCount;
        }

        public String getDclCount() {
            return dclCount;
        }

        public void setDclCount(String dclCount) {
            this.dclCount = dclCount;
        }

        public String getRejectedCount() {
            return rejectedCount;
        }

        public void setRejectedCount(String rejectedCount) {
            this.rejectedCount = rejectedCount;
        }

        public String getOverCount() {
            return overCount;
        }

        public void setOverCount(String overCount) {
            this.overCount = overCount;
        }

        public String getNoticeTextDqr() {
            return noticeTextDqr;
        }

        public void setNoticeTextDqr(String noticeTextDqr) {
            this.noticeTextDqr = noticeTextDqr;
        }

        public String getNoticeTextDcl() {
            return noticeTextDcl;
        }

        public void setNoticeTextDcl(String noticeTextDcl) {
            this.noticeTextDcl = noticeTextDcl;
        }

        public String getNoticeTextRejected() {
            return noticeTextRejected;
        }

        public void setNoticeTextRejected(String noticeTextRejected) {
            this.noticeTextRejected = noticeTextRejected;
        }
    }
}
