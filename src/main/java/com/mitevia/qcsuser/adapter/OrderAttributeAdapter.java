/*
 * Shows order attributes as name/value rows in an AdapterView, using a convertView with a tagged
 * holder. getView inflates hf_attribute_item only when no reusable tagged view is supplied. It
 * then copies the attribute's name and value into the holder's two TextViews.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.OrderDetailsModel;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderAttributeAdapter extends ArrayAdapter<OrderDetailsModel.Attribute.OrderAttribute> {
    private LayoutInflater mInflater;
    public ItemListener itemListener;
    boolean isUpShow;

    public void setUpShow(boolean upShow) {
        isUpShow = upShow;
    }

    public boolean isUpShow() {
        return isUpShow;
    }

    public OrderAttributeAdapter(Context context, List<OrderDetailsModel.Attribute.OrderAttribute> list) {
        // Resource id 0 is passed because getView inflates its own layout and never calls
        // ArrayAdapter's default view creation.
        super(context, 0, list);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderDetailsModel.Attribute.OrderAttribute bean = getItem(position);
        ViewHolder vh;
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.hf_attribute_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.name.setText(bean.name);
        vh.value.setText(bean.value);
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.value)
        TextView value;

        public ViewHolder(View view) {
            // xUtils fills the @ViewInject fields from the given view, so name and value are ready
            // before getView binds them.
            x.view().inject(this, view);
        }
    }

    public interface ItemListener {
        void showFeed(OrderDetailsModel.Attribute.OrderAttribute attribute, View view);
    }


}
