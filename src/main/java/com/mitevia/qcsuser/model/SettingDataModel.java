/*
 * Two settings come back under data as string flags, ysd_flag and mailAddress_flag, which callers
 * compare as text rather than as numbers.
 */
package com.mitevia.qcsuser.model;

public class SettingDataModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * "1" switches the setting on.
     */
    public static class DataBean {
        private String ysd_flag;
        private String mailAddress_flag;

        public String getYsd_flag() {
            return ysd_flag;
        }

        public String getMailAddress_flag() {
            return mailAddress_flag;
        }
    }
}
