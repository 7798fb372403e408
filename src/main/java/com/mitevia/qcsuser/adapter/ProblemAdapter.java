/*
 * Shows feedback problem types as single-choice ListView rows, with each row's check mark copied
 * from the item's isCheck flag.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.widget.CheckedTextView;

import com.mitevia.qcsuser.model.FeedbackBean;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

/**
 * Feedback problem types; the chosen one is checked.
 */
public class ProblemAdapter extends CommonAdapter<FeedbackBean.FeedbackData> {

    public ProblemAdapter(List<FeedbackBean.FeedbackData> list, Context context) {
        super(context, android.R.layout.simple_list_item_single_choice, list);
    }

    @Override
    public void convert(ViewHolder holder, FeedbackBean.FeedbackData item) {
        // The cast holds because the platform layout simple_list_item_single_choice has a
        // CheckedTextView as its root view.
        CheckedTextView tv = (CheckedTextView) holder.itemView;
        tv.setText(item.getName());
        // The selection lives in the data, so moving the check means updating isCheck on the items
        // and refreshing the adapter.
        tv.setChecked(item.isCheck());
    }
}
