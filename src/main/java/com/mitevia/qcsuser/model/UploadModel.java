package com.mitevia.qcsuser.model;

/**
 * Progress of one file upload, in percent.
 */
public class UploadModel {
    public String path;
    public int progress;
}
