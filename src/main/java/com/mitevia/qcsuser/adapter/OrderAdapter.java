/*
 * Binds each Order in a BaseQuickAdapter list to an order card: name, construction date, quote,
 * address, remarks, progress footer, order-type badge and two supplier tags. convert runs on every
 * bind of a possibly recycled view, so each section either fills its views or clears or hides
 * them. Taps on the detail area, and on the price area when that branch is shown, go back through
 * ActionListener with the bound Order. The user's role is read from shared preferences during
 * binding to choose between the price footer and the progress footer.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.Order;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<Order,ViewHolder>{
    Context context;
    ActionListener actionListener;
    String areaDesc = "";
    Resources resources;


    /**
     * context must be non-null because getResources is called on it here.
     */
    public OrderAdapter(int layoutResId, List data,Context context,ActionListener actionListener) {
        super(layoutResId, data);
        this.context=context;
        this.actionListener = actionListener;
        resources = context.getResources();
    }

    @Override
    protected void convert(ViewHolder helper, final Order item) {

        // A new listener is attached on every bind so the tap always reports the item currently
        // bound to this card.
        helper.getView(R.id.layout_order_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.detail(item);
            }
        });

        if(!TextUtils.isEmpty(item.storeName)){//户主
            helper.setText(R.id.tv_name, item.storeName);
        } else {

            helper.setText(R.id.tv_name,"");
        }

        // Empty values set an empty string rather than hiding, so the date and amount views stay
        // visible with no text.
        if (!TextUtils.isEmpty(item.workStartTime)) {//施工时间
            helper.setText(R.id.tv_date,"施工时间：" + item.workStartTime);
        }else{
            helper.setText(R.id.tv_date,"");
        }



        if (!TextUtils.isEmpty(item.smByquote)) {//报价
            helper.setText(R.id.tv_amount,"¥ " + item.smByquote);
        }else{
            helper.setText(R.id.tv_amount,"");
        }

        // The footer appears only when there is progress text; inside it, the price layout and the
        // plain status text are shown one at a time, never both.
        if(!TextUtils.isEmpty(item.currentProgress)){
            helper.setVisible(R.id.layout_bottom,true);
            /*获取用户角色*/
            String roleTypeId = SharedPrefUtil.getString(context,"roleTypeId","-1");
            // status must be non-null whenever currentProgress is non-empty, because equals is
            // called on it; for example status "104" with stored role "2" shows ll_hejia, while
            // the same order with role "0" shows the status text.
            if(item.status.equals("104") && !roleTypeId.equals("0")){//合价
                helper.setVisible(R.id.ll_hejia,true);
                helper.setVisible(R.id.tv_status_content,false);
                helper.setText(R.id.tv_hj_content,item.currentProgress);
                helper.getView(R.id.ll_hejia).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.priceProgress(item);
                    }
                });
            } else{//进度
                helper.setVisible(R.id.ll_hejia,false);
                helper.setVisible(R.id.tv_status_content,true);
                helper.setText(R.id.tv_status_content,item.currentProgress);
            }
        }else{
            helper.setVisible(R.id.layout_bottom,false);
        }
        // tv_new_order is only touched while the flag is present; with an empty flag only the
        // outer layout and the type text are reset.
        if(!TextUtils.isEmpty(item.exceptionOrderFlag)){
            helper.setVisible(R.id.layout_new_order,true);
            helper.setText(R.id.tv_new_order_type,item.exceptionOrderFlag);
            if (!TextUtils.isEmpty(item.byNewOpenOrderText)) {
                helper.setVisible(R.id.tv_new_order,true);
                helper.setText(R.id.tv_new_order,item.byNewOpenOrderText);
            }else{
                helper.setVisible(R.id.tv_new_order,false);
            }
        }else{
            helper.setVisible(R.id.layout_new_order,false);
            helper.setText(R.id.tv_new_order_type,"");
        }
        if (!TextUtils.isEmpty(item.workAddress)) {//施工地址
            helper.setVisible(R.id.tv_address,true);
            helper.setText(R.id.tv_address,"施工地址：" + item.workAddress);
        } else {
            helper.setVisible(R.id.tv_address,false);
            helper.setText(R.id.tv_address,"");
        }

        if (!TextUtils.isEmpty(item.newsOperationDesc)) {//备注
            helper.setVisible(R.id.tv_remarks,true);
            helper.setText(R.id.tv_remarks,item.newsOperationDesc);
        }else {
            helper.setVisible(R.id.tv_remarks,false);
            helper.setText(R.id.tv_remarks,"");
        }

        // These three checks run in order. Only the text decides whether tv_order_type is visible;
        // the colour checks keep that visibility.
        boolean hasOrderTypeText = item.orderTypeInfo != null  && !TextUtils.isEmpty(item.orderTypeInfo.text);
        // hasOrderTypeText holds this same condition so the two colour checks below can reapply
        // the same visibility.
        if(item.orderTypeInfo != null  && !TextUtils.isEmpty(item.orderTypeInfo.text)){
            helper.setVisible(R.id.tv_order_type,true);
            helper.setText(R.id.tv_order_type,item.orderTypeInfo.text);
        } else {
            helper.setVisible(R.id.tv_order_type,false);
            helper.setText(R.id.tv_order_type,"");
        }

        if(item.orderTypeInfo != null  && !TextUtils.isEmpty(item.orderTypeInfo.textBgColor)){
            helper.setVisible(R.id.tv_order_type,hasOrderTypeText);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // textBgColor and textColor must be colour strings such as "#FF0000".
            helper.setBackgroundColor(R.id.tv_order_type, Color.parseColor(item.orderTypeInfo.textBgColor));
        } else {
            helper.setVisible(R.id.tv_order_type,hasOrderTypeText);
        }

        if(item.orderTypeInfo != null  && !TextUtils.isEmpty(item.orderTypeInfo.textColor)){
            helper.setVisible(R.id.tv_order_type,hasOrderTypeText);
            helper.setTextColor(R.id.tv_order_type, Color.parseColor(item.orderTypeInfo.textColor));
        } else {
            helper.setVisible(R.id.tv_order_type,hasOrderTypeText);
        }

        TextView supplierBizTip = helper.getView(R.id.jfSupplierBizTip);
        // Only an exact match with "派" gets the red text and red background; any other non-empty
        // tip gets the green pair.
        if (item.jfSupplierBizTip!=null && !item.jfSupplierBizTip.equals("")) {
            helper.setText(R.id.jfSupplierBizTip,item.jfSupplierBizTip);
            supplierBizTip.setVisibility(View.VISIBLE);
            if (item.jfSupplierBizTip.equals("派")) {
                supplierBizTip.setTextColor(context.getResources().getColor(R.color.Red));
                supplierBizTip.setBackground(context.getResources().getDrawable(R.drawable.text_red_bg));
            }else{
                supplierBizTip.setTextColor(context.getResources().getColor(R.color.green2));
                supplierBizTip.setBackground(context.getResources().getDrawable(R.drawable.text_green_bg));
            }
        }else{
            supplierBizTip.setVisibility(View.GONE);
        }


        TextView supplierBizQaInfo = helper.getView(R.id.jfSupplierBizQaInfo);
        // Here the test is containment, so QA text with "外" anywhere in it is shown in red, and
        // all other non-empty text in green.
        if (item.jfSupplierBizQaInfo!=null && !item.jfSupplierBizQaInfo.equals("")) {
            helper.setText(R.id.jfSupplierBizQaInfo,item.jfSupplierBizQaInfo);
            supplierBizQaInfo.setVisibility(View.VISIBLE);
            if (item.jfSupplierBizQaInfo.contains("外")) {
                supplierBizQaInfo.setTextColor(context.getResources().getColor(R.color.Red));
                supplierBizQaInfo.setBackground(context.getResources().getDrawable(R.drawable.text_red_bg));
            }else{
                supplierBizQaInfo.setTextColor(context.getResources().getColor(R.color.green2));
                supplierBizQaInfo.setBackground(context.getResources().getDrawable(R.drawable.text_green_bg));
            }
        }else{
            supplierBizQaInfo.setVisibility(View.GONE);
        }

    }

    /**
     * detail fires from layout_order_detail on every card; priceProgress fires from ll_hejia,
     * which is only wired in the status "104" branch for roles other than "0".
     */
    public interface ActionListener{
        public void detail(Order order);
        public void priceProgress(Order order);
    }


}
