/*
 * Mirrors a picture-list response: data holds PicTypeBean groups, each with a title, a code and a
 * list of OrderPicAttributeVosBean entries that each describe one file. The types are plain static
 * nested classes, not BaseModel subclasses, so they carry no fromJson or isJsonOk of their own.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class OrderPicListModel {

    public List<PicTypeBean> data;

    public List<PicTypeBean> getData() {
        return data;
    }

    public void setData(List<PicTypeBean> data) {
        this.data = data;
    }

    public static class PicTypeBean  {
        /**
         * title : null
         * code : 1
         * orderPicAttributeVos : []
         */

        public String title;
        /**
         * code has no accessors, so it is read only through the public field.
         */
        public String code;
        /**
         * Left null when the key is missing; the sample in the comment above shows it may arrive
         * as an empty array.
         */
        public List<OrderPicAttributeVosBean> orderPicAttributeVos;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

      

        public List<OrderPicAttributeVosBean> getOrderPicAttributeVos() {
            return orderPicAttributeVos;
        }

        public void setOrderPicAttributeVos(List<OrderPicAttributeVosBean> orderPicAttributeVos) {
            this.orderPicAttributeVos = orderPicAttributeVos;
        }

        /**
         * Static nested, so instances need no outer PicTypeBean. code and title have no accessors
         * and are used through the public fields.
         */
        public static class OrderPicAttributeVosBean {
            /**
             * fileId : 1
             * picName : null
             * fileType : null
             * code : 1
             * isVideo : null
             * bigUrl : null
             * title : 2，空间尺寸照(楼层规格确认，门把手长度，甲醛检测，主材尺寸)
             */

            public String fileId;
            public String picName;
            public String fileType;
            public String code;
            /**
             * isVideo is a string flag, not a boolean, and may be null as in the sample.
             */
            public String isVideo;
            public String bigUrl;
            public String smallPic;
            public String title;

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



            public String getIsVideo() {
                return isVideo;
            }

            public void setIsVideo(String isVideo) {
                this.isVideo = isVideo;
            }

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
    }
}
