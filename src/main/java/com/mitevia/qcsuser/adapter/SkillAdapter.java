/*
 * Binds each SkillModel to a row with its name in the text view and item.image set as the list
 * icon, so image must hold a drawable resource id.
 */
package com.mitevia.qcsuser.adapter;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.SkillModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SkillAdapter extends BaseQuickAdapter<SkillModel, BaseViewHolder> {

    public SkillAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SkillModel item) {
        helper.setText(R.id.text, item.name);
        helper.setImageResource(R.id.img_list_item,item.image);
    }

}
