/*
 * ListView adapter over repair subcategories using the platform's single-choice row. Each row's
 * text comes from getSubitemName, its check mark from isSelect, and light grey text marks items
 * flagged isOtherSelect.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckedTextView;

import com.mitevia.qcsuser.ui.release.newVerson.TypeModel;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

/**
 * Repair subcategories: the selected one is checked, those already used elsewhere are greyed.
 */
public class BaoXiuTypeAdapter extends CommonAdapter<TypeModel.TypeBean.ChildrenOrderTypeVo> {

    public BaoXiuTypeAdapter(Context context, List<TypeModel.TypeBean.ChildrenOrderTypeVo> list) {
        super(context, android.R.layout.simple_list_item_single_choice, list);
    }

    @Override
    public void convert(ViewHolder holder, TypeModel.TypeBean.ChildrenOrderTypeVo item) {
        // The cast holds because the root view of simple_list_item_single_choice is a
        // CheckedTextView.
        CheckedTextView tv = (CheckedTextView) holder.itemView;
        tv.setText(item.getSubitemName());
        tv.setChecked(item.isSelect());
        // Greying changes only the colour. The row is not disabled here.
        tv.setTextColor(item.isOtherSelect() ? Color.LTGRAY : Color.DKGRAY);
    }
}
