/*
 * Adds nothing to BaseModel, and its nested DataBean is empty as well.
 */
package com.mitevia.qcsuser.model;

public class ScopeBusinessM extends BaseModel {

    public static class DataBean extends BaseModel {
    }
}
