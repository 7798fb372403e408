/*
 * Product type entry: its code, name, count and the uppercase first letter used to group and sort
 * names.
 */
package com.mitevia.qcsuser.model;

public class BsProductType extends BaseModel{
    public String typeCode;
    public String typeName;
    public int num;
    public String pyACity;
}
