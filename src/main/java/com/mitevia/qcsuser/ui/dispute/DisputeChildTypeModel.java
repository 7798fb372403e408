/*
 * Holds the dispute kinds under one type, each with a code, a name and a select flag. Only select
 * has a setter, so a screen marks its choice there while code and name stay as loaded.
 */
package com.mitevia.qcsuser.ui.dispute;

import java.util.List;

/**
 * The kinds of dispute under one dispute type.
 */
public class DisputeChildTypeModel {

    private List<TypeBean> data;

    public List<TypeBean> getData() {
        return data;
    }

    public static class TypeBean {
        private String code;
        private String name;
        private boolean select;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
