package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mitevia.qcsuser.ui.release.newVerson.TypeModel;

import java.util.List;

/**
 * Repair subcategories: the selected one is checked, those already used elsewhere are greyed.
 */
public class BaoXiuTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<TypeModel.TypeBean.ChildrenOrderTypeVo> list;

    public BaoXiuTypeAdapter(Context context, List<TypeModel.TypeBean.ChildrenOrderTypeVo> list) {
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
        TypeModel.TypeBean.ChildrenOrderTypeVo bean = list.get(position);
        tv.setText(bean.getSubitemName());
        tv.setChecked(bean.isSelect());
        tv.setTextColor(bean.isOtherSelect() ? Color.LTGRAY : Color.DKGRAY);
        return convertView;
    }
}
