/*
 * Fills each list-view row from a city item by writing its area name into the row's name view; no
 * selection state is tracked.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.CityM;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

public class ChoiceAddressCityAdapter extends CommonAdapter<CityM.DataBean> {


    public ChoiceAddressCityAdapter(Context context, int layoutId, List<CityM.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, CityM.DataBean item) {
        TextView tv_Name = holder.getView(R.id.popu_recy2_tv_name);
        tv_Name.setText(item.getAreaName());

    }

}
