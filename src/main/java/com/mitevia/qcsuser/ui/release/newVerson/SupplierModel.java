/*
 * Holds the list of customers an order can be placed for, each with an id and a display name.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import java.util.List;

/**
 * The suppliers (customers served) an order can be placed for.
 */
public class SupplierModel {

    private List<DataModel> data;

    public List<DataModel> getData() {
        return data;
    }

    public static class DataModel {
        /**
         * The id is what identifies the customer; customerName is only for display.
         */
        private String customerId;
        private String customerName;

        public String getCustomerId() {
            return customerId;
        }

        public String getCustomerName() {
            return customerName;
        }
    }
}
