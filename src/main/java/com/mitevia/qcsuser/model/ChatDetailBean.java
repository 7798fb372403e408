/*
 * Neither this class nor its nested MemsBean adds any members to BaseModel.
 */
package com.mitevia.qcsuser.model;

public class ChatDetailBean extends BaseModel {

    public static class MemsBean extends BaseModel {
    }
}
