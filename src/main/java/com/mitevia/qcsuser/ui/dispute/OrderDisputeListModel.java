/*
 * Holds one page of dispute orders: the outer data wraps the total page count and that page's
 * OrderBean list. Each order carries its id, type, store, state text and colour, start time,
 * address, the dispute's handling progress and its pictures as DisputePicModel items. Every field
 * is private and has only a getter.
 */
package com.mitevia.qcsuser.ui.dispute;

import java.util.List;

/**
 * One page of the orders in dispute.
 */
public class OrderDisputeListModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A count of pages, not of orders; it reads 0 when never filled in.
         */
        private int totalPage;
        /**
         * Shares its name with the wrapper's field, so the orders sit at data.data.
         */
        private List<OrderBean> data;

        public int getTotalPage() {
            return totalPage;
        }

        public List<OrderBean> getData() {
            return data;
        }

        public static class OrderBean {
            private String orderId;
            private String createVersion;
            private String type;
            private String storeName;
            private String processingState;
            /**
             * Colour of the state text, e.g. "#FF8800".
             */
            private String color;
            private String workStartTime;
            private String workAddress;
            private String disputeHandlingProgress;
            /**
             * Uses the same picture model that PicAdapter takes, so the list can be passed to it
             * directly.
             */
            private List<DisputePicModel> picList;

            public String getOrderId() {
                return orderId;
            }

            public String getCreateVersion() {
                return createVersion;
            }

            public String getType() {
                return type;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getProcessingState() {
                return processingState;
            }

            public String getColor() {
                return color;
            }

            public String getWorkStartTime() {
                return workStartTime;
            }

            public String getWorkAddress() {
                return workAddress;
            }

            public String getDisputeHandlingProgress() {
                return disputeHandlingProgress;
            }

            public List<DisputePicModel> getPicList() {
                return picList;
            }
        }
    }
}
