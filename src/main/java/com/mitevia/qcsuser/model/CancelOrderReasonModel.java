/*
 * Holds cancel reasons as a dictionary code and name, each with a selection flag.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class CancelOrderReasonModel {

    private List<ReasonBean> data;

    public List<ReasonBean> getData() {
        return data;
    }

    public static class ReasonBean {
        private String dictCode;
        private String dictName;
        /**
         * There is a setter but no getter, so readers use the public field directly; it starts out
         * false.
         */
        public boolean isSelect;

        public String getDictCode() {
            return dictCode;
        }

        public String getDictName() {
            return dictName;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
