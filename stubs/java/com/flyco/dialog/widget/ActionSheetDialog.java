// Stand-in for FlycoDialog's com.flyco.dialog.widget.ActionSheetDialog: a sheet at the bottom of the
// screen with an optional title, the items in a list (a tap goes to OnOperItemClickL) and a cancel
// row that closes it. cancelText(int) takes the cancel row's text colour.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class ActionSheetDialog extends BaseDialog<ActionSheetDialog> {
    private final String[] mItems;
    private String mTitle = "";
    private float mTitleTextSizeSp = 17f;
    private boolean mTitleShow = true;
    private int mTitleTextColor = Color.GRAY;
    private int mItemTextColor = Color.BLACK;
    private int mCancelTextColor = Color.BLACK;
    private OnOperItemClickL mOnOperItemClickL;

    /**
     * animateView is ignored, while the library plays an animation on that view behind the sheet
     * as it opens and closes.
     */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        mItems = items;
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public ActionSheetDialog title(String title) {
        mTitle = title;
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float titleTextSizeSp) {
        mTitleTextSizeSp = titleTextSizeSp;
        return this;
    }

    public ActionSheetDialog isTitleShow(boolean titleShow) {
        mTitleShow = titleShow;
        return this;
    }

    public ActionSheetDialog titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return this;
    }

    public ActionSheetDialog itemTextColor(int itemTextColor) {
        mItemTextColor = itemTextColor;
        return this;
    }

    public ActionSheetDialog cancelText(int cancelTextColor) {
        mCancelTextColor = cancelTextColor;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (mTitleShow) {
            TextView title = row(mTitle, mTitleTextColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSizeSp);
            root.addView(title);
        }
        ListView list = new ListView(mContext);
        list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(mItemTextColor);
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        root.addView(list);
        TextView cancel = row("取消", mCancelTextColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        return root;
    }

    private TextView row(String text, int color) {
        TextView row = new TextView(mContext);
        row.setText(text);
        row.setTextColor(color);
        row.setGravity(Gravity.CENTER);
        int pad = dp2px(12);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    @Override
    public void setUiBeforShow() {
    }
}
