/*
 * Shows each worker on an order as a list row and turns taps into navigation or a phone dial.
 * getView reuses or inflates a row, fills in the name, phone, avatar and VIP badge from the worker
 * bean, and attaches listeners that capture that bean. Because of that, a recycled row always acts
 * on the worker it currently shows. The order id and status code given to the constructor are
 * shared by every row. Both go into the bundles sent to WorkerDetailNewActivity, and the status
 * code alone decides whether the call button is enabled.
 */
package com.mitevia.qcsuser.orderDetail;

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
import com.mitevia.qcsuser.ui.order.WorkerDetailNewActivity;
import com.mitevia.qcsuser.utils.custom.NoUnderlineSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDetailWorkerAdapter extends ArrayAdapter<OrderDetailModel.DataBean.WorkerInfoListBean> {
    private String orderId;
    private String orderStatusCode = "";
    private LayoutInflater mInflater;
    boolean isUpShow;


    /**
     * The resource id passed to super is 0 because getView inflates its own layout. The list goes
     * straight to ArrayAdapter, which backs getItem and the row count.
     */
    public OrderDetailWorkerAdapter(Context context, List<OrderDetailModel.DataBean.WorkerInfoListBean> list, String orderId, String orderStatusCode) {
        super(context, 0, list);
        this.mInflater = LayoutInflater.from(context);
        this.orderId = orderId;
        this.orderStatusCode = orderStatusCode;
    }

    public void setUpShow(boolean upShow) {
        isUpShow = upShow;
    }

    public boolean isUpShow() {
        return isUpShow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderDetailModel.DataBean.WorkerInfoListBean bean = getItem(position);
        final ViewHolder vh;
        // A recycled row is reused only if it carries a holder tag. Otherwise a new row is
        // inflated with attachToRoot false so the ListView can add it itself, and the holder is
        // stored as the tag for the next reuse.
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_cicle_rank, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }

        vh.name.setText(bean.getWorkerName());
        vh.tv_hp.setText(bean.getWorkerTel());
        // The no-underline span covers the whole phone text only when the TextView holds Spannable
        // text; plain text is left as it is.
        NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();
        if (vh.tv_hp.getText() instanceof Spannable) {
            Spannable s = (Spannable) vh.tv_hp.getText();
            s.setSpan(mNoUnderlineSpan, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The left compound drawable is enlarged to four thirds of its minimum size using integer
        // division, so 24x24 becomes 32x32 and 20 becomes 26. The row layout must supply a left
        // drawable, because drawables[0] is used without a check.
        Drawable[] drawables = vh.tv_hp.getCompoundDrawables();
        Rect r = new Rect(0, 0, drawables[0].getMinimumWidth() * 4 / 3, drawables[0].getMinimumHeight() * 4 / 3);
        drawables[0].setBounds(r);
        vh.tv_hp.setCompoundDrawables(drawables[0], null, null, null);
        // Clearing the avatar when there is no URL keeps a recycled row from showing the previous
        // worker's photo.
        if (bean != null && bean.getPhotoUrl() != null) {
            x.image().bind(vh.iv_head, bean.getPhotoUrl(), ImageUtils.circleOptions);
        } else {
            vh.iv_head.setImageDrawable(null);
        }

        // A fresh listener is set on every bind so that the captured bean always matches the row's
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("workId", bean.getWorkerId());
                bundle.putString("orderId", orderId);
                JumpClass.page(getContext(), WorkerDetailNewActivity.class, bundle);

            }
        });
        // Unlike the row click, this button also passes the status code. It casts the context to
        // Activity, so the adapter must be built with an Activity context.
        vh.btnDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("workId", bean.getWorkerId());
                bundle.putString("orderStatusCode",orderStatusCode);
                bundle.putString("orderId",orderId);
                JumpClass.pageResult((Activity) getContext(), WorkerDetailNewActivity.class, 1, bundle);

            }
        });

        vh.btnTelxDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getTelxCall(bean.getWorkerTel());

            }
        });
        // This block must run after the listener is set above, because setting a click listener
        // makes a view clickable again. A null or empty status and each listed code give a gray,
        // unclickable button; any other code, for example "300", gives a blue, clickable one.
        if(!TextUtils.isEmpty(orderStatusCode)) {
            if ("100".equals(orderStatusCode)|| "101".equals(orderStatusCode)|| "200".equals(orderStatusCode)||
                    "201".equals(orderStatusCode)|| "210".equals(orderStatusCode)|| "250".equals(orderStatusCode)||
                    "500".equals(orderStatusCode)|| "600".equals(orderStatusCode)||"900".equals(orderStatusCode)
                    || orderStatusCode.length()==0){
                vh.btnTelxDetail.setClickable(false);
                vh.btnTelxDetail.setBackgroundColor(getContext().getResources().getColor(R.color.gray2));
            }else {
                vh.btnTelxDetail.setClickable(true);
                vh.btnTelxDetail.setBackgroundColor(getContext().getResources().getColor(R.color.blue2));
            }
        }else {
            vh.btnTelxDetail.setClickable(false);
            vh.btnTelxDetail.setBackgroundColor(getContext().getResources().getColor(R.color.gray2));
        }

        // The VIP badge is hidden when the bean has no icon URL, so a reused row drops an earlier
        // badge. Otherwise Glide loads the icon with all disk caching enabled.
        if (!TextUtils.isEmpty(bean.getVIcon())){
            vh.iv_vip.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(bean.getVIcon()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(vh.iv_vip);
        }else {
            vh.iv_vip.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call. An
     * empty or null number does nothing.
     */
    private void getTelxCall(String tel) {
        if (!TextUtils.isEmpty(tel)) {
            getContext().startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + tel)));
        }
    }

    /**
     * Holds a row's views, bound from the annotated ids when the holder is created, so getView
     * avoids repeated view lookups.
     */
    static class ViewHolder {
        @ViewInject(R.id.iv_head)
        ImageView iv_head;
        @ViewInject(R.id.tv_name)
        TextView name;
        @ViewInject(R.id.tv_hp)
        TextView tv_hp;
        @ViewInject(R.id.tv_num)
        TextView tv_num;
        @ViewInject(R.id.btn_detail)
        private TextView btnDetail;
        @ViewInject(R.id.btn_Telx_detail)
        private TextView btnTelxDetail;
        @ViewInject(R.id.iv_vip)
        ImageView iv_vip;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
