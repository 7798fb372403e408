/*
 * Binds CheckRecharge records into rows showing the amount with two decimals and "元", the top-up
 * type and the top-up time.
 */
package com.mitevia.qcsuser.adapter;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.CheckRecharge;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class CMoneyRechargeAdapter  extends BaseQuickAdapter<CheckRecharge, BaseViewHolder> {
    /**
     * Gives two fixed decimals, e.g. 100 becomes "100.00".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    public CMoneyRechargeAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckRecharge item) {
        helper.setText(R.id.amount,  df.format(item.amount) +"元");
        helper.setText(R.id.topUpType, item.topUpType);
        helper.setText(R.id.topUpTime, item.topUpTime);
    }
}
