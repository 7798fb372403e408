/*
 * Holds the fields of a placed order for editing. Store, brand, address, start time and day code
 * are strings; the city is a CityM.DataBean; the contacts are in PrincipalInfoBean; the attached
 * pictures are in imageList. Nothing here can be changed, so an edit screen must copy values out
 * into its own form state to change them.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

/**
 * An order as it was placed, loaded to edit it again.
 */
public class OrderEditNewModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String brandName;
        private String storeName;
        private String workAddress;
        private String workStartTime;
        private String dayCode;
        private String description;
        /**
         * Reuses the city type of CityM, so code handling cities there works on this value too.
         */
        private CityM.DataBean cityInfo;
        private PrincipalInfoBean principalInfo;
        private List<ImageListBean> imageList;

        public String getBrandName() {
            return brandName;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getWorkAddress() {
            return workAddress;
        }

        public String getWorkStartTime() {
            return workStartTime;
        }

        public String getDayCode() {
            return dayCode;
        }

        public String getDescription() {
            return description;
        }

        public CityM.DataBean getCityInfo() {
            return cityInfo;
        }

        public PrincipalInfoBean getPrincipalInfo() {
            return principalInfo;
        }

        public List<ImageListBean> getImageList() {
            return imageList;
        }

        /**
         * Extended by OrderNoPassEditBean's PrincipalInfoBean, which adds an email, so any change
         * here reaches that class too.
         */
        public static class PrincipalInfoBean {
            /**
             * The principal and localPrincipal fields form two separate name and phone pairs, each
             * read through its own getter.
             */
            private String principalName;
            private String principalPhone;
            private String localPrincipalName;
            private String localPrincipalPhone;

            public String getPrincipalName() {
                return principalName;
            }

            public String getPrincipalPhone() {
                return principalPhone;
            }

            public String getLocalPrincipalName() {
                return localPrincipalName;
            }

            public String getLocalPrincipalPhone() {
                return localPrincipalPhone;
            }
        }

        /**
         * Each picture has an id, an original url and a small url; any of them stays null until
         * filled.
         */
        public static class ImageListBean {
            private String imageId;
            private String originImgUrl;
            private String smallImgUrl;

            public String getImageId() {
                return imageId;
            }

            public String getOriginImgUrl() {
                return originImgUrl;
            }

            public String getSmallImgUrl() {
                return smallImgUrl;
            }
        }
    }
}
