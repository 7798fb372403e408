package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mitevia.qcsuser.model.FeedbackBean;

import java.util.List;

/**
 * Feedback problem types; the chosen one is checked.
 */
public class ProblemAdapter extends BaseAdapter {

    private final List<FeedbackBean.FeedbackData> list;
    private final Context context;

    public ProblemAdapter(List<FeedbackBean.FeedbackData> list, Context context) {
        this.list = list;
        this.context = context;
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
        tv.setText(list.get(position).getName());
        tv.setChecked(list.get(position).isCheck());
        return convertView;
    }
}
