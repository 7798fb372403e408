/*
 * Binds each dispute order row in a BaseQuickAdapter list, showing its type, store, status,
 * construction date, address and pictures. The status text takes its color from the row data and
 * falls back to the view's original color. Each row's bottom bar depends on processingState: a row
 * without one shows an apply bar that opens ApplyDisputeActivity, and any other row shows a
 * progress bar that opens ApplyDisputeDetailActivity. Tapping the order body opens one of two
 * order detail screens, chosen by createVersion.
 */
package com.mitevia.qcsuser.ui.dispute;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.ViewHolder;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.order.OrderdetailNewActivity;
import com.mitevia.qcsuser.view.MyGridView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class OrderDisputeAdapter extends BaseQuickAdapter<OrderDisputeListModel.DataBean.OrderBean, ViewHolder> {

    /**
     * Same list instance passed to the superclass, kept alongside it.
     */
    private List<OrderDisputeListModel.DataBean.OrderBean> list;
    /**
     * Used to start activities from row click listeners and to build the picture grid adapter.
     */
    private Context context;

    public interface ActionListener {
        void toDetail(int position);
        void apply(int position);
    }

    public OrderDisputeAdapter(int layoutResId, List<OrderDisputeListModel.DataBean.OrderBean> data, Context context) {
        super(layoutResId, data);
        this.context=context;
        // Holds the caller's list reference, so changes the caller makes are seen here too.
        this.list  = data;
    }

    @Override
    protected void convert(ViewHolder helper, OrderDisputeListModel.DataBean.OrderBean orderBean) {
        helper.setVisible(R.id.layout_order,true);
        if (!TextUtils.isEmpty(orderBean.getType())) {
            helper.setText(R.id.tv_dispute_title, orderBean.getType());
        } else {
            helper.setText(R.id.tv_dispute_title, "");
        }
        if (!TextUtils.isEmpty(orderBean.getStoreName())) {
            helper.setVisible(R.id.tv_shop_name,true);
            helper.setText(R.id.tv_shop_name, orderBean.getStoreName());
        } else {
            // Hidden rather than blanked so an empty store name takes no space; a recycled row is
            // shown again when its new data has a name.
            helper.setVisible(R.id.tv_shop_name,false);
        }
        if (!TextUtils.isEmpty(orderBean.getProcessingState())) {
            helper.setText(R.id.tv_dispute_status, orderBean.getProcessingState());
        } else {
            helper.setText(R.id.tv_dispute_status, "");
        }
        // The color must be a form Color.parseColor accepts, such as #RRGGBB; other strings throw
        // IllegalArgumentException. An empty value restores the view's original color.
        TextView tv_dispute_status = helper.getView(R.id.tv_dispute_status);
        // The original ColorStateList is stored once, on first bind, under the view's own id as
        // tag key, so a recycled row that got a custom color can still get the layout default
        // back.
        if (tv_dispute_status.getTag(R.id.tv_dispute_status) == null) {
            tv_dispute_status.setTag(R.id.tv_dispute_status, tv_dispute_status.getTextColors());
        }
        if (!TextUtils.isEmpty(orderBean.getColor())) {
            helper.setTextColor(R.id.tv_dispute_status, Color.parseColor(orderBean.getColor()));
        } else {
            tv_dispute_status.setTextColor((ColorStateList) tv_dispute_status.getTag(R.id.tv_dispute_status));
        }
        // The label is always shown, so an order without a date reads as just the prefix.
        if (!TextUtils.isEmpty(orderBean.getWorkStartTime())) {
            helper.setText(R.id.tv_order_date, "施工日期:"+orderBean.getWorkStartTime());
        } else {
            helper.setText(R.id.tv_order_date, "施工日期:");
        }
        if (!TextUtils.isEmpty(orderBean.getWorkAddress())) {
            helper.setVisible(R.id.tv_order_address,true);
            helper.setText(R.id.tv_order_address, "施工地址:"+orderBean.getWorkAddress());
        } else {
            helper.setVisible(R.id.tv_order_address,false);
        }

        MyGridView gv_pic = helper.getView(R.id.gv_pic);
        gv_pic.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        });
        // A null or empty picture list hides the grid; otherwise each bind makes a new PicAdapter
        // for this row's pictures.
        if (orderBean.getPicList()==null||orderBean.getPicList().size()<1){
            gv_pic.setVisibility(View.GONE);
        }else {
            gv_pic.setVisibility(View.VISIBLE);
            PicAdapter adapter = new PicAdapter(context,orderBean.getPicList());
            gv_pic.setAdapter(adapter);
        }

        RelativeLayout rl_unapply_bottom = (RelativeLayout) helper.itemView.findViewById(R.id.rl_unapply_bottom);
        RelativeLayout layout_order  = (RelativeLayout) helper.itemView.findViewById(R.id.layout_order);
        TextView tv_apply  = (TextView) rl_unapply_bottom.findViewById(R.id.tv_apply);
        RelativeLayout layout_apply_bottom = (RelativeLayout) helper.itemView.findViewById(R.id.layout_apply_bottom);
        TextView tv_dispute_bottom = (TextView) layout_apply_bottom.findViewById(R.id.tv_dispute_bottom);
        TextView tv_to_dispute_detail = (TextView) layout_apply_bottom.findViewById(R.id.tv_to_dispute_detail);
        // Exactly one of the two bottom bars is visible: an empty processing state selects the
        // apply bar, and any state text selects the progress bar.
        if (TextUtils.isEmpty(orderBean.getProcessingState())) {
            rl_unapply_bottom.setVisibility(View.VISIBLE);
            layout_apply_bottom.setVisibility(View.GONE);
        } else {
            rl_unapply_bottom.setVisibility(View.GONE);
            layout_apply_bottom.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(orderBean.getDisputeHandlingProgress())) {
            tv_dispute_bottom.setText("纠纷处理进度:"+orderBean.getDisputeHandlingProgress());
        } else {
            tv_dispute_bottom.setText("");
        }
        // Listeners are set again on every bind, so a recycled row always acts on its current
        // orderBean.
        rl_unapply_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(context,ApplyDisputeActivity.class);
                intent.putExtra("id",orderBean.getOrderId());
                // Both bottom bars pass the order id with type "1" and an empty childType.
                intent.putExtra("type","1");
                intent.putExtra("childType","");
                context.startActivity(intent);

            }
        });
        layout_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("id", orderBean.getOrderId());
                bundle.putSerializable("createVersionStr", orderBean.getCreateVersion());
                // Only the exact string "2" opens the new detail screen; any other value,
                // including null, opens OrderDetailsActivity, because equals is called on the
                // literal.
                if ("2".equals(orderBean.getCreateVersion())) {
                    JumpClass.page(context, OrderdetailNewActivity.class,bundle);
                } else {
                    JumpClass.page(context, OrderDetailsActivity.class,bundle);
                }

            }
        });
        layout_apply_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ApplyDisputeDetailActivity.class);
                intent.putExtra("id",orderBean.getOrderId());
                intent.putExtra("type","1");
                intent.putExtra("childType","");
                context.startActivity(intent);

            }
        });
    }


}
