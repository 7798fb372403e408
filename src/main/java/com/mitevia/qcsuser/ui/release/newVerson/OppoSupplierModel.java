/*
 * Holds the supplier list under a "data" field, so Gson can parse the wrapped response array into
 * it.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import java.util.List;

public class OppoSupplierModel {
    private List<SupplierBean> data;

    public List<SupplierBean> getData() {
        return data;
    }

    public void setData(List<SupplierBean> data) {
        this.data = data;
    }
}
