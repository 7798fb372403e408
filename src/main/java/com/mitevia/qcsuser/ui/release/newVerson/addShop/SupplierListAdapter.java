/*
 * Shows each supplier's name in one row of a list, using the platform's one-line list item layout.
 */
package com.mitevia.qcsuser.ui.release.newVerson.addShop;

import android.content.Context;

import com.mitevia.qcsuser.ui.release.newVerson.SupplierBean;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

/**
 * Supplier names, one per row.
 */
public class SupplierListAdapter extends CommonAdapter<SupplierBean> {

    public SupplierListAdapter(Context context, List<SupplierBean> list) {
        // simple_list_item_1 holds a single TextView with the id android.R.id.text1, which is why
        // convert writes the name there.
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public void convert(ViewHolder holder, SupplierBean item) {
        holder.setText(android.R.id.text1, item.getName());
    }
}
