/*
 * Wraps an invoice record's details under data, an inner class holding the amount, type, flag and
 * category names, email and company identity.
 */
package com.mitevia.qcsuser.model;

/**
 * 类描述：发票订单  状态接口
 */
public class InvoiceRecordDetailsModel  extends BaseModel {

    public DInvoiceBaseInfo data;

    public class DInvoiceBaseInfo extends BaseModel{
        public String price;
        public String invoiceTypeName;
        public String invoiceFlagName;
        public String miTypeName;
        public String email;
        public String companyName;
        public String identifyNumber;
    }

}
