/*
 * Holds acceptance requirements, each with a code, a name, a required flag and a select flag for
 * the screen's choice state. Name, required and select have setters, while code can only be read,
 * so a requirement keeps the code it was loaded with.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

/**
 * Acceptance requirements; required "1" marks one that is always asked for.
 */
public class YsyqModel {

    private List<YQBean> data;

    public List<YQBean> getData() {
        return data;
    }

    public static class YQBean {
        private String code;
        private String name;
        /**
         * A string rather than a boolean, so checks on it must compare text.
         */
        private String required;
        private boolean select;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRequired() {
            return required;
        }

        public void setRequired(String required) {
            this.required = required;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
