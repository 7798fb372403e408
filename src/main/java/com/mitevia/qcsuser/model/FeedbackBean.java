/*
 * Holds a list of feedback choices. Each choice has a read-only code and name, plus a check flag
 * that callers can change to mark which choices are picked.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class FeedbackBean {

    private List<FeedbackData> data;

    public List<FeedbackData> getData() {
        return data;
    }

    public static class FeedbackData {
        private String code;
        private String name;
        /**
         * The only writable field, set through setCheck, so a list can keep its selection on the
         * entries themselves.
         */
        private boolean check;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
