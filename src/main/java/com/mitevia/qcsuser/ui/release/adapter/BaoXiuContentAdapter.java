/*
 * A read-only ListView adapter for RepairsContent entries. Each row shows content, unit, quantity
 * and need-repair text. Four optional sections (actual completed quantity, repair status,
 * no-repair reason and remarks) appear only when their model value is non-empty. It takes no
 * listener, and it disables the three main fields after filling them, so rows accept no edits.
 */
package com.mitevia.qcsuser.ui.release.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.release.model.RepairsContent;

import java.util.List;

public class BaoXiuContentAdapter extends BaseAdapter {
    private Context   context;
    private List<RepairsContent> list;
    private int tag;
    public BaoXiuContentAdapter(Context context, List<RepairsContent> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView. Every visibility below is set
        // explicitly, so the layout defaults don't matter for the optional sections.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_order_bx_content_layout, parent, false);
        TextView etContent = (TextView) view.findViewById(R.id.ed_content);
        TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
        //是否需要报修
        TextView tv_isNeedRepair=(TextView) view.findViewById(R.id.tv_isNeedRepair);
        //实际完成数量
        LinearLayout ll_real_num=(LinearLayout)view.findViewById(R.id.ll_real_num);
        TextView tv_real_num=(TextView) view.findViewById(R.id.tv_real_num);
        //报修状态
        LinearLayout ll_isRepair=(LinearLayout)view.findViewById(R.id.ll_isRepair);
        TextView tv_isRepair=(TextView) view.findViewById(R.id.tv_isRepair);
        //不报修的原因
        LinearLayout ll_unRepairReason=(LinearLayout)view.findViewById(R.id.ll_unRepairReason);
        TextView tv_unRepairReason=(TextView) view.findViewById(R.id.tv_unRepairReason);
        //备注
        RelativeLayout ll_remarks=(RelativeLayout) view.findViewById(R.id.ll_remarks);
        TextView tv_remarks=(TextView) view.findViewById(R.id.tv_remarks);


        // The first four fields keep the layout's default text when empty. Each optional section
        // instead follows one rule: a non-empty value shows its container with the text, and an
        // empty or null value sets the container to GONE, so no blank label appears.
        RepairsContent model = list.get(position);
        if(!TextUtils.isEmpty(model.getContent())){
            etContent.setText(model.getContent());
        }
        if(!TextUtils.isEmpty(model.getUnit())){
            tv_unit.setText(model.getUnit());
        }
        if(!TextUtils.isEmpty(model.getNum())){
            tvNum.setText(model.getNum());
        }
       if(!TextUtils.isEmpty(model.getIsNeedRepair())){
           tv_isNeedRepair.setText( model.getIsNeedRepair());
       }
       //实际完成数量
       if(!TextUtils.isEmpty(model.getRealityNum())){
           // For example, a realityNum of "3" shows the actual-quantity row reading 3, while an
           // empty realityNum removes that row from the layout entirely.
           ll_real_num.setVisibility(View.VISIBLE);
           tv_real_num.setText(model.getRealityNum());
       }else {
           ll_real_num.setVisibility(View.GONE);
       }

        //报修状态
        if(!TextUtils.isEmpty(model.getRepairsStatus())){
            ll_isRepair.setVisibility(View.VISIBLE);
            tv_isRepair.setText(model.getRepairsStatus());
        }else {
            ll_isRepair.setVisibility(View.GONE);
        }

        //不报修的原因
        if(!TextUtils.isEmpty(model.getNoRepairsReason())){
            ll_unRepairReason.setVisibility(View.VISIBLE);
            tv_unRepairReason.setText(model.getNoRepairsReason());
        }else {
            ll_unRepairReason.setVisibility(View.GONE);
        }

        //备注
        if(!TextUtils.isEmpty(model.getRemarks())){
            ll_remarks.setVisibility(View.VISIBLE);
            tv_remarks.setText(model.getRemarks());
        }else {
            ll_remarks.setVisibility(View.GONE);
        }

        // These are disabled after their text is set, so the row is display only, matching the
        // detail use of this adapter.
        tv_unit.setEnabled(false);
        etContent.setEnabled(false);
        tvNum.setEnabled(false);
        return view;
    }


}
