/*
 * Holds one ShopVoBean under a "data" field, matching a {"data": ...} JSON shape.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

public class ShopDetailModel  {
    private ShopVoBean data;

    public ShopVoBean getData() {
        return data;
    }

    public void setData(ShopVoBean data) {
        this.data = data;
    }
}
