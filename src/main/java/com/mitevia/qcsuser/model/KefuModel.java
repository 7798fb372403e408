/*
 * Fields are public and also exposed through getters, so other code may read or overwrite them
 * directly.
 */
package com.mitevia.qcsuser.model;

/**
 * The customer-service contact of an order.
 */
public class KefuModel {

    public String name;
    public String tel;
    public String disputeStatus;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getDisputeStatus() {
        return disputeStatus;
    }
}
