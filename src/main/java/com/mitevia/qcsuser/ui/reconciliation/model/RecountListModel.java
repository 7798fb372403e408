/*
 * Holds one page of reconciliation records as parsed from a list response, with the total page
 * count beside them.
 */
package com.mitevia.qcsuser.ui.reconciliation.model;

import java.util.List;

/**
 * One page of reconciliation records.
 */
public class RecountListModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stays 0 when the response leaves it out, since an int field keeps its default.
         */
        private int totalPage;
        private List<RecountBean> data;

        public int getTotalPage() {
            return totalPage;
        }

        public List<RecountBean> getData() {
            return data;
        }
    }
}
