/*
 * ListView adapter showing each CodeNameBean's name in the platform's one-line text row. The code
 * is not displayed; get it from the bean at the clicked position.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;

import com.mitevia.qcsuser.ui.invoice.CodeNameBean;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

/**
 * Business types by name, in list order.
 */
public class BusinessTypeAdapter extends CommonAdapter<CodeNameBean> {

    public BusinessTypeAdapter(Context context, List<CodeNameBean> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public void convert(ViewHolder holder, CodeNameBean item) {
        holder.setText(android.R.id.text1, item.getName());
    }
}
