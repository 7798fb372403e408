/*
 * A read-only list of response levels, each with an id, a displayName for showing and a free-text
 * remark, all strings that stay null until filled.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class ResponseLevelBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String displayName;
        private String remark;

        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getRemark() {
            return remark;
        }
    }
}
