/*
 * Binds CheckExpense records into rows showing the amount with two decimals and "元", the order
 * type, the store name and the creation time.
 */
package com.mitevia.qcsuser.adapter;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.CheckExpense;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class CMoneyExpenseAdapter extends BaseQuickAdapter<CheckExpense, BaseViewHolder> {
    /**
     * "#0.00" always gives two decimals and at least one integer digit, e.g. 5 becomes "5.00" and
     * 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    public CMoneyExpenseAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckExpense item) {
        helper.setText(R.id.amount,  df.format(item.amount) +"元");
        helper.setText(R.id.orderTypeDesc, item.orderTypeDesc);
        // A single space is put before the store name.
        helper.setText(R.id.storeName, " "+item.storeName);
        helper.setText(R.id.orderCreateTime, item.orderCreateTime);
    }
}
