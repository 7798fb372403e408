/*
 * Holds option entries, each with a code, a display name and a description, all read through
 * getters only.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class BzwxOptionsModel {

    private List<OptionBean> data;

    public List<OptionBean> getData() {
        return data;
    }

    public static class OptionBean {
        private String code;
        private String name;
        private String desc;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }
}
