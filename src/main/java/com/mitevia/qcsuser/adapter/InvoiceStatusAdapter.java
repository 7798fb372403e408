/*
 * Shows invoice status rows with the prefixed issue time, company and type. An invoiceFlag of 1 is
 * labelled as a plain invoice and any other value as a VAT invoice. Status codes 1, 2 and 3 each
 * get their own icon.
 */
package com.mitevia.qcsuser.adapter;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.InvoiceStatus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class InvoiceStatusAdapter extends BaseQuickAdapter<InvoiceStatus, BaseViewHolder> {
    DecimalFormat df = new DecimalFormat("#0.00");

    public InvoiceStatusAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceStatus item) {
        helper.setText(R.id.createTime, "开票时间: " + item.createTime);
        helper.setText(R.id.companyName, item.companyName);
        helper.setText(R.id.miType, item.miType);
        if (item.invoiceFlag == 1) {
            helper.setText(R.id.invoiceFlag, "普通发票");
        } else {
            helper.setText(R.id.invoiceFlag, "增值税发票");
        }
        if (item.statusCode == 1) {
            // 已申请
            helper.setImageResource(R.id.statusCode, R.mipmap.icon_status_start);
        } else if (item.statusCode == 2) {
            // 正在开票中
            helper.setImageResource(R.id.statusCode, R.mipmap.icon_status_ing);
        } else if (item.statusCode == 3) {
            // 开票成功,点击可查看详情
            helper.setImageResource(R.id.statusCode, R.mipmap.icon_status_end);
        } else if (item.statusCode == 3) {
            // 审核中
            helper.setImageResource(R.id.statusCode, R.mipmap.icon_status_starting);
        } else {
            // Codes outside 1 to 3 clear the image, so a recycled row does not show the icon of
            // its previous item.
            helper.setImageDrawable(R.id.statusCode, null);
        }
    }
}
