/*
 * Describes an order's quote state: its status code, id, the minimum quote count and a list of
 * worker entries, each with ratings, deposit info, button state and itemised quote lines. All
 * values are private strings behind accessors, including numbers, percentages and prices.
 * CwqiListBean is also the element type of OverOrderWorkerModel's page list, so a change to it
 * affects both.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class OverOrderWorker extends BaseModel {
    /**
     * Held as a string, so matching it needs the string "36", not the int 36.
     */
    private String orderStatusCode; //36	待报价
    private String orderId;
    /**
     * A string count that must be parsed before any arithmetic; for example, Integer.parseInt("0")
     * gives 0.
     */
    private String quoteNum;    //最少报价0个  报价至少人数显示 类似：至少 0 人报价
    /**
     * No initializer, so this is null when the response has no cwqiList.
     */
    private List<CwqiListBean> cwqiList;

    public String getOrderStatusCode() {
        return orderStatusCode;
    }

    public void setOrderStatusCode(String orderStatusCode) {
        this.orderStatusCode = orderStatusCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getQuoteNum() {
        return quoteNum;
    }

    public void setQuoteNum(String quoteNum) {
        this.quoteNum = quoteNum;
    }

    public List<CwqiListBean> getCwqiList() {
        return cwqiList;
    }

    public void setCwqiList(List<CwqiListBean> cwqiList) {
        this.cwqiList = cwqiList;
    }

    /**
     * Static nested and not a BaseModel subclass; each instance is one worker's quote entry.
     * Values keep their display text, so the sample's orderQuantity "3次接单" or positiveRating
     * "98.6%" would throw NumberFormatException if passed straight to Integer.parseInt or
     * Double.parseDouble.
     */
    public static class CwqiListBean {
        /**
         * depoInfo : 2000
         * icon : i493e
         * isQuoteBtnEnable : 0
         * orderQuantity : 3次接单
         * positiveRating : 98.6%
         * totalPrice : 0
         * workerId : 1402
         * quoteItems : [{"key":"空间尺寸","value":"750元"},{"key":"空间细节","value":"20元"}]
         */

        private String depoInfo;
        private String icon;
        private String isQuoteBtnEnable;
        private String orderQuantity;
        private String positiveRating;
        private String smallIcon;
        private String totalPrice;
       private String isButton;  //1：显示颜色  0：不显示颜色
        /**
         * reason and btnVal sit beside isButton and are read only through their accessors.
         */
        private String reason;//原因
        private String btnVal;//按钮值

        public String getIsButton() {
            return isButton;
        }

        public void setIsButton(String isButton) {
            this.isButton = isButton;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getBtnVal() {
            return btnVal;
        }

        public void setBtnVal(String btnVal) {
            this.btnVal = btnVal;
        }

        /**
         * workerId is a string even though the sample shows a number, so comparisons must use
         * equals.
         */
        private String workerId;
        private String workerName;
        /**
         * Null when absent; each QuoteItemsBean is one labelled line of the quote, with the amount
         * kept as text such as "750元".
         */
        private List<QuoteItemsBean> quoteItems;

        public String getDepoInfo() {
            return depoInfo;
        }

        public void setDepoInfo(String depoInfo) {
            this.depoInfo = depoInfo;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIsQuoteBtnEnable() {
            return isQuoteBtnEnable;
        }

        public void setIsQuoteBtnEnable(String isQuoteBtnEnable) {
            this.isQuoteBtnEnable = isQuoteBtnEnable;
        }

        public String getOrderQuantity() {
            return orderQuantity;
        }

        public void setOrderQuantity(String orderQuantity) {
            this.orderQuantity = orderQuantity;
        }

        public String getPositiveRating() {
            return positiveRating;
        }

        public void setPositiveRating(String positiveRating) {
            this.positiveRating = positiveRating;
        }

        public String getSmallIcon() {
            return smallIcon;
        }

        public void setSmallIcon(String smallIcon) {
            this.smallIcon = smallIcon;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getWorkerId() {
            return workerId;
        }

        public void setWorkerId(String workerId) {
            this.workerId = workerId;
        }

        public String getWorkerName() {
            return workerName;
        }

        public void setWorkerName(String workerName) {
            this.workerName = workerName;
        }

        public List<QuoteItemsBean> getQuoteItems() {
            return quoteItems;
        }

        public void setQuoteItems(List<QuoteItemsBean> quoteItems) {
            this.quoteItems = quoteItems;
        }

        /**
         * Both key and value are display strings; the value includes its unit, so summing amounts
         * needs the unit stripped first.
         */
        public static class QuoteItemsBean {
            /**
             * key : 空间尺寸
             * value : 750元
             */

            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
