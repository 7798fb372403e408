/*
 * Supplies views for BrandEntity items to the indexable list library. It creates the title view
 * for the index headers and a row holder for each brand, and binds the brand's name into that
 * holder. IndexableAdapter, the base class, decides when each view is created and bound.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.BrandEntity;

import me.yokeyword.indexablelistview.IndexableAdapter;

public class BrandNameAdapter extends IndexableAdapter<BrandEntity> {
    private Context mContext;

    public BrandNameAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected TextView onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_brand_name_index_layout, parent, false);
        // The library receives only the TextView inside the inflated title layout, not the layout
        // root.
        return (TextView) view.findViewById(R.id.tv_stick);
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_brand_name_layout, parent, false);
        return new BrandViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, BrandEntity cityEntity) {
        // The cast holds because onCreateViewHolder only ever returns BrandViewHolder instances.
        BrandViewHolder cityViewHolder = (BrandViewHolder) holder;
        cityViewHolder.tvCity.setText(cityEntity.getName());
    }

    /**
     * Holds the name TextView for one row, found once when the holder is built.
     */
    class BrandViewHolder extends ViewHolder {
        TextView tvCity;

        public BrandViewHolder(View view) {
            super(view);
            tvCity = (TextView) view.findViewById(R.id.tv_name);
        }
    }

}
