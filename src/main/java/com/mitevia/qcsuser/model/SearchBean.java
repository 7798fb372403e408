/*
 * Every field is a mutable string with its own getter and setter, so a result can be built up one
 * field at a time and edited afterwards.
 */
package com.mitevia.qcsuser.model;

/**
 * A place found by the map search, as the site list shows it.
 */
public class SearchBean {

    private String itemName;
    private String itemAddress;
    /**
     * Latitude and longitude stay strings, so they must be parsed (e.g. "31.23" to a double)
     * before any map or distance use.
     */
    private String itemLat;
    private String itemLng;
    /**
     * areaId and adCode are separate fields, and nothing here keeps them in step with each other.
     */
    private String areaId;
    private String adCode;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemAddress() {
        return itemAddress;
    }

    public void setItemAddress(String itemAddress) {
        this.itemAddress = itemAddress;
    }

    public String getItemLat() {
        return itemLat;
    }

    public void setItemLat(String itemLat) {
        this.itemLat = itemLat;
    }

    public String getItemLng() {
        return itemLng;
    }

    public void setItemLng(String itemLng) {
        this.itemLng = itemLng;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
