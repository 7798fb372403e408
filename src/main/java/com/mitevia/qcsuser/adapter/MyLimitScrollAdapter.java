/*
 * Gives the scroller view an item count and a newly built TextView for each index, taken from a
 * string list the adapter holds by reference.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mitevia.qcsuser.utils.LimitScrollerView;

import java.util.List;

/**
 * The home page's notice lines, one single-line text per item.
 */
public class MyLimitScrollAdapter implements LimitScrollerView.LimitScrollAdapter {

    private final List<String> list;
    private final Context context;

    public MyLimitScrollAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getView has no such guard and needs a non-null list and a
        // valid index.
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int index) {
        // No view is reused: each call creates a new TextView in the stored context.
        TextView tv = new TextView(context);
        tv.setSingleLine(true);
        // Together with single line, a long notice ends in an ellipsis instead of wrapping.
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(list.get(index));
        return tv;
    }
}
