/*
 * Binds each stored push message to one list row; the quick-adapter base class calls convert for
 * each item it shows.
 */
package com.mitevia.qcsuser.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.JPushBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Stored push messages: title, content and the time received.
 */
public class JPushAdapter extends BaseQuickAdapter<JPushBean, BaseViewHolder> {

    public JPushAdapter(int layoutResId, List<JPushBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JPushBean item) {
        helper.setText(R.id.tv_msg_title, item.title);
        helper.setText(R.id.tv_msg_content, item.content);
        // time is read as epoch milliseconds and formatted in the device's default time zone, with
        // a new formatter built on every bind.
        helper.setText(R.id.tv_msg_date, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.time)));
    }
}
