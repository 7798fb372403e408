/*
 * Renders each ButtonModel as a TextView labelled with its button name on a rounded rectangle
 * built in code. The rectangle is grey when getIsLick returns "0" and otherwise takes the model's
 * own colour.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.orderDetail.ButtonModel;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

public class OrderButtonAdapter extends CommonAdapter<ButtonModel> {


    public OrderButtonAdapter(Context context, int layoutId, List<ButtonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(com.zhy.base.adapter.ViewHolder holder, ButtonModel item) {
        TextView tv_name = holder.getView(R.id.tv_bottom);
        tv_name.setText(item.getButtonName());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(10);
        // The constant comes first so a null isLick falls into the colour branch; a null btnColor
        // leaves the new drawable without a fill colour. setCornerRadius takes pixels, so 10 is
        // not scaled by density.
        if ("0".equals(item.getIsLick())) {
            drawable.setColor(Color.parseColor("#BBBBBB"));
        } else {
            if (item.getBtnColor()!=null)
                drawable.setColor(Color.parseColor(item.getBtnColor()));
        }
        tv_name.setBackground(drawable);


    }


}
