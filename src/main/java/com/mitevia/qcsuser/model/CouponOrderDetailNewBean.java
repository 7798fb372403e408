/*
 * Holds pairs of couponId and yhNum, both strings, in a list that is null when absent.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class CouponOrderDetailNewBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String couponId;
        private String yhNum;

        public String getCouponId() {
            return couponId;
        }

        public String getYhNum() {
            return yhNum;
        }
    }
}
