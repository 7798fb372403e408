/*
 * A read-only list of order types, each with an id and a display name, both strings that stay null
 * until filled.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class OrderTypeModel {

    private List<TypeBean> data;

    public List<TypeBean> getData() {
        return data;
    }

    public static class TypeBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
