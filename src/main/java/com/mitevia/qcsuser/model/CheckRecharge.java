package com.mitevia.qcsuser.model;

/**
 * 充值
 */
public class CheckRecharge extends BaseModel {
    public double amount;//充值金额
    /**
     * Times and type stay as received strings and are not parsed.
     */
    public String topUpTime;//充值时间
    public String topUpType;//充值类型
}
