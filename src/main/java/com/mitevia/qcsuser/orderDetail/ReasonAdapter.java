/*
 * Binds each failure reason to Android's built-in single-choice row, showing refuse_info as the
 * text and the bean's select flag as the check mark.
 */
package com.mitevia.qcsuser.orderDetail;

import android.content.Context;
import android.widget.CheckedTextView;

import com.mitevia.qcsuser.model.AuditListReasonBean;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

/**
 * Reasons for failing an acceptance check; the chosen one is checked.
 */
public class ReasonAdapter extends CommonAdapter<AuditListReasonBean.DataBean> {

    public ReasonAdapter(Context context, List<AuditListReasonBean.DataBean> list) {
        // The platform single-choice layout's root view is a CheckedTextView, which the cast in
        // convert relies on.
        super(context, android.R.layout.simple_list_item_single_choice, list);
    }

    @Override
    public void convert(ViewHolder holder, AuditListReasonBean.DataBean item) {
        CheckedTextView tv = (CheckedTextView) holder.itemView;
        tv.setText(item.getRefuse_info());
        // The mark is read from the bean on every bind, so to move the choice, change select on
        // the beans and refresh.
        tv.setChecked(item.isSelect());
    }
}
