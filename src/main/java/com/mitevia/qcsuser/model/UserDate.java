/*
 * Shop record whose private fields are reached only through getters and setters: shop id, work
 * area, name, address, the local principal and xiangmufuzeren contacts, and mail. The accessors
 * store and return the reference as given, with no checks or defaults, so every value is null
 * until it is set or bound.
 */
package com.mitevia.qcsuser.model;

public class UserDate extends BaseModel {

    /**
     * Identifiers are strings, so leading zeros and non-numeric ids survive exactly as given.
     */
    private String shopId;
    private String workAreaId;
    private String shopName;
    private String localPrincipalName;
    private String localPrincipalTel;
    private String shopAddress;
    private String xiangmufuzerenName;
    private String xiangmufuzerenTel;
    private String mail;

    /**
     * The accessors are listed out of field order; the address pair comes first but behaves like
     * the rest.
     */
    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getWorkAreaId() {
        return workAreaId;
    }

    public void setWorkAreaId(String workAreaId) {
        this.workAreaId = workAreaId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getLocalPrincipalName() {
        return localPrincipalName;
    }

    public void setLocalPrincipalName(String localPrincipalName) {
        this.localPrincipalName = localPrincipalName;
    }

    public String getLocalPrincipalTel() {
        return localPrincipalTel;
    }

    public void setLocalPrincipalTel(String localPrincipalTel) {
        this.localPrincipalTel = localPrincipalTel;
    }


    /**
     * Name and phone of the xiangmufuzeren contact, kept apart from the local principal pair
     * above.
     */
    public String getXiangmufuzerenName() {
        return xiangmufuzerenName;
    }

    public void setXiangmufuzerenName(String xiangmufuzerenName) {
        this.xiangmufuzerenName = xiangmufuzerenName;
    }

    public String getXiangmufuzerenTel() {
        return xiangmufuzerenTel;
    }

    public void setXiangmufuzerenTel(String xiangmufuzerenTel) {
        this.xiangmufuzerenTel = xiangmufuzerenTel;
    }

    /**
     * Mail is held as plain text; no format is checked here.
     */
    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
