/*
 * A model with no members of its own; everything comes from BaseModel.
 */
package com.mitevia.qcsuser.model;

public class OrderDetailZiLiaoM extends BaseModel {
}
