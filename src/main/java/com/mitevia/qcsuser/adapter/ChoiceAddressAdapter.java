/*
 * Shows area names in a list view, colouring a name blue when the area's select flag is set and
 * black otherwise, so the highlight follows the data item rather than the reused row view.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.ProvinceListM;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

public class ChoiceAddressAdapter extends CommonAdapter<ProvinceListM.AreaBean> {


    public ChoiceAddressAdapter(Context context, int layoutId, List<ProvinceListM.AreaBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, ProvinceListM.AreaBean item) {
        TextView tv_Name = holder.getView(R.id.popu_recy2_tv_name);
        tv_Name.setText(item.getAreaName());

        // Both branches set a colour because rows are reused; setting only the blue case would
        // leave a recycled row blue.
        if(item.isSelect()){
            tv_Name.setTextColor(mContext.getResources().getColor(R.color.blue));
        }else{
            tv_Name.setTextColor(mContext.getResources().getColor(R.color.black));
        }

    }

}
