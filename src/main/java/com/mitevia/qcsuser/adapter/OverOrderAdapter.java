/*
 * Binds finished orders into list rows for BaseQuickAdapter, showing price, store name and finish
 * date. Each row offers evaluate and logistics buttons, whose clicks are routed to the adapter's
 * item-child click listener.
 */
package com.mitevia.qcsuser.adapter;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.OverOrder;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class OverOrderAdapter extends BaseQuickAdapter<OverOrder, BaseViewHolder> {
    DecimalFormat df = new DecimalFormat("#0.00");
    public OverOrderAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }
    @Override
    protected  void convert(BaseViewHolder helper,OverOrder item) {
        // The price is masked as **** when the stored roleTypeId is "1"; a missing value reads as
        // "-1" and shows the real price.
        if("1".equals(SharedPrefUtil.getString(AppContext.getInstance().getApplicationContext(),"roleTypeId", "-1"))) {
            helper.setText(R.id.price, "****");
        }else {
            helper.setText(R.id.price, item.price);
        }
        helper.setText(R.id.storeName, item.storeName);
        helper.setText(R.id.finishDate, item.finishDate);
        // Both buttons are hidden first so a reused holder does not keep them. Evaluate reappears
        // only when isEvaluate is 0, and logistics only when sendComponent is 1.
        helper.setVisible(R.id.evaluate,false);
        helper.setVisible(R.id.logistics,false);
        if(item.isEvaluate==0){
            helper.setVisible(R.id.evaluate,true);
        }
        if(item.sendComponent==1){
            helper.setVisible(R.id.logistics,true);
        }
        helper.addOnClickListener(R.id.evaluate).addOnClickListener(R.id.logistics);
    }
}
