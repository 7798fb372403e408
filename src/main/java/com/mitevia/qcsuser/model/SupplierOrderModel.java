/*
 * Holds a supplier's filled-in order for placing: shop id and name, brand, address, area code,
 * start time, day code, two contact pairs and the attached files. Every field is read-only; all
 * are strings except baoxiuFiles, a list of AliYunResultModel.DataBean. A caller must copy values
 * out to use or change them.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

/**
 * An order a supplier filled in, loaded to place it.
 */
public class SupplierOrderModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String shopId;
        private String shopName;
        private String brandName;
        private String workAddress;
        /**
         * Only an area code is kept here, not a CityM.DataBean as in the order edit models.
         */
        private String areaCode;
        private String workStartTime;
        private String dayCode;
        private String principalName;
        private String principalPhone;
        private String localPrincipalName;
        private String localPrincipalPhone;
        /**
         * Reuses the upload result type, so each entry carries whatever AliYunResultModel.DataBean
         * holds; the list is null until filled.
         */
        private List<AliYunResultModel.DataBean> baoxiuFiles;

        public String getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getWorkAddress() {
            return workAddress;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getWorkStartTime() {
            return workStartTime;
        }

        public String getDayCode() {
            return dayCode;
        }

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

        public List<AliYunResultModel.DataBean> getBaoxiuFiles() {
            return baoxiuFiles;
        }
    }
}
