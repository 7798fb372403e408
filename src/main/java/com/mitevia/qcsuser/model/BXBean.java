/*
 * Serializable holder for a list of repair items, so the whole list can be written with Java
 * serialization; the list is null until set.
 */
package com.mitevia.qcsuser.model;

import java.io.Serializable;
import java.util.ArrayList;

//报修实体类
public class BXBean implements Serializable {
    private ArrayList<BaoXiuItembean> list;

    public ArrayList<BaoXiuItembean> getList() {
        return list;
    }

    public void setList(ArrayList<BaoXiuItembean> list) {
        this.list = list;
    }
}
