/*
 * Binds each message row in a list: in edit mode it shows a check icon that reflects the row's
 * selection, otherwise a right-arrow icon, then fills title, date and content and dims read
 * messages. BaseQuickAdapter calls convert once per bound row with that row's bean. The output
 * depends on the bean's edit, select and read flags and on the msgType string given at
 * construction, which changes which text goes in which field.
 */
package com.mitevia.qcsuser.ui.message;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.jpush.Logger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Row adapter whose per-row layout comes from the layoutResId passed to the constructor; the views
 * it looks up by id must exist in that layout.
 */
public class OrderMsgAdapter extends BaseQuickAdapter<RespMsgListBean,BaseViewHolder> {

    private List<RespMsgListBean> list;
    private String msgType;
    private Activity activity;

    public OrderMsgAdapter(Activity activity,int layoutResId, List<RespMsgListBean> data,String msgType) {
        super(layoutResId, data);
        this.activity = activity;
        this.list = data;
        this.msgType = msgType;
    }

    @Override
    protected void convert(BaseViewHolder helper, RespMsgListBean bean) {
        if(bean != null) {
            Logger.i("bean++", bean.toString());
            ImageView iv_select = helper.itemView.findViewById(R.id.iv_select);
            ImageView iv_right = helper.itemView.findViewById(R.id.iv_right);
            TextView tv_title = helper.itemView.findViewById(R.id.tv_msg_title);
            TextView tv_date = helper.itemView.findViewById(R.id.tv_msg_date);
            TextView tv_content = helper.itemView.findViewById(R.id.tv_msg_content);
            // In edit mode the arrow is made INVISIBLE and so keeps its layout space, while
            // outside edit mode the selector is GONE and takes none.
            if(bean.isInEdit()) {
                iv_right.setVisibility(View.INVISIBLE);
                iv_select.setVisibility(View.VISIBLE);
                if (bean.isSelect()) {
                    iv_select.setImageResource(R.mipmap.icon_msg_select);
                } else {
                    iv_select.setImageResource(R.mipmap.icon_invoice_checkn);
                }
            } else {
                iv_select.setVisibility(View.GONE);
                iv_right.setVisibility(View.VISIBLE);
            }
            // Empty values are written as "" rather than skipped because RecyclerView reuses row
            // views, which could still hold the previous row's text.
            if(!TextUtils.isEmpty(bean.getTitle())) {
                tv_title.setText(bean.getTitle());
            } else {
                tv_title.setText("");
            }
            // For msgType "30" the date view is hidden, the creation time goes into the content
            // view, and the bean's content is not shown at all.
            if(msgType.equals("30")) {
                tv_date.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(bean.getCreateTime())) {
                    tv_content.setText(bean.getCreateTime());
                } else {
                    tv_content.setText("");
                }
            } else {
                tv_date.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(bean.getCreateTime())) {
                    tv_date.setText(bean.getCreateTime());
                } else {
                    tv_date.setText("");
                }
                if(!TextUtils.isEmpty(bean.getContent())) {
                    tv_content.setText(bean.getContent());
                } else {
                    tv_content.setText("");
                }
            }
            // A readFlag of "1" greys all three texts and any other value makes them dark; both
            // branches set every view so a reused row never keeps the old color.
            if(bean.getReadFlag().equals("1")) {
                tv_title.setTextColor(0xff999999);
                tv_date.setTextColor(0xff999999);
                tv_content.setTextColor(0xff999999);
            } else {
                tv_title.setTextColor(0xff333333);
                tv_date.setTextColor(0xff333333);
                tv_content.setTextColor(0xff333333);
            }
        }
    }
}
