/*
 * Binds BsProductType items to the initial-grouped list, with the group letter from pyACity and
 * the label from typeName. Each letter heads a single run only if the list is sorted by pyACity.
 */
package com.mitevia.qcsuser.adapter;

import com.mitevia.qcsuser.model.BsProductType;

import java.util.List;

/**
 * Product types by initial (pyACity), each with its type name.
 */
public class BsProductTypeAdapter extends InitialListAdapter<BsProductType> {

    public BsProductTypeAdapter(List<BsProductType> list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    protected String initial(BsProductType item) {
        return item.pyACity;
    }

    @Override
    protected String name(BsProductType item) {
        return item.typeName;
    }
}
