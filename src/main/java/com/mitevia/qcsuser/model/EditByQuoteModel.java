/*
 * Holds a quote for editing: cost lines grouped by type, four fees and baiyingOffer as a string.
 * Only the detail lines have setters, so an editing screen changes unitPrice, count, money and
 * remarks in place while the fees and groups stay as loaded.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

/**
 * A quote opened for editing: its cost lines and the fees computed from their total.
 */
public class EditByQuoteModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Text exactly as received; nothing here derives it from the lines.
         */
        private String baiyingOffer;
        private FeeBean managerFee;
        private FeeBean taxesFee;
        private FeeBean safeguardFee;
        private FeeBean discountsFee;
        /**
         * Each entry groups lines under one typeCost; this list and each costDetailVo may be null.
         */
        private List<TotalQuotationVoBean> totalQuotationVo;

        public String getBaiyingOffer() {
            return baiyingOffer;
        }

        public FeeBean getManagerFee() {
            return managerFee;
        }

        public FeeBean getTaxesFee() {
            return taxesFee;
        }

        public FeeBean getSafeguardFee() {
            return safeguardFee;
        }

        public FeeBean getDiscountsFee() {
            return discountsFee;
        }

        public List<TotalQuotationVoBean> getTotalQuotationVo() {
            return totalQuotationVo;
        }

        /**
         * rate is a fraction of the total it applies to.
         */
        public static class FeeBean {
            private String name;
            private String value;
            /**
             * A double, while value is text: a rate of 0.05 on a total of 200 stands for 10, a
             * figure no code here computes.
             */
            private double rate;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public double getRate() {
                return rate;
            }
        }

        public static class TotalQuotationVoBean {
            private String typeCost;
            private List<CostDetailVoBean> costDetailVo;

            public String getTypeCost() {
                return typeCost;
            }

            public List<CostDetailVoBean> getCostDetailVo() {
                return costDetailVo;
            }

            /**
             * One editable line: unitPrice, count, money and remarks have setters, while
             * materialId, name and unit keep their loaded values.
             */
            public static class CostDetailVoBean {
                private String materialId;
                private String name;
                private String unit;
                private String unitPrice;
                private String count;
                private String money;
                private String remarks;

                public String getMaterialId() {
                    return materialId;
                }

                public String getName() {
                    return name;
                }

                public String getUnit() {
                    return unit;
                }

                public String getUnitPrice() {
                    return unitPrice;
                }

                public void setUnitPrice(String unitPrice) {
                    this.unitPrice = unitPrice;
                }

                public String getCount() {
                    return count;
                }

                public void setCount(String count) {
                    this.count = count;
                }

                public String getMoney() {
                    return money;
                }

                /**
                 * Setting count or unitPrice does not update money: for unitPrice "20" and count
                 * "3", the caller must set money to "60" itself.
                 */
                public void setMoney(String money) {
                    this.money = money;
                }

                public String getRemarks() {
                    return remarks;
                }

                public void setRemarks(String remarks) {
                    this.remarks = remarks;
                }
            }
        }
    }
}
