/*
 * Holds a supplier's code and display name, read-only after parsing.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

public class SupplierBean {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
