package com.mitevia.qcsuser.model;

/**
 * A reply whose data is one string.
 */
public class SingleStringM {

    private String data;

    public String getData() {
        return data;
    }
}
