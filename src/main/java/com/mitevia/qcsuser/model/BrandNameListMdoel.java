/*
 * Groups brand names under a first letter, one group per entry; the outer list and each name list
 * may be null.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class BrandNameListMdoel {

    private List<BrandNameListBean> data;

    public List<BrandNameListBean> getData() {
        return data;
    }

    public static class BrandNameListBean {
        private String firstLetter;
        private List<String> brandNameList;

        public String getFirstLetter() {
            return firstLetter;
        }

        public List<String> getBrandNameList() {
            return brandNameList;
        }
    }
}
