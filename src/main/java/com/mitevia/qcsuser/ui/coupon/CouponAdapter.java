/*
 * Binds one coupon bean to one row of item_activity_coupon, setting the state label, the discount
 * amount in its percent or currency form, and the coupon's text fields. Rows are reused, so
 * convert first restores the state label's original colour, saved in a view tag, before applying
 * any state colour.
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

/**
 * 优惠券的
 */

public class CouponAdapter extends BaseQuickAdapter<CouponInvoiceModel.DataBean, BaseViewHolder> {

    public CouponAdapter(int layoutResId, List<CouponInvoiceModel.DataBean> data) {
        super(layoutResId, data);
        // Holds the same list object the caller passed, which in CouponActivity is its Temp_list.
        list = data;
    }

    List<CouponInvoiceModel.DataBean> list;
    /**
     * This is a field, not a local. It is cleared at the start of each bind, so a row whose state is
     * empty or not one of the four codes shows no state text.
     */
    private String stateContent = "";


    @Override
    protected void convert(BaseViewHolder helper, CouponInvoiceModel.DataBean item) {
        // A null item leaves the recycled row as it was.
        if (item != null) {
            // 状态：yy已使用 gq已过期 kgq即将过期 ky可用
            stateContent = "";
            TextView stateView = helper.getView(R.id.tv_old_coupon);
            // On the first bind of a view, its original text colours are saved in a tag keyed by
            // the view's id. Every bind restores them, so a row once shown as "yy" does not keep
            // that colour when reused for a "gq" coupon.
            if (stateView.getTag(R.id.tv_old_coupon) == null) {
                stateView.setTag(R.id.tv_old_coupon, stateView.getTextColors());
            }
            stateView.setTextColor((ColorStateList) stateView.getTag(R.id.tv_old_coupon));
            if (!TextUtils.isEmpty(item.getState())) {
                if ("yy".equals(item.getState())) {
                    stateContent = "已使用";
                    // Only "yy" sets its own text colour; the other states use the view's
                    // original colour, restored above.
                    helper.setTextColor(R.id.tv_old_coupon, Color.parseColor("#62C19F"));
                } else if ("gq".equals(item.getState())) {
                    stateContent = "已过期";
                } else if ("kgq".equals(item.getState())) {
                    stateContent = "即将过期";
                } else if ("ky".equals(item.getState())) {
                    stateContent = "";
                }
            }
            helper.setText(R.id.tv_old_coupon, stateContent);

            if (!TextUtils.isEmpty(item.getYhUnit())) {
                // "bfb" hides the icon view and adds a percent sign, so yhNum "85" shows as "85%";
                // any other non-empty unit shows the icon and the bare number. With an empty unit
                // neither view is set on this bind.
                if ("bfb".equals(item.getYhUnit())) {
                    helper.setVisible(R.id.tv_icon_coupon, false);
                    if (!TextUtils.isEmpty(item.getYhNum())) {
                        if (item.getYhNum().length() > 3) {

                        }
                        helper.setText(R.id.tv_money_num_coupon, item.getYhNum() + "%");
                    }

                } else {
                    helper.setVisible(R.id.tv_icon_coupon, true);
                    if (!TextUtils.isEmpty(item.getYhNum())) {
                        helper.setText(R.id.tv_money_num_coupon, item.getYhNum());
                    }
                }
            }

            // 券号
            if (!TextUtils.isEmpty(item.getCouponId()))
                helper.setText(R.id.tv1_coupon, "券号：" + item.getCouponId());
            // 规则描述
            if (!TextUtils.isEmpty(item.getRule()))
                helper.setText(R.id.tv2_coupon, item.getRule());
            // 适用平台
            if (!TextUtils.isEmpty(item.getPlatform()))
                helper.setText(R.id.tv3_coupon, "适用平台：" + item.getPlatform());
            // 有效期
            if (!TextUtils.isEmpty(item.getAvalTimeInfo()))
                helper.setText(R.id.tv4_coupon, item.getAvalTimeInfo());

        }
    }


}
