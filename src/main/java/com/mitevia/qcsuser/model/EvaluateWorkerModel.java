package com.mitevia.qcsuser.model;

import java.util.List;

/**
 * Rating tags: per rated party (worker first, platform last), per star level, the tags.
 */
public class EvaluateWorkerModel {

    private List<List<List<TabBean>>> data;

    public List<List<List<TabBean>>> getData() {
        return data;
    }

    public static class TabBean {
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
