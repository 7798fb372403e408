/*
 * Holds the order types grouped for a picker. Each group has a name, a tip and its child types.
 * Groups and children each carry selection flags that are set locally, never parsed. The children
 * also have setters for code and name, so entries can be built or changed after parsing.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import java.util.List;

/**
 * Order types by group; select/otherSelect are list states of the pickers.
 */
public class TypeModel {

    private List<TypeBean> data;

    public List<TypeBean> getData() {
        return data;
    }

    public static class TypeBean {
        private String groupName;
        private String groupTip;
        private List<ChildrenOrderTypeVo> childrenOrderTypeVos;
        /**
         * Not part of the response; it starts false and changes only through setSelect.
         */
        private boolean select;

        public String getGroupName() {
            return groupName;
        }

        public String getGroupTip() {
            return groupTip;
        }

        public List<ChildrenOrderTypeVo> getChildrenOrderTypeVos() {
            return childrenOrderTypeVos;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public static class ChildrenOrderTypeVo {
            /**
             * The code identifies the type, while subitemName is the text shown.
             */
            private String subitemCode;
            private String subitemName;
            /**
             * "1" marks a new type.
             */
            private String newFlag;
            /**
             * select and otherSelect are two separate local flags that start false. Setting one
             * does not change the other.
             */
            private boolean select;
            private boolean otherSelect;

            public String getSubitemCode() {
                return subitemCode;
            }

            public void setSubitemCode(String subitemCode) {
                this.subitemCode = subitemCode;
            }

            public String getSubitemName() {
                return subitemName;
            }

            public void setSubitemName(String subitemName) {
                this.subitemName = subitemName;
            }

            public String getNewFlag() {
                return newFlag;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public boolean isOtherSelect() {
                return otherSelect;
            }

            public void setOtherSelect(boolean otherSelect) {
                this.otherSelect = otherSelect;
            }
        }
    }
}
