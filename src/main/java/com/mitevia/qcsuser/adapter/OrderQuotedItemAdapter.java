/*
 * Shows a quote's items as name/value rows in a ListView-style ArrayAdapter. Each row view is
 * reused through a ViewHolder stored in its tag, and xUtils fills the holder's TextView fields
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
import com.mitevia.qcsuser.model.OrderDetailsModel;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderQuotedItemAdapter extends ArrayAdapter<OrderDetailsModel.CyQuote.QuoteItems> {
    boolean isUpShow;
    public void setUpShow(boolean isupShow){
        this.isUpShow = isupShow;
    }
    public boolean isUpShow(){return isUpShow;}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderDetailsModel.CyQuote.QuoteItems bean = getItem(position);
        ViewHolder vh;
        // A fresh row is inflated when there is no view to reuse or the reused one carries no
        // holder tag, so the cast below only ever sees tags set here.
        if (convertView == null  || convertView.getTag() ==null) {
            convertView = mInflater.inflate(R.layout.item_bg_list,
                    parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.name.setText(bean.key);
        vh.value.setText(bean.value);
        return convertView;
    }
    private LayoutInflater mInflater;

    public OrderQuotedItemAdapter(Context context, List<OrderDetailsModel.CyQuote.QuoteItems> list) {
        // Resource id 0 is passed because getView inflates item_bg_list itself and never lets
        // ArrayAdapter inflate a row.
        super(context, 0, list);
        mInflater = LayoutInflater.from(context);
    }

    static class ViewHolder {
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.value)
        TextView value;
        public ViewHolder(View view) {
            // Injection must run before getView writes to name or value, since those fields are
            // set only by this call.
            x.view().inject(this, view);
        }
    }

    public ItemListener itemListener;

    public interface ItemListener {
        void showFeed(OrderDetailsModel.CyQuote.QuoteItems item, View view);
    }
}
