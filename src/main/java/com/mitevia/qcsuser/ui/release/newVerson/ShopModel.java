/*
 * Serializable holder for a list of ShopVoBean, reachable through a public field and accessors.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import java.io.Serializable;
import java.util.List;

public class ShopModel implements Serializable{
    public List<ShopVoBean> list;

    public List<ShopVoBean> getList() {
        return list;
    }

    public void setList(List<ShopVoBean> list) {
        this.list = list;
    }
}
