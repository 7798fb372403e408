/*
 * Binds HelpList items to rows. An item with an empty id is drawn as a grey section header with no
 * arrow and a hidden divider. Every other item is drawn as a white row with a right-arrow icon and
 * a visible divider.
 */
package com.mitevia.qcsuser.ui.help;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.HelpList;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HelpAdapter extends BaseQuickAdapter<HelpList, BaseViewHolder> {

    /**
     * The same list reference that is passed to the base adapter.
     */
    List<HelpList> data;

    public HelpAdapter(int layoutResId, List<HelpList> data) {
        super(layoutResId, data);
        this.data=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, HelpList item) {
        TextView tv_title = (TextView) helper.getView(R.id.tv_name);
        if (TextUtils.isEmpty(item.id)) {

            helper.getView(R.id.ll_root).setBackgroundColor(0xffECECEC);
            // Rows are recycled, so a header that reuses a topic's view would keep that view's
            // arrow unless it is cleared here.
            tv_title.setCompoundDrawables(null, null, null, null);
            helper.getView(R.id.fl_line).setVisibility(View.INVISIBLE);
            tv_title.setTextColor(0xff888888);
        } else {
            helper.getView(R.id.ll_root).setBackgroundColor(0xffFFFFFF);
            tv_title.setTextColor(0xff333333);
            helper.getView(R.id.fl_line).setVisibility(View.VISIBLE);
            // Casts mContext to Activity, so the adapter must be built with an Activity context.
            Drawable nav_up = ((Activity) mContext).getResources().getDrawable(R.mipmap.icon_next);
            nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(), nav_up.getIntrinsicHeight());//必须设置图片大小，否则不显示
            tv_title.setCompoundDrawables(null, null, nav_up, null);
        }

        tv_title.setText(item.title);


    }
}
