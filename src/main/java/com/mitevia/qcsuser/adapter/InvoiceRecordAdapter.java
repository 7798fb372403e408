/*
 * Shows invoice application records with the prefixed application date, company, invoice type name
 * and price, and picks the status icon: status "1" gets one icon, and any other value, null
 * included, gets the other.
 */
package com.mitevia.qcsuser.adapter;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.InvoiceStatus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class InvoiceRecordAdapter extends BaseQuickAdapter<InvoiceStatus, BaseViewHolder> {
    DecimalFormat df = new DecimalFormat("#0.00");

    public InvoiceRecordAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceStatus item) {

        helper.setText(R.id.createTime, "申请日期: " + item.createTime);
        helper.setText(R.id.companyName, item.companyName);
        helper.setText(R.id.miType, item.miTypeName);
        helper.setText(R.id.price, item.price);

        // The literal is the receiver, so a null status does not throw and falls to the else icon.
        if ("1".equals(item.status)) {
            helper.setImageResource(R.id.statusCode, R.mipmap.icon_kping);
        } else {
            helper.setImageResource(R.id.statusCode, R.mipmap.icon_kped);
        }
    }
}
