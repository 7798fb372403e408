/*
 * Binds message list entries: type label, send time, title and body, then styles read and unread
 * rows differently. Messages with type code "54" and content type "page" show the type label as
 * the title and the message title as the body; all others show title and content. Every text field
 * falls back to an empty string when its value is empty, so reused rows never keep old text.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.MyMessListM;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<MyMessListM.DataBean.MessageBean, BaseViewHolder> {

    private Context context;
    /**
     * Holds the same list reference handed to the base adapter; resources is read once from the
     * context at construction.
     */
    List<MyMessListM.DataBean.MessageBean> list;

    Resources resources;

    public MessageListAdapter(int layoutResId, List<MyMessListM.DataBean.MessageBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
        this.list = data;
        resources = context.getResources();
    }

    @Override
    protected void convert(BaseViewHolder helper, MyMessListM.DataBean.MessageBean item) {

        //提示标题
        if (!TextUtils.isEmpty(item.getMessageType()))
            helper.setText(R.id.tv_message_type, item.getMessageType());
        else
            helper.setText(R.id.tv_message_type, "");
        //提示日期
        if (!TextUtils.isEmpty(item.getSendTime()))
            helper.setText(R.id.tv_date, item.getSendTime());
        else
            helper.setText(R.id.tv_date, "");
        //标题
        if (item.getMessageTypeCode().equals("54")&&"page".equals(item.getContentType())) {
            // The type code is called on directly, so it must be non-null, while the content type
            // check also accepts null.
            if (!TextUtils.isEmpty(item.getMessageType()))
                helper.setText(R.id.tv_title, item.getMessageType());
            else
                helper.setText(R.id.tv_title, "");
            if (!TextUtils.isEmpty(item.getTitle()))
                helper.setText(R.id.tv_content, item.getTitle());
            else
                helper.setText(R.id.tv_content, "");
        } else {
            //标题
            if (!TextUtils.isEmpty(item.getTitle()))
                helper.setText(R.id.tv_title, item.getTitle());
            else
                helper.setText(R.id.tv_title, "");
            if (!TextUtils.isEmpty(item.getContent()))
                helper.setText(R.id.tv_content, item.getContent());
            else
                helper.setText(R.id.tv_content, "");
        }

        // Read status "1" gets a light grey background and a muted title, any other value white
        // and a dark title; both branches set both values so recycled rows are fully restyled. A
        // null read status is not accepted here.
        if (item.getReadStatus().equals("1")) {
            helper.setBackgroundColor(R.id.layout_message, 0xFFFBFBFB);
            helper.setTextColor(R.id.tv_title,0xFFB3B3B3);
        } else {
            helper.setBackgroundColor(R.id.layout_message, 0xFFFFFFFF);
            helper.setTextColor(R.id.tv_title,0xFF463C4B);
        }
    }
}
