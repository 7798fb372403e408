/*
 * Holds coupons with their id, order id, platform, rule, state, time texts, yhNum and yhUnit, all
 * strings read through getters only.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class CouponInvoiceModel {

    /**
     * Null when the list was absent, and every field of an entry stays null when it is missing.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String avalTimeInfo;
        private String couponId;
        private String orderId;
        private String platform;
        private String rule;
        private String state;
        private String useTimeInfo;
        private String yhNum;
        private String yhUnit;

        public String getAvalTimeInfo() {
            return avalTimeInfo;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPlatform() {
            return platform;
        }

        public String getRule() {
            return rule;
        }

        public String getState() {
            return state;
        }

        public String getUseTimeInfo() {
            return useTimeInfo;
        }

        public String getYhNum() {
            return yhNum;
        }

        public String getYhUnit() {
            return yhUnit;
        }
    }
}
