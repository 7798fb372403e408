package com.mitevia.qcsuser.model;

/**
 * An order (orderId, price) or a recharge (listId, amount) not yet invoiced.
 */
public class StayInvoice extends BaseModel {
    public String orderId;
    public String listId;
    public String name;
    public String storeName;
    public String workEndTime;
    public String topUpTime;
    /**
     * "1": already invoiced.
     */
    public String invoiceFlag;
    public double price;
    public double amount;

    /**
     * Screen states, not sent by the server.
     */
    public boolean isCkeck;
    public boolean isOneYearAgo;
}
