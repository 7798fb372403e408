/*
 * Shows the worker cards of an order detail page in the same row layout as the older worker list,
 * with name, phone, avatar and an optional badge. Each card links to the worker detail page and to
 * the phone dialer. mLists is read by position, with index 0 as the order status code and index 1
 * as the order id, and the status gates the dial button. The adapter takes an Activity, which
 * becomes the ArrayAdapter context, so the casts of getContext() to Activity hold.
 */
package com.mitevia.qcsuser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ImageUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.model.OrderDetailNewModel;
import com.mitevia.qcsuser.model.OrderDetailsModel;
import com.mitevia.qcsuser.ui.order.WorkerDetailNewActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderWorderNewAdapter extends ArrayAdapter<OrderDetailNewModel.DataBean.WorkerCard> {
    boolean isUpShow;

    public void setUpShow(boolean isupShow){
        this.isUpShow = isupShow;
    }
    public boolean isUpShow(){return isUpShow;}

    private String orderStatusCode = "";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderDetailNewModel.DataBean.WorkerCard bean = getItem(position);
        ViewHolder vh;
        // A row is inflated fresh unless the reused view already carries this adapter's holder
        // tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_cicle_rank,
                    parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.name.setText(bean.workerName);
        vh.tv_hp.setText(bean.workerTel);
        x.image().bind(vh.iv_head, bean.photoUrl, ImageUtils.circleOptions);
        // The count view is emptied because this card model supplies no count and the row may be
        // reused.
        vh.tv_num.setText("");

        // Unlike the detail button, a tap on the row always opens the worker page. orderId is
        // added only when mLists has a second entry, and no status code is sent.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("workId",bean.workerId);
                if (mLists.size() > 1) {
                    bundle.putString("orderId", mLists.get(1));
                }
                JumpClass.page(getContext(), WorkerDetailNewActivity.class, bundle);
            }
        });
        vh.btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("workId",bean.workerId);
                if (mLists.size() > 0) {
                    bundle.putString("orderStatusCode", mLists.get(0));
                    if (mLists.size() > 1) {
                        bundle.putString("orderId", mLists.get(1));
                    }
                }
                // Request code 1 returns the result to the hosting Activity's onActivityResult.
                JumpClass.pageResult((Activity) getContext(), WorkerDetailNewActivity.class,1,bundle);
            }
        });

        vh.btnTelxDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTelxCall(bean.workerTel);
            }
        });

        // This block comes after the dial listener is set, since setOnClickListener turns
        // clickable back on. The listed codes or an empty code leave the button unclickable in
        // gray2, any other code such as 300 makes it clickable in blue2, and an empty mLists
        // counts as blocked.
        if (mLists.size() > 0) {
            orderStatusCode = mLists.get(0);
            if ("100".equals(orderStatusCode) || "101".equals(orderStatusCode) || "200".equals(orderStatusCode) || "201".equals(orderStatusCode)
                    || "210".equals(orderStatusCode) || "250".equals(orderStatusCode)|| "500".equals(orderStatusCode)|| "600".equals(orderStatusCode)
                    || "900".equals(orderStatusCode) || orderStatusCode.length() == 0){
                vh.btnTelxDetail.setClickable(false);
                vh.btnTelxDetail.setBackgroundColor(getContext().getResources().getColor(R.color.gray2));
            } else {
                vh.btnTelxDetail.setClickable(true);
                vh.btnTelxDetail.setBackgroundColor(getContext().getResources().getColor(R.color.blue2));
            }
        }else{
            vh.btnTelxDetail.setClickable(false);
            vh.btnTelxDetail.setBackgroundColor(getContext().getResources().getColor(R.color.gray2));
        }

        //蓝V图标
        if ("1".equals(bean.isCashDeposit) && !TextUtils.isEmpty(bean.vIcon)) {
            vh.iv_vip.setVisibility(View.VISIBLE);
            // The placeholder shows until Glide finishes loading the badge, and the disk cache
            // keeps both the source and the resized image.
            Glide.with(getContext()).load(bean.vIcon).apply(new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light).diskCacheStrategy(DiskCacheStrategy.ALL)).into(vh.iv_vip);
        } else {
            vh.iv_vip.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Dialing runs in two steps: this check drops null or empty numbers, then setTelxInfo opens
     * the dialer with the number prefilled without placing the call.
     */
    private void getTelxCall(String tel) {
        if (!TextUtils.isEmpty(tel)){
            setTelxInfo(tel);
        }
    }
    private void setTelxInfo(String telxBean) {
        if (telxBean != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telxBean));
            getContext().startActivity(intent);
        }
    }
    private LayoutInflater mInflater;
    private List<String> mLists;
    /**
     * Holds the same Activity that ArrayAdapter keeps as its context.
     */
    private Activity activity;
    public OrderWorderNewAdapter(Activity context, List<OrderDetailNewModel.DataBean.WorkerCard> list, List<String> mLists) {
        super(context, 0, list);
        mInflater = LayoutInflater.from(context);
        this.activity = context;
        this.mLists = mLists;
    }

    static class ViewHolder {
        @ViewInject(R.id.tv_name)
        TextView name;
        @ViewInject(R.id.tv_hp)
        TextView tv_hp;
        @ViewInject(R.id.btn_detail)
        private TextView btnDetail;
        @ViewInject(R.id.btn_Telx_detail)
        private TextView btnTelxDetail;
        @ViewInject(R.id.iv_head)
        ImageView iv_head;
        @ViewInject(R.id.tv_num)
        TextView tv_num;
        @ViewInject(R.id.iv_vip)
        ImageView iv_vip;
        private int orderStatusCode;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    public ItemListener itemListener;

    public interface ItemListener {
        void showFeed(OrderDetailsModel.CyQuote.QuoteItems item, View view);
    }
}
