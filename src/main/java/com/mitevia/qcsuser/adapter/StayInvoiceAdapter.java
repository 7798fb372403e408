/*
 * Renders work orders awaiting an invoice: store name, price with two decimals followed by "元",
 * person name and completion time. Rows flagged older than a year get a grey background, and the
 * check icon follows isCkeck.
 */
package com.mitevia.qcsuser.adapter;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.StayInvoice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 待开发票列表
 */

public class StayInvoiceAdapter extends BaseQuickAdapter<StayInvoice, BaseViewHolder> {

    DecimalFormat df = new DecimalFormat("#0.00");

    public StayInvoiceAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StayInvoice item) {
        helper.setText(R.id.storeName, item.storeName);
        helper.setText(R.id.price, df.format(item.price) + "元");
        helper.setText(R.id.name, item.name);
        helper.setText(R.id.workEndTime, item.workEndTime);
        // Both branches set the background so a recycled row never keeps the grey of an older
        // order.
        if (item.isOneYearAgo) {
            helper.setBackgroundColor(R.id.layout_item_bg, 0xdddddddd);
        } else {
            helper.setBackgroundColor(R.id.layout_item_bg, 0xffffffff);
        }
        if (item.isCkeck) {
            helper.setImageResource(R.id.checkimage, R.mipmap.icon_invoice_checkp);
        } else {
            helper.setImageResource(R.id.checkimage, R.mipmap.icon_invoice_checkn);
        }
    }
}
