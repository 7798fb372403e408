/*
 * Serializable record of one repair item as held in BXBean's list: its id, description, type and
 * images. The images live in one field that two getter and setter pairs both reach.
 */
package com.mitevia.qcsuser.model;

import java.io.Serializable;
import java.util.List;

/*
    报修内容的条目的实体类
 */
public class BaoXiuItembean implements Serializable {
    private String repairId; //报修条目id
    private String description;   //报修描述
    private List<PicBean> imageList; //报修图片地址集合
    private String repairType;// 报修项目种类

    public String getRepairId() {
        return repairId;
    }

    public void setRepairId(String repairId) {
        this.repairId = repairId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRepairType() {
        return repairType;
    }

    public void setRepairType(String repairType) {
        this.repairType = repairType;
    }

    public List<PicBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<PicBean> imageList) {
        this.imageList = imageList;
    }

    /**
     * Alias of getImageList: both read the same imageList field, so a value set through either
     * pair shows up in both.
     */
    public List<PicBean> getPicBeanList() {
        return imageList;
    }

    public void setPicBeanList(List<PicBean> imageList) {
        this.imageList = imageList;
    }

    /**
     * Non-static inner class: each PicBean holds a reference to an enclosing BaoXiuItembean, which
     * must exist to create one, and Java serialization writes that outer object along with it.
     */
    public class PicBean implements Serializable {
        public String originImgUrl;
        public String smallImgUrl;
        public String fileId;

        public String getOriginImgUrl() {
            return originImgUrl;
        }

        public void setOriginImgUrl(String originImgUrl) {
            this.originImgUrl = originImgUrl;
        }

        public String getSmallImgUrl() {
            return smallImgUrl;
        }

        public void setSmallImgUrl(String smallImgUrl) {
            this.smallImgUrl = smallImgUrl;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

    }

}
