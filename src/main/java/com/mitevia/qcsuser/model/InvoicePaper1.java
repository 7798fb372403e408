/*
 * Bare holder for company, tax, bank and phone text fields, with no base class.
 */
package com.mitevia.qcsuser.model;

/**
 * 类描述：发票 开票信息
 */
public class InvoicePaper1 {
    public String companyName,identifyNumber,companyAddress,openingBank,bankCardNo,companyTel;
}
