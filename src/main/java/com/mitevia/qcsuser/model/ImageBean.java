package com.mitevia.qcsuser.model;

/**
 * One cell of the picture grid; the url "takephoto" marks the add-picture cell.
 */
public class ImageBean {

    private String url;
    private boolean status;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
