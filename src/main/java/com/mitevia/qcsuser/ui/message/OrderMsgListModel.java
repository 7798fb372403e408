/*
 * Holds one page of messages as parsed from a list response: under data sit the page's messages
 * and the total page count.
 */
package com.mitevia.qcsuser.ui.message;

import java.util.List;

/**
 * One page of a message list.
 */
public class OrderMsgListModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stays 0 when the response leaves it out, since an int field keeps its default.
         */
        private int totalPage;
        private List<RespMsgListBean> data;

        public int getTotalPage() {
            return totalPage;
        }

        public List<RespMsgListBean> getData() {
            return data;
        }
    }
}
