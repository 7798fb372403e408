package com.mitevia.qcsuser.ui.release.newVerson;

import java.io.Serializable;

/**
 * A shop of the customer, with its brand, area and the people in charge of it. Passed back from
 * the shop list as the Serializable "shop".
 */
public class ShopVoBean implements Serializable {

    private String shopId;
    private String shopName;
    private String shopAddress;
    private String brandCode;
    private String brandName;
    private String workAreaId;
    private String principalName;
    private String principalTel;
    private String localPrincipalName;
    private String localPrincipalTel;

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getWorkAreaId() {
        return workAreaId;
    }

    public String getPrincipalName() {
        return principalName;
    }

    public String getPrincipalTel() {
        return principalTel;
    }

    public String getLocalPrincipalName() {
        return localPrincipalName;
    }

    public String getLocalPrincipalTel() {
        return localPrincipalTel;
    }
}
