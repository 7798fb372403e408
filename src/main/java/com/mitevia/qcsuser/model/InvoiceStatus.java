package com.mitevia.qcsuser.model;

/**
 * 类描述：发票状态信息
 * <p>
 * 审核失败: 0
 * 审核中：    1
 * 处理中：	 2
 * 开票成功: 3
 */
public class InvoiceStatus extends BaseModel {
    public String id;

    public String createTime;// "2019-01-28 11:35:07"

    public String miType;
    public String miTypeCode;
    public String miTypeName;
    public String price;

    public int invoiceFlag;//1电子发票 2：纸质发票
    public String companyName;//公司名称
    /**
     * Held as text. The numeric value is in statusCode.
     */
    public String status;//状态自定义  1 已完成，2 开票中，3 运输中，4 派件中
    public int statusCode;
}
