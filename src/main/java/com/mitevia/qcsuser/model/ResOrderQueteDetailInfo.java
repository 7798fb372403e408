/*
 * Holds a quote's detail under data: quoteId and baiyingOffer as strings, name and value base
 * items, cost groups and remark lines. Each TotalQuotationVO holds CostModel lines under one
 * typeCost with smallPlanMoney beside them, so a screen can render one section per group. Every
 * value is read-only, and money stays text.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

/**
 * A quote in detail: its base items, its cost lines by cost type and its remarks.
 */
public class ResOrderQueteDetailInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String quoteId;
        private String baiyingOffer;
        private List<BaseDetailItemVo> baseDetailItemVo;
        private List<TotalQuotationVO> totalQuotationVo;
        /**
         * Plain strings, one per remark line, and null until filled.
         */
        private List<String> newRemarks;

        public String getQuoteId() {
            return quoteId;
        }

        public String getBaiyingOffer() {
            return baiyingOffer;
        }

        public List<BaseDetailItemVo> getBaseDetailItemVo() {
            return baseDetailItemVo;
        }

        public List<TotalQuotationVO> getTotalQuotationVo() {
            return totalQuotationVo;
        }

        public List<String> getNewRemarks() {
            return newRemarks;
        }

        public static class BaseDetailItemVo {
            private String name;
            /**
             * A string even when it shows a number, so it is displayed exactly as received.
             */
            private String value;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }
        }

        public static class TotalQuotationVO {
            private String typeCost;
            private String smallPlanMoney;
            private List<CostModel> costDetailVo;

            public String getTypeCost() {
                return typeCost;
            }

            public String getSmallPlanMoney() {
                return smallPlanMoney;
            }

            public List<CostModel> getCostDetailVo() {
                return costDetailVo;
            }
        }
    }
}
