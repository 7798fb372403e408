/*
 * Holds repair categories as a tree: each TypeBean has a code, a name and childBean, a list of the
 * same type, so sub-categories can nest to any depth.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

/**
 * Repair categories, each with its sub-categories.
 */
public class WeiXiuTypeModel {

    private List<TypeBean> data;

    public List<TypeBean> getData() {
        return data;
    }

    public static class TypeBean {
        private String code;
        private String name;
        private List<TypeBean> childBean;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public List<TypeBean> getChildBean() {
            return childBean;
        }
    }
}
