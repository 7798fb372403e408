/*
 * Expense record: store name, numeric amount, order type text and creation time.
 */
package com.mitevia.qcsuser.model;

public class CheckExpense extends BaseModel {
    public String storeName;
    public double amount;
    public String orderTypeDesc;
    public String orderCreateTime;
}
