/*
 * Binds each positive evaluation tag to a list row, showing the tag text and its count in
 * parentheses. For example, a tag with count 3 is shown with "(+3)" beside it.
 */
package com.mitevia.qcsuser.adapter;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.WorkerInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class WorkHPAdapter extends BaseQuickAdapter<WorkerInfoBean.GoodEvaluateTags, BaseViewHolder> {
    DecimalFormat df = new DecimalFormat("#0.00");

    public WorkHPAdapter(int id, List<WorkerInfoBean.GoodEvaluateTags> data){
        super(id,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkerInfoBean.GoodEvaluateTags item) {
        helper.setText(R.id.tv_hp,item.positiveTag);
        // The count is joined into the string directly, so a count of 0 shows as "(+0)".
        helper.setText(R.id.iv_yrz,"(+"+item.count+")");
    }
}
