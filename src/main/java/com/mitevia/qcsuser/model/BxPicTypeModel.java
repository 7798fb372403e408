/*
 * Pairs a repair code with the ids of its photos, both kept as strings.
 */
package com.mitevia.qcsuser.model;

// 用来保存报修图片类型数据
public class BxPicTypeModel {
    public String bxCode;
    public String bxPhotoIds;
}
