/*
 * Adds nothing to BaseModel, and its nested HistoryBean is empty too.
 */
package com.mitevia.qcsuser.model;

public class HistoryDataM extends BaseModel {

    public static class HistoryBean extends BaseModel {
    }
}
