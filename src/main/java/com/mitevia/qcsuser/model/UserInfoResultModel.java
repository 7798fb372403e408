/*
 * Holds a user-info response: an outer wrapper whose data field carries the user's name, login
 * name, role type id and the principal's name, phone and email. Every field is private with only a
 * getter, so nothing in these classes sets them, and getData returns null when no data was ever
 * filled in.
 */
package com.mitevia.qcsuser.model;

public class UserInfoResultModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userName;
        private String loginName;
        private String roleTypeId;
        private String principalName;
        private String principalTel;
        private String principalEmail;

        public String getUserName() {
            return userName;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getRoleTypeId() {
            return roleTypeId;
        }

        public String getPrincipalName() {
            return principalName;
        }

        public String getPrincipalTel() {
            return principalTel;
        }

        public String getPrincipalEmail() {
            return principalEmail;
        }
    }
}
