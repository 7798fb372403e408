/*
 * Holds a quote response: a wrapper whose data field carries the order id, an extra business type
 * and a quick charge amount, all kept as strings.
 */
package com.mitevia.qcsuser.model;

public class AgreeQuoteModel {

    private QuoteBean data;

    public QuoteBean getData() {
        return data;
    }

    public void setData(QuoteBean data) {
        this.data = data;
    }

    /**
     * The amount is a String, so callers must parse it before doing any arithmetic.
     */
    public static class QuoteBean {

        private String extraBusType;
        private String orderId;
        private String quickChargeAmount;

        public String getExtraBusType() {
            return extraBusType;
        }

        public void setExtraBusType(String extraBusType) {
            this.extraBusType = extraBusType;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getQuickChargeAmount() {
            return quickChargeAmount;
        }

        public void setQuickChargeAmount(String quickChargeAmount) {
            this.quickChargeAmount = quickChargeAmount;
        }
    }
}
