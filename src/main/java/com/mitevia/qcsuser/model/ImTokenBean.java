/*
 * Adds no fields or methods; it is BaseModel under its own type name.
 */
package com.mitevia.qcsuser.model;

public class ImTokenBean extends BaseModel {
}
