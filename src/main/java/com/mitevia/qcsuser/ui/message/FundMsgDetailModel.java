/*
 * Holds the detail of one fund or system message: title, content, creation time, amount, status
 * name and a list of labelled lines. Each line is a ValueBean pairing a code with a name, and
 * every field can only be read through a getter.
 */
package com.mitevia.qcsuser.ui.message;

import java.util.List;

/**
 * A fund or system message in detail; listMsg holds its labelled lines.
 */
public class FundMsgDetailModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String createTime;
        /**
         * The amount is a string, so it can be shown as received but needs parsing for any
         * arithmetic.
         */
        private String amount;
        private String statusName;
        private List<ValueBean> listMsg;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatusName() {
            return statusName;
        }

        public List<ValueBean> getListMsg() {
            return listMsg;
        }

        public static class ValueBean {
            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }
        }
    }
}
