package com.mitevia.qcsuser.orderDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mitevia.qcsuser.model.AuditListReasonBean;

import java.util.List;

/**
 * Reasons for failing an acceptance check; the chosen one is checked.
 */
public class ReasonAdapter extends BaseAdapter {

    private final Context context;
    private final List<AuditListReasonBean.DataBean> list;

    public ReasonAdapter(Context context, List<AuditListReasonBean.DataBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView tv = (CheckedTextView) convertView;
        tv.setText(list.get(position).getRefuse_info());
        tv.setChecked(list.get(position).isSelect());
        return convertView;
    }
}
