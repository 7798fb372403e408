/*
 * Holds an order's check records, each with a status, time, description, remark, role type and
 * user name, all strings read through getters only.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class CheckOrderRecordBean {

    /**
     * Null when the list was absent, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String checkStatus;
        private String createTime;
        private String description;
        private String remark;
        private String roleType;
        private String userName;

        public String getCheckStatus() {
            return checkStatus;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDescription() {
            return description;
        }

        public String getRemark() {
            return remark;
        }

        public String getRoleType() {
            return roleType;
        }

        public String getUserName() {
            return userName;
        }
    }
}
