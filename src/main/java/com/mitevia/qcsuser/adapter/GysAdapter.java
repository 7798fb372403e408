package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.qcsuser.ui.release.newVerson.SupplierModel;

import java.util.List;

/**
 * Supplier names of a shop, one per row.
 */
public class GysAdapter extends BaseAdapter {

    private final Context context;
    private final List<SupplierModel.DataModel> list;

    public GysAdapter(Context context, List<SupplierModel.DataModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getCustomerName());
        return convertView;
    }
}
