/*
 * Holds one cost line with every amount stored as a string; updateFlag is the only value with a
 * setter.
 */
package com.mitevia.qcsuser.model;

/**
 * One cost line of a quote; oldCostDetail is the line as it was before the worker changed it.
 */
public class CostModel {

    private String name;
    private String unitPrice;
    private String count;
    private String moeny;
    private String materialBrand;
    private String model;
    private String size;
    private String remarks;
    private String updateFlag;
    /**
     * Has the same type as this class, so the earlier line carries all the same fields and may
     * itself hold another oldCostDetail; it is null when unset.
     */
    private CostModel oldCostDetail;

    public String getName() {
        return name;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getCount() {
        return count;
    }

    public String getMoeny() {
        return moeny;
    }

    public String getMaterialBrand() {
        return materialBrand;
    }

    public String getModel() {
        return model;
    }

    public String getSize() {
        return size;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public CostModel getOldCostDetail() {
        return oldCostDetail;
    }
}
