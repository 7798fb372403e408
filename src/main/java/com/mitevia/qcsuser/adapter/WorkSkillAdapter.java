/*
 * Binds each skill entry to a list row. The row shows the skill name, hides the iv_yrz view and
 * sets the root background to one fixed drawable.
 */
package com.mitevia.qcsuser.adapter;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.WorkerInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WorkSkillAdapter extends BaseQuickAdapter<WorkerInfoBean.SkillList, BaseViewHolder> {
    public WorkSkillAdapter(int id, List<WorkerInfoBean.SkillList> data){
        super(id,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkerInfoBean.SkillList item) {
        helper.setText(R.id.tv_jn, item.skillName);
        // Rows are recycled, so the hidden state and the background are set again on every bind
        // rather than left to whatever the row showed last.
        helper.setVisible(R.id.iv_yrz,false);
        helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_bsitem_bg_no);
    }
}
