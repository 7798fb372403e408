/*
 * Fills a list view with invoice order rows showing order id, end time, store name and price in
 * yuan. Row views are reused through a holder kept in the view's tag, whose fields xUtils injects
 * from the annotated ids.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.InvoiceDetailsModel;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InvoiceOrderAdapter extends ArrayAdapter<InvoiceDetailsModel.DOrder> {
    private LayoutInflater mInflater;
    public ItemListener itemListener;
    /**
     * Set and read by callers through setUpShow and isUpShow; getView does not consult it.
     */
    boolean isUpShow;

    public void setUpShow(boolean upShow) {
        isUpShow = upShow;
    }

    public boolean isUpShow() {
        return isUpShow;
    }

    public InvoiceOrderAdapter(Context context, List<InvoiceDetailsModel.DOrder> list) {
        // A resource id of 0 works here because getView is overridden and inflates its own layout.
        super(context, 0, list);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InvoiceDetailsModel.DOrder bean = getItem(position);
        ViewHolder vh;
        // A view without a tag is inflated afresh, so only views that carry a holder are cast and
        // reused.
        if (null == convertView || null == convertView.getTag()) {
            convertView = mInflater.inflate(R.layout.invoice_detail_ordersitem, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.orderId.setText(bean.orderId);
        vh.workEndTime.setText(bean.workEndTime);
        vh.storeName.setText(bean.storeName);
        // The yuan suffix is appended by string concatenation, so a null price shows as "null元".
        vh.price.setText(bean.price+"元");

        return convertView;
    }

    /**
     * Callback taking an order item and its view, for the host to implement.
     */
    public interface ItemListener {
        void showFeed(InvoiceDetailsModel.DOrder item, View v);
    }

    static class ViewHolder {
        @ViewInject(R.id.orderId)
        TextView orderId;
        @ViewInject(R.id.workEndTime)
        TextView workEndTime;
        @ViewInject(R.id.storeName)
        TextView storeName;
        @ViewInject(R.id.price)
        TextView price;

        /**
         * Binds each annotated field to the view with that id inside the given row.
         */
        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
