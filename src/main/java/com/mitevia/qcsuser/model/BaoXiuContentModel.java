/*
 * Maps the response that describes what a repair request form shows: a prompt text and groups of
 * attributes, each group with its own picture and picture flag info. The nesting runs from data to
 * attrGroupList to orderAttrVos, so readers must null-check each level. Unlike
 * BaoXiuContentDetailModel, data here is a public field as well as having accessors.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class BaoXiuContentModel {

    public ContentBean data;

    public ContentBean getData() {
        return data;
    }

    public void setData(ContentBean data) {
        this.data = data;
    }

    /**
     * promptInfo is one string for the whole form, and attrGroupList gives the groups in list
     * order.
     */
    public static class ContentBean {

        public String promptInfo;
        public List<AttrGroupListBean> attrGroupList;
        public String getPromptInfo() {
            return promptInfo;
        }

        public void setPromptInfo(String promptInfo) {
            this.promptInfo = promptInfo;
        }

        public List<AttrGroupListBean> getAttrGroupList() {
            return attrGroupList;
        }

        public void setAttrGroupList(List<AttrGroupListBean> attrGroupList) {
            this.attrGroupList = attrGroupList;
        }

        /**
         * groupId identifies the group, and showPicUrl and picFlagInfo belong to the group as a
         * whole, not to its single attributes.
         */
        public static class AttrGroupListBean {

            public String groupId;
            public String showPicUrl;
            public String picFlagInfo;
            public List<OrderAttrVosBean> orderAttrVos;

            public List<OrderAttrVosBean> getOrderAttrVos() {
                return orderAttrVos;
            }

            public void setOrderAttrVos(List<OrderAttrVosBean> orderAttrVos) {
                this.orderAttrVos = orderAttrVos;
            }

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public String getShowPicUrl() {
                return showPicUrl;
            }

            public void setShowPicUrl(String showPicUrl) {
                this.showPicUrl = showPicUrl;
            }

            public String getPicFlagInfo() {
                return picFlagInfo;
            }

            public void setPicFlagInfo(String picFlagInfo) {
                this.picFlagInfo = picFlagInfo;
            }

            /**
             * One attribute row: key and value as plain strings plus the ash and thickening
             * fields, all strings with no parsing or defaults here.
             */
            public static class OrderAttrVosBean {
                // 灰：ash, 联:thickening
                public String ash;
                public String thickening;
                public String key;
                public String value;

                public String getAsh() {
                    return ash;
                }

                public void setAsh(String ash) {
                    this.ash = ash;
                }

                public String getThickening() {
                    return thickening;
                }

                public void setThickening(String thickening) {
                    this.thickening = thickening;
                }

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
