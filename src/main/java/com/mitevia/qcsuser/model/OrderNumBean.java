/*
 * One entry per order type, with its total and unread counts as ints. Both are 0 when unset, so a
 * tab can show a count without a null check.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

/**
 * Order counts per list tab.
 */
public class OrderNumBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String orderType;
        private int num;
        private int unReadNum;

        public String getOrderType() {
            return orderType;
        }

        public int getNum() {
            return num;
        }

        public int getUnReadNum() {
            return unReadNum;
        }
    }
}
