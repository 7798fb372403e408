package com.mitevia.qcsuser.model;

public class CompanyInfo extends BaseModel {
    /**
     * businessType String 业务类型
     * companyName String 公司名称
     * companyAddress String 公司地址
     * areaInfo AreaInfo 省地市县编码和名称
     * contactName String 联系人
     * contactPhone String 联系电话
     * companyEmail String 邮箱
     * customerId String 所属客户ID
     */

    public String businessType,companyName,companyAddress,contactName,contactPhone,companyEmail,customerId;
    public AreaInfo areaInfo;

    /**
     * Non-static inner class. Building one in code needs an enclosing instance, e.g. info.new
     * AreaInfo().
     */
    public class AreaInfo extends BaseModel{
        /**
         * province String 省编码+名称
         * city String 市编码+名称
         * cityCode String 市编码
         * area String 区编码+名称
         */
        public String province,city,cityCode,area;
        /**
         * These hold the bare codes. province and area above hold code plus name.
         */
        public String provinceCode;//省编码
        public String areaCode;//区编码
    }
}
