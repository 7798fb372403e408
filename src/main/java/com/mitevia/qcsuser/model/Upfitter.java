package com.mitevia.qcsuser.model;

/**
 * The worker being rated.
 */
public class Upfitter extends BaseModel {
    public String workerId;
    public String name;
}
