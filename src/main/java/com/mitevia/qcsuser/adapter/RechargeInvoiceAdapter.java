/*
 * Renders recharge records that can be invoiced, showing the amount with two decimals followed by
 * "元" and the top-up time. When invoiceFlag is "1", the row is greyed, shows the issued status
 * icon and hides the checkbox. Any other value gives a white row with a visible checkbox. The
 * check image always follows isCkeck.
 */
package com.mitevia.qcsuser.adapter;

import android.view.View;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.StayInvoice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 待开发票列表
 */

public class RechargeInvoiceAdapter extends BaseQuickAdapter<StayInvoice, BaseViewHolder> {

    /**
     * The pattern always gives two decimals and at least one integer digit. For example, 5 becomes
     * "5.00" and 1234.5 becomes "1234.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    public RechargeInvoiceAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StayInvoice item) {
        helper.setText(R.id.price, df.format(item.amount) + "元");
        helper.setText(R.id.workEndTime, "充值时间:" + item.topUpTime);
        if ("1".equals(item.invoiceFlag)) {
            helper.setBackgroundColor(R.id.layout_item_bg, 0xdddddddd);
            helper.setVisible(R.id.iv_status, true);
            helper.setImageResource(R.id.iv_status, R.mipmap.icon_kped);
            helper.getView(R.id.checkimage).setVisibility(View.INVISIBLE);
        } else {
            helper.setVisible(R.id.iv_status, false);
            helper.setBackgroundColor(R.id.layout_item_bg, 0xffffffff);
            helper.getView(R.id.checkimage).setVisibility(View.VISIBLE);
        }
        // The check image is set even on invoiced rows, where the checkbox is invisible, so it is
        // correct if the flag later changes.
        if (item.isCkeck) {
            helper.setImageResource(R.id.checkimage, R.mipmap.icon_invoice_checkp);
        } else {
            helper.setImageResource(R.id.checkimage, R.mipmap.icon_invoice_checkn);
        }
    }
}
