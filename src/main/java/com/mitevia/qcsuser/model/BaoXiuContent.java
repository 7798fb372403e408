/*
 * Plain holder for the description, picture ids and repair type shown in a repair request; it has
 * the same three fields as BaoXiuBean but no picture model, name or toString.
 */
package com.mitevia.qcsuser.model;

//显示在报修申请内容的报修描述类
public class BaoXiuContent {

    private String description;   //报修描述
    private String picIds; //报修图片地址
    private String repair_type;// 报修项目种类

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicIds() {
        return picIds;
    }

    public void setPicIds(String picIds) {
        this.picIds = picIds;
    }

    public String getRepair_type() {
        return repair_type;
    }

    public void setRepair_type(String repair_type) {
        this.repair_type = repair_type;
    }

}
