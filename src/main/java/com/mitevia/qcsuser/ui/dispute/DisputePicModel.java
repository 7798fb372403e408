/*
 * Holds one dispute picture: the id of its uploaded file plus a full-size and a thumbnail image
 * URL, each with a getter and a setter.
 */
package com.mitevia.qcsuser.ui.dispute;

/**
 * A picture of a dispute; id is the uploaded file's id.
 */
public class DisputePicModel {

    private String id;
    private String originImgUrl;
    private String smallImgUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
}
