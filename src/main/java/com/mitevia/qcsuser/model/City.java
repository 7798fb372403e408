package com.mitevia.qcsuser.model;

/**
 * 类描述：获取省市县-城市
 */
public class City extends BaseModel {
    public String areaCode;//地区编码
    public String areaName;//地区名称
    /**
     * Either one uppercase letter or "#". paserBooks sets it and sorts cities by it.
     */
    public String pyACity;  //城市名称首字母
}
