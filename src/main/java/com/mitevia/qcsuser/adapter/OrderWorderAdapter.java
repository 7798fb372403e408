/*
 * Renders the workers assigned to an order as list rows with name, phone, avatar, order count and
 * an optional badge icon. Each row is wired to a worker detail page and to the phone dialer. The
 * mLists passed to the constructor is read by position: index 0 is the order status code and index
 * 1 is the order id, and both are forwarded in the Bundle to WorkerDetailNewActivity. The status
 * code also decides whether the dial button is enabled, and the last code read is kept in
 * orderStatusCode across getView calls.
 */
package com.mitevia.qcsuser.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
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
import com.mitevia.qcsuser.model.OrderDetailsModel;
import com.mitevia.qcsuser.ui.order.WorkerDetailNewActivity;
import com.mitevia.qcsuser.utils.custom.NoUnderlineSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderWorderAdapter extends ArrayAdapter<OrderDetailsModel.WorkerInfoInOrderDetailPage> {
    boolean isUpShow;

    public void setUpShow(boolean isupShow){
        this.isUpShow = isupShow;
    }
    public boolean isUpShow(){return isUpShow;}

    /**
     * Overwritten from mLists on each getView; it holds an empty string until a row is bound.
     */
    private String orderStatusCode = "";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderDetailsModel.WorkerInfoInOrderDetailPage bean = getItem(position);
        ViewHolder vh;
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
        NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();
        if (vh.tv_hp.getText() instanceof Spannable) {//部分textview可以直接setText，因此需要做判断处理
            Spannable s = (Spannable) vh.tv_hp.getText();
            s.setSpan(mNoUnderlineSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Index 0 is the left compound drawable, which the layout must supply. Its bounds are set
        // to 4/3 of its minimum size using integer math, so 36x36 becomes 48x48 and 20 becomes 26.
        // setCompoundDrawables uses those bounds as given and clears the other three sides.
        Drawable[] drawables = vh.tv_hp.getCompoundDrawables();
        Rect r = new Rect(0, 0, drawables[0].getMinimumWidth() * 4 / 3, drawables[0].getMinimumHeight() * 4 / 3);
        drawables[0].setBounds(r);
        vh.tv_hp.setCompoundDrawables(drawables[0],null,null,null);
        if (bean != null && bean.photoUrl != null) {
            x.image().bind(vh.iv_head, bean.photoUrl, ImageUtils.circleOptions);
        } else {
            // Clearing the avatar keeps a reused row from showing the previous worker's photo.
            vh.iv_head.setImageDrawable(null);
        }
        vh.tv_num.setText("接单量：" + bean.orderQuantity);
        // Tapping the row opens the worker page only when mLists holds a non-empty order id at
        // index 1; otherwise the tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //工人详情
                if (mLists != null && mLists.size() > 1) {
                    if (mLists.size() > 1 && !TextUtils.isEmpty(mLists.get(1))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("workId", bean.workerId);
                        bundle.putString("orderId", mLists.get(1));
                        JumpClass.page(getContext(), WorkerDetailNewActivity.class, bundle);
                    }
                }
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
                // The page is started for a result with request code 1, so the hosting Activity
                // receives it in onActivityResult. The cast means the adapter's context must be an
                // Activity.
                JumpClass.pageResult((Activity) getContext(), WorkerDetailNewActivity.class,1,bundle);
            }
        });

        vh.btnTelxDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTelxCall(bean.workerTel);
            }
        });

        // This block runs after the listeners are attached because setOnClickListener makes a view
        // clickable again; setting clickable afterwards lets the status turn the dial button off.
        // Example: status 200 or an empty code gives an unclickable gray2 button, a code outside
        // the list such as 300 gives a clickable blue2 one, and an empty mLists is treated like a
        // blocked status.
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
            // Glide's DiskCacheStrategy.ALL keeps both the source image and the resized badge on
            // disk.
            Glide.with(getContext()).load(bean.vIcon).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(vh.iv_vip);
        } else {
            vh.iv_vip.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void getTelxCall(String tel) {
        if (!TextUtils.isEmpty(tel)) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call,
            // so no call permission is involved. A null or empty number does nothing.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            getContext().startActivity(intent);
        }
    }

    private LayoutInflater mInflater;
    private List<String> mLists;

    public OrderWorderAdapter(Context context, List<OrderDetailsModel.WorkerInfoInOrderDetailPage> list, List<String> mLists) {
        super(context, 0, list);
        mInflater = LayoutInflater.from(context);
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
