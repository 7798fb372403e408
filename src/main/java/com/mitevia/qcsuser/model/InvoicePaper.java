/*
 * Holds the invoicing details a user fills in or loads: company and tax identity, bank account,
 * phone, a paper-or-electronic flag and two code/name option lists. Every field is public and is
 * also reached through a plain getter and setter pair. These read or replace the field without
 * checks or copying.
 */
package com.mitevia.qcsuser.model;

import com.mitevia.qcsuser.ui.invoice.CodeNameBean;

import java.util.List;

/**
 * 类描述：发票 开票信息
 */
public class InvoicePaper extends BaseModel {
    public String invoiceId; //开票人的id
    public String companyName;//公司名称
    public String identifyNumber;//纳税人识别号
    public String companyAddress;//公司地址
    public String openingBank;//开户银行
    public String bankCardNo;//银行账号
    public String companyTel;//电话
    /**
     * Per its comment, 1 is electronic and 2 is paper. An unset int stays 0, which matches
     * neither.
     */
    public int invoiceFlag;//发票的类型1.电子发票 2.纸质发票
    /**
     * The setter stores the list by reference, so changes made through the list returned by the
     * getter show up in this object.
     */
    public List<CodeNameBean> miTypeList;//开票明细类型 数据是从开票类别判断后返回的数据
    /**
     * Despite the name, this holds option entries, not a single chosen type.
     */
    public List<CodeNameBean> invoiceType;//开票类型 1专票 2普票
    public String invoiceFlagRemarks;//发票类型 纸质发票
    /**
     * Unlike the other fields, this one starts non-null, with a fixed hint advising electronic
     * invoices because paper ones take longer to mail.
     */
    public String invoiceTypeRemarks = "温馨提示：纸质发票邮寄时间较长，建议您选择电子发票";//发票类型的注释

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getIdentifyNumber() {
        return identifyNumber;
    }

    public void setIdentifyNumber(String identifyNumber) {
        this.identifyNumber = identifyNumber;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getOpeningBank() {
        return openingBank;
    }

    public void setOpeningBank(String openingBank) {
        this.openingBank = openingBank;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public int getInvoiceFlag() {
        return invoiceFlag;
    }

    public void setInvoiceFlag(int invoiceFlag) {
        this.invoiceFlag = invoiceFlag;
    }

    public List<CodeNameBean> getMiTypeList() {
        return miTypeList;
    }

    public void setMiTypeList(List<CodeNameBean> miTypeList) {
        this.miTypeList = miTypeList;
    }

    public List<CodeNameBean> getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(List<CodeNameBean> invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceFlagRemarks() {
        return invoiceFlagRemarks;
    }

    public void setInvoiceFlagRemarks(String invoiceFlagRemarks) {
        this.invoiceFlagRemarks = invoiceFlagRemarks;
    }

    public String getInvoiceTypeRemarks() {
        return invoiceTypeRemarks;
    }

    public void setInvoiceTypeRemarks(String invoiceTypeRemarks) {
        this.invoiceTypeRemarks = invoiceTypeRemarks;
    }
}
