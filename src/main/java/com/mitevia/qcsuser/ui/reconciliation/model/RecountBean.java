/*
 * Holds one reconciliation record as plain strings: store, amounts, apply/complete times, overtime
 * flag and text, and the feedback and rejection details. RecountListAdapter reads the display
 * fields through the getters, and shows each string as given after a fixed label. No parsing or
 * formatting happens here.
 */
package com.mitevia.qcsuser.ui.reconciliation.model;

public class RecountBean {

    /**
     * Kept as a string like every other field. No getter in this class converts or validates any
     * value.
     */
    private String orderId;                 //主键id
    private String applyDuizhangTime;      //申请对账时间
    private String storeName;              //店舗名称
    /**
     * Displayed verbatim after the amount label, so any currency or decimal formatting must
     * already be in the string.
     */
    private String customerTotalPrice;    //客户总金额
    private String duizhangOverTime;       //对账完成时间
    /**
     * Defaults to "0" so that a record whose source never sets the flag counts as not overtime.
     * The adapter treats only the exact string "1" as overtime.
     */
    private String isOverTime = "0";            //是否已超时
    /**
     * Shown as the value of the overtime row. If it is empty, the adapter drops that row even when
     * isOverTime is "1".
     */
    private String overTimeText;           //超时描述
    private String fanKuiTime;             //反馈时间
    private String fanKuiDesc;             //反馈描述
    /**
     * Used together with boHuiText: the adapter shows the rejection rows only when both are
     * non-empty.
     */
    private String boHuiTime;           //驳回时间
    private String boHuiText;           //驳回内容

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getApplyDuizhangTime() {
        return applyDuizhangTime;
    }

    public void setApplyDuizhangTime(String applyDuizhangTime) {
        this.applyDuizhangTime = applyDuizhangTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCustomerTotalPrice() {
        return customerTotalPrice;
    }

    public void setCustomerTotalPrice(String customerTotalPrice) {
        this.customerTotalPrice = customerTotalPrice;
    }

    public String getDuizhangOverTime() {
        return duizhangOverTime;
    }

    public void setDuizhangOverTime(String duizhangOverTime) {
        this.duizhangOverTime = duizhangOverTime;
    }

    public String getIsOverTime() {
        return isOverTime;
    }

    public void setIsOverTime(String isOverTime) {
        this.isOverTime = isOverTime;
    }

    public String getOverTimeText() {
        return overTimeText;
    }

    public void setOverTimeText(String overTimeText) {
        this.overTimeText = overTimeText;
    }

    public String getFanKuiTime() {
        return fanKuiTime;
    }

    public void setFanKuiTime(String fanKuiTime) {
        this.fanKuiTime = fanKuiTime;
    }

    public String getFanKuiDesc() {
        return fanKuiDesc;
    }

    public void setFanKuiDesc(String fanKuiDesc) {
        this.fanKuiDesc = fanKuiDesc;
    }

    public String getBoHuiTime() {
        return boHuiTime;
    }

    public void setBoHuiTime(String boHuiTime) {
        this.boHuiTime = boHuiTime;
    }

    public String getBoHuiText() {
        return boHuiText;
    }

    public void setBoHuiText(String boHuiText) {
        this.boHuiText = boHuiText;
    }
}
