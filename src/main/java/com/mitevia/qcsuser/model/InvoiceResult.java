package com.mitevia.qcsuser.model;

/**
 * 类描述：发票 返回类型:
 */
public class InvoiceResult extends BaseModel {
    //成功的话就是邮箱
    //错误的话就是错误描述
    public String data;
}
