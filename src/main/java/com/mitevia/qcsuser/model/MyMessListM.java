/*
 * Holds one page of the message list. The outer data wraps a DataBean that holds the page count
 * and a second list, also named data, with the messages of this page. Only readStatus can be
 * changed, so a caller can update the read state of one entry in place without replacing the list.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class MyMessListM {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as a string, so a caller comparing pages must parse it first, e.g. "3" to 3, before
         * checking whether more pages follow.
         */
        private String totalPage;
        private List<MessageBean> data;

        public String getTotalPage() {
            return totalPage;
        }

        public List<MessageBean> getData() {
            return data;
        }

        public static class MessageBean {
            private String messageListId;
            private String title;
            private String content;
            private String contentType;
            private String messageType;
            private String messageTypeCode;
            /**
             * A string code that is not validated here; setReadStatus overwrites it with whatever
             * text it is given.
             */
            private String readStatus;
            private String sendTime;

            public String getMessageListId() {
                return messageListId;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getContentType() {
                return contentType;
            }

            public String getMessageType() {
                return messageType;
            }

            public String getMessageTypeCode() {
                return messageTypeCode;
            }

            public String getReadStatus() {
                return readStatus;
            }

            public void setReadStatus(String readStatus) {
                this.readStatus = readStatus;
            }

            public String getSendTime() {
                return sendTime;
            }
        }
    }
}
