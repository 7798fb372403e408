/*
 * Groups are meant to be read in list order. Each ValueBean carries both a url and a detailUrl
 * alongside its item name. Unlike most other models here, ValueBean has setters, so screen code
 * can create or adjust entries itself rather than only reading them.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

/**
 * Order pictures grouped by picture type: key names the type, value holds its pictures.
 */
public class OrderDetailPicModel {

    private List<PicTypeBean> data;

    public List<PicTypeBean> getData() {
        return data;
    }

    public static class PicTypeBean {
        private ValueBean key;
        private List<ValueBean> value;

        public ValueBean getKey() {
            return key;
        }

        public List<ValueBean> getValue() {
            return value;
        }

        /**
         * acceptanceType "video" marks a video; locationPoint is the place of the picture's group
         * in the timeline, set by the screen.
         */
        public static class ValueBean {
            /**
             * Write-only in this class: itemsCode has a setter but no getter.
             */
            private String itemsCode;
            private String itemsName;
            private String url;
            private String detailUrl;
            /**
             * Public as well as behind its getter and setter, so it can also be written directly.
             */
            public String acceptanceType;
            /**
             * A plain int with no getter or setter. It is 0 until a screen assigns it and is read
             * and written only as a public field.
             */
            public int locationPoint;

            public void setItemsCode(String itemsCode) {
                this.itemsCode = itemsCode;
            }

            public String getItemsName() {
                return itemsName;
            }

            public void setItemsName(String itemsName) {
                this.itemsName = itemsName;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getDetailUrl() {
                return detailUrl;
            }

            public void setDetailUrl(String detailUrl) {
                this.detailUrl = detailUrl;
            }

            public String getAcceptanceType() {
                return acceptanceType;
            }

            public void setAcceptanceType(String acceptanceType) {
                this.acceptanceType = acceptanceType;
            }
        }
    }
}
