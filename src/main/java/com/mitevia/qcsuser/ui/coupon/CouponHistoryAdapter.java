/*
 * Binds each coupon record from the data list to a recycled row view: a state label and its color,
 * the row's opacity, the discount amount with or without a currency icon, and the optional text
 * lines. BaseQuickAdapter calls convert once per visible row, so every look a previous row may
 * have left on a reused view (alpha, label text, label color, visibility of the order and use-time
 * lines) is set again on each call.
 */
package com.mitevia.qcsuser.ui.coupon;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.CouponInvoiceModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CouponHistoryAdapter extends BaseQuickAdapter<CouponInvoiceModel.DataBean, BaseViewHolder> {
    private String stateContent="";
    /**
     * Text colors of the state label as first inflated, captured before any state can tint it
     * green, so later rows can be restored to them.
     */
    private ColorStateList stateDefaultColors;
    List<CouponInvoiceModel.DataBean> list;

    public CouponHistoryAdapter(int layoutResId, List<CouponInvoiceModel.DataBean> data) {
        super(layoutResId, data);
        this.list=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponInvoiceModel.DataBean item) {
        if (item!=null) {
            // The label is a shared field, so it is cleared per row; otherwise a row with an empty
            // or unknown state would show the previous row's label.
            stateContent = "";
            // A reused view may still carry the 0.5 alpha of an expired coupon, so full opacity is
            // restored first.
            helper.setAlpha(R.id.ll_container, 1f);
            TextView stateView = helper.getView(R.id.tv_old_coupon);
            if (stateDefaultColors == null) {
                stateDefaultColors = stateView.getTextColors();
            }
            // Undoes the green set for a used coupon on whatever row this view showed before.
            stateView.setTextColor(stateDefaultColors);
            if (!TextUtils.isEmpty(item.getState())) {
                if ("yy".equals(item.getState())) {//已使用yy  gq已过期 kgq即将过期 ky可用
                    stateContent = "已使用";
                    helper.setAlpha(R.id.ll_container, 1f);
                    helper.setTextColor(R.id.tv_old_coupon, Color.parseColor("#62C19F"));
                } else if ("gq".equals(item.getState())) {
                    stateContent = "已过期";
                    helper.setAlpha(R.id.ll_container, (float) 0.5);
                } else if ("kgq".equals(item.getState())) {
                    stateContent = "即将过期";
                    helper.setAlpha(R.id.ll_container, (float) 1);
                } else if ("ky".equals(item.getState())) {
                    stateContent = "";
                    helper.setAlpha(R.id.ll_container, (float) 1);
                }
            }
            // Always written, so states that produce no label (available, empty or unknown) clear
            // any text left on a reused view.
            helper.setText(R.id.tv_old_coupon,stateContent);
            if (!TextUtils.isEmpty(item.getYhUnit())) {
                // Example: unit "bfb" with yhNum "8" hides the currency icon and shows "8%"; any
                // other unit shows the icon and the plain "8". With an empty unit or number these
                // views keep their previous content.
                if ("bfb".equals(item.getYhUnit())) {//¥和%显示
                    helper.setVisible(R.id.tv_icon_coupon,false);
                    if (!TextUtils.isEmpty(item.getYhNum())) {
                        helper.setText(R.id.tv_money_num_coupon,item.getYhNum()+"%");
                    }
                }else{
                    helper.setVisible(R.id.tv_icon_coupon,true);
                    if (!TextUtils.isEmpty(item.getYhNum())) {
                        helper.setText(R.id.tv_money_num_coupon,item.getYhNum());
                    }
                }
            }
            if (!TextUtils.isEmpty(item.getCouponId())) {//券号
                helper.setText(R.id.tv1_coupon,"券号："+item.getCouponId());
            }
            if (!TextUtils.isEmpty(item.getRule())) {//使用规则
                helper.setText(R.id.tv2_coupon,item.getRule());
            }
            if (!TextUtils.isEmpty(item.getPlatform())) {//适用平台
                helper.setText(R.id.tv3_coupon,"适用平台："+item.getPlatform());
            }
            if (!TextUtils.isEmpty(item.getAvalTimeInfo())) {//优惠券使用时间说明
                helper.setText(R.id.tv4_coupon,item.getAvalTimeInfo());
            }
            // Visibility is set in both branches so rows without an order hide this line even on a
            // reused view.
            if (!TextUtils.isEmpty(item.getOrderId())) {//使用订单
                helper.setVisible(R.id.tv5_coupon,true);
                helper.setText(R.id.tv5_coupon,"使用订单："+item.getOrderId());
            }else{
                helper.setVisible(R.id.tv5_coupon,false);
            }
            if (!TextUtils.isEmpty(item.getUseTimeInfo())) {//使用时间
                helper.setVisible(R.id.tv6_coupon,true);
                helper.setText(R.id.tv6_coupon,"使用时间："+item.getUseTimeInfo());
            }else{
                helper.setVisible(R.id.tv6_coupon,false);
            }

        }
    }
}
