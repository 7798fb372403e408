/*
 * Binds CheckLoan records into rows showing the amount, the loan time, the type name and the
 * status text in parentheses. The status code sets the colors and whether the status text is
 * shown.
 */
package com.mitevia.qcsuser.adapter;

import android.graphics.Color;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.CheckLoan;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class CMoneyLoanAdapter  extends BaseQuickAdapter<CheckLoan, BaseViewHolder> {
    /**
     * Gives two fixed decimals, e.g. 12.3 becomes "12.30" before "元" is added.
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    public CMoneyLoanAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckLoan item) {
        helper.setText(R.id.amount,  df.format(item.amount) +"元");
        helper.setText(R.id.loanTime,  item.loanTime);
        helper.setText(R.id.typeName,  item.typeName);
        helper.setText(R.id.statusDesc,  "("+item.statusDesc+")");
        // Status 1 gives the first type-name color and hides the status text. Every other status
        // gives the second color and shows the text. Only 0 and 2 also get their own status-text
        // color; any other value sets none.
        if(item.status == 1){//成功
            helper.setTextColor(R.id.typeName, Color.parseColor("#333333"));
            helper.setVisible(R.id.statusDesc,  false);
        }else{
            helper.setTextColor(R.id.typeName, Color.parseColor("#BBBBBB"));
            helper.setVisible(R.id.statusDesc,  true);
            if(item.status == 0){//待审核
                helper.setTextColor(R.id.statusDesc, Color.parseColor("#88D569"));
            }else  if(item.status == 2){//失败
                helper.setTextColor(R.id.statusDesc, Color.parseColor("#D33636"));
            }
        }
    }
}
