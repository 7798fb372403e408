/*
 * Carries one repair request being filled in: its description, picture ids, repair type and name,
 * plus the picture model for the chosen images.
 */
package com.mitevia.qcsuser.model;

import com.mitevia.qcsuser.ui.release.newVerson.PicModel;

//报修实体类
public class BaoXiuBean {
    /**
     * The picture model tied to this request's images; this class only stores it and reads none of
     * its contents.
     */
    private PicModel picModel;
    private String repair_name;

    public PicModel getPicModel() {
        return picModel;
    }

    public void setPicModel(PicModel picModel) {
        this.picModel = picModel;
    }

    public String getRepair_name() {
        return repair_name;
    }

    public void setRepair_name(String repair_name) {
        this.repair_name = repair_name;
    }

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

    /**
     * Only description, picIds and repair_type appear, and picModel and repair_name are left out,
     * giving text like BaoXiuBean{description='leak', picIds='p1', repair_type='A'}.
     */
    @Override
    public String toString() {
        return "BaoXiuBean{" +
                "description='" + description + '\'' +
                ", picIds='" + picIds + '\'' +
                ", repair_type='" + repair_type + '\'' +
                '}';
    }
}
