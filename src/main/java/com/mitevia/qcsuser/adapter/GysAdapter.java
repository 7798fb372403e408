/*
 * ListView adapter that puts each SupplierModel.DataModel's customer name into the single text
 * view of the platform's one-line row. Nothing else from the model is shown.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;

import com.mitevia.qcsuser.ui.release.newVerson.SupplierModel;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

/**
 * Supplier names of a shop, one per row.
 */
public class GysAdapter extends CommonAdapter<SupplierModel.DataModel> {

    public GysAdapter(Context context, List<SupplierModel.DataModel> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public void convert(ViewHolder holder, SupplierModel.DataModel item) {
        holder.setText(android.R.id.text1, item.getCustomerName());
    }
}
