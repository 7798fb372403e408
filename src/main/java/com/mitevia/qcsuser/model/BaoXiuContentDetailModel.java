/*
 * Maps the detail response for a repair order: its data object holds the work requirement text, a
 * list of attribute key/value pairs, site photos and order graph files. Each nested type exposes
 * public fields alongside getters and setters, so values can be read or written either way. No
 * field carries a serialized-name annotation, so a reflective JSON mapper such as Gson binds only
 * keys that match the field names exactly.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class BaoXiuContentDetailModel {

    /**
     * Null until set, and any of the lists inside may also be null, so readers must check each
     * level.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * workRequire is free text, and the three lists are independent of each other and may differ
     * in length.
     */
    public static class DataBean {

        public String workRequire;
        public List<AttrBaseInfoBean> attrBaseInfo;
        public List<WorkSitePicturesBean> workSitePictures;
        public List<OrderGraphBean> orderGraph;

        public String getWorkRequire() {
            return workRequire;
        }

        public void setWorkRequire(String workRequire) {
            this.workRequire = workRequire;
        }

        public List<AttrBaseInfoBean> getAttrBaseInfo() {
            return attrBaseInfo;
        }

        public void setAttrBaseInfo(List<AttrBaseInfoBean> attrBaseInfo) {
            this.attrBaseInfo = attrBaseInfo;
        }

        public List<WorkSitePicturesBean> getWorkSitePictures() {
            return workSitePictures;
        }

        public void setWorkSitePictures(List<WorkSitePicturesBean> workSitePictures) {
            this.workSitePictures = workSitePictures;
        }

        public List<OrderGraphBean> getOrderGraph() {
            return orderGraph;
        }

        public void setOrderGraph(List<OrderGraphBean> orderGraph) {
            this.orderGraph = orderGraph;
        }



        /**
         * One label and value row of the order's basic attributes; rows keep the order they have
         * in the list.
         */
        public static class AttrBaseInfoBean {
            public String key;
            public String value;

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

        /**
         * One site photo given as a large and a small image reference, with no id or name, unlike
         * OrderGraphBean.
         */
        public static class WorkSitePicturesBean {
            /**
             * bigUrl :
             * smallPic :
             */

            public String bigUrl;
            public String smallPic;

            public String getBigUrl() {
                return bigUrl;
            }

            public void setBigUrl(String bigUrl) {
                this.bigUrl = bigUrl;
            }

            public String getSmallPic() {
                return smallPic;
            }

            public void setSmallPic(String smallPic) {
                this.smallPic = smallPic;
            }

        }

        /**
         * An order file entry: besides the two image references it carries fileId, picName and
         * fileType, so an entry can be identified and its kind checked, not only shown.
         */
        public static class OrderGraphBean {
            /**
             * bigUrl :
             * smallPic :
             * fileId :
             * picName :
             * fileType :
             */

            public String bigUrl;
            public String smallPic;
            public String fileId;
            public String picName;
            public String fileType;

            public String getBigUrl() {
                return bigUrl;
            }

            public void setBigUrl(String bigUrl) {
                this.bigUrl = bigUrl;
            }

            public String getSmallPic() {
                return smallPic;
            }

            public void setSmallPic(String smallPic) {
                this.smallPic = smallPic;
            }

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public String getPicName() {
                return picName;
            }

            public void setPicName(String picName) {
                this.picName = picName;
            }

            public String getFileType() {
                return fileType;
            }

            public void setFileType(String fileType) {
                this.fileType = fileType;
            }


        }
    }
}
