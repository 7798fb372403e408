/*
 * Adds no members to BaseModel and only names a separate type.
 */
package com.mitevia.qcsuser.model;

public class CaptureModel extends BaseModel {
}
