/*
 * Holds a single data object rather than a list, with a title string and a content string.
 */
package com.mitevia.qcsuser.model;

public class CouponUseRuleModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
