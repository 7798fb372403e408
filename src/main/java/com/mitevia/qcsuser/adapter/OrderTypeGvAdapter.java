/*
 * Feeds a grid of order types, where each cell shows the type's name and an icon picked from its
 * string id. A new cell is inflated on every getView call, so no view is recycled and no holder is
 * kept.
 */
package com.mitevia.qcsuser.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.OrderTypeModel;

import java.util.List;

public class OrderTypeGvAdapter extends BaseAdapter {

    private Activity context;
    private List<OrderTypeModel.TypeBean> list;

    public OrderTypeGvAdapter(Activity context, List<OrderTypeModel.TypeBean> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // A null list reports zero cells, so the grid draws nothing rather than calling size on
        // null.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids follow positions rather than the types
        // themselves when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflating with a null root drops the layout parameters declared on the root of
        // item_order_type, and the incoming view is ignored.
        view = LayoutInflater.from(context).inflate(R.layout.item_order_type, null);
        LinearLayout layout_type = (LinearLayout) view.findViewById(R.id.layout_order_type);
        ImageView img_type = (ImageView) view.findViewById(R.id.img_orderType);
        TextView tv_type = (TextView) view.findViewById(R.id.tv_orderType);
        // A null or empty name leaves the layout's own text in place.
        if (!TextUtils.isEmpty(list.get(i).getName())) tv_type.setText(list.get(i).getName());
        // Ids 5, 201 and 304 and any unlisted id set no image, leaving whatever icon the layout
        // defines. A null id throws NullPointerException from the string switch.
        switch (list.get(i).getId()) {
            case "1":
                img_type.setImageResource(R.mipmap.ro_type_hjaz);
                break;
            case "2":
                img_type.setImageResource(R.mipmap.ro_type_bswx);
                break;
            case "3":
                img_type.setImageResource(R.mipmap.ro_type_bsaz);
                break;
            case "5":
                break;
            case "101":
                img_type.setImageResource(R.mipmap.ro_type_zmaz);
                break;
            case "102":
                img_type.setImageResource(R.mipmap.ro_type_zmwx);
                break;
            case "103":
                img_type.setImageResource(R.mipmap.ro_type_tg);
                break;
            case "201":
                break;
            case "301":
                img_type.setImageResource(R.mipmap.ro_type_djaz);
                break;
            case "302":
                img_type.setImageResource(R.mipmap.ro_type_djwx);
                break;
            case "303":
                img_type.setImageResource(R.mipmap.ro_type_dpwb);
                break;
            case "304":
                break;
            case "999":
                img_type.setImageResource(R.mipmap.ro_type_qt);
                break;
            default:
                break;
        }
        return view;
    }
}
