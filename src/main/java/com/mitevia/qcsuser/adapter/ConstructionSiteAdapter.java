/*
 * Lists search results in a RecyclerView with name and address, and hands the tapped item to a
 * listener given at construction, which decides what to do with the chosen address.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.view.View;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.SearchBean;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.List;

public class ConstructionSiteAdapter extends CommonAdapter<SearchBean> {

    /**
     * Must be non-null before any row is tapped, since the click handler calls it directly.
     */
    private ConstructionSiteAdapterListener listener;

    public ConstructionSiteAdapter(Context context, int layoutId, List<SearchBean> datas, ConstructionSiteAdapterListener listener) {
        super(context, layoutId, datas);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, final SearchBean item) {
        holder.setText(R.id.tv_name,item.getItemName());
        holder.setText(R.id.tv_address,item.getItemAddress());

        // The item is captured as final, so the handler passes the bean bound to this row at bind
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setAddress(item);
            }
        });


    }

    /**
     * Callback through which the host receives the selected search result.
     */
    public interface ConstructionSiteAdapterListener{
        void setAddress(SearchBean bean);
    }
}
