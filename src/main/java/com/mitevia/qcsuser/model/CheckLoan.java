package com.mitevia.qcsuser.model;

/**
 * 借款
 */
public class CheckLoan extends BaseModel {
    public double amount;//日达金额
    public String loanTime;//日达时间
    public String typeName;//记录类型
    /**
     * status is the numeric code. statusDesc carries the text for it.
     */
    public int status;//记录状态
    public String statusDesc;//状态描述
}
