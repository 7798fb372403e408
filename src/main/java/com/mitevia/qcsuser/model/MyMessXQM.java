/*
 * Holds one message: data has its title, content, send time and type, and msgInfo has the order it
 * concerns, with store, order type, address and work dates. Every value is a read-only string, so
 * dates and day counts stay text and any arithmetic on them needs parsing first.
 */
package com.mitevia.qcsuser.model;

/**
 * One message in detail, with the order it is about.
 */
public class MyMessXQM {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String sendTime;
        /**
         * Named in snake_case, unlike its siblings, and its getter keeps the same spelling,
         * getMessage_type.
         */
        private String message_type;
        /**
         * Stays null unless filled, so callers should check it before reading orderId or any other
         * order field.
         */
        private MsgInfoBean msgInfo;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getMessage_type() {
            return message_type;
        }

        public MsgInfoBean getMsgInfo() {
            return msgInfo;
        }

        public static class MsgInfoBean {
            private String orderId;
            /**
             * A plain string kept beside orderId and not interpreted anywhere in this class.
             */
            private String createVersion;
            private String storeName;
            private String orderTypeName;
            private String address;
            private String workStartTime;
            private String planWorkEndTime;
            /**
             * A string, so a day count such as "3" must be parsed to a number before any date
             * arithmetic.
             */
            private String workDays;

            public String getOrderId() {
                return orderId;
            }

            public String getCreateVersion() {
                return createVersion;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getOrderTypeName() {
                return orderTypeName;
            }

            public String getAddress() {
                return address;
            }

            public String getWorkStartTime() {
                return workStartTime;
            }

            public String getPlanWorkEndTime() {
                return planWorkEndTime;
            }

            public String getWorkDays() {
                return workDays;
            }
        }
    }
}
