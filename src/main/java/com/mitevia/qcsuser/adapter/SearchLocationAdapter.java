package com.mitevia.qcsuser.adapter;

import com.amap.api.services.core.PoiItem;
import com.mitevia.qcsuser.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Shows POI search results the same way as SearchAdapter, with the title and an address joined
 * from city, area name and snippet. Here the child click is registered on R.id.location instead of
 * the address text.
 */
public class SearchLocationAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    DecimalFormat df = new DecimalFormat("#0.00");

    public SearchLocationAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {

        String name = item.getTitle();

        String address1 = item.getAdName();
        String address2 = item.getCityName();
        String address3 = item.getSnippet();

        helper.setText(R.id.storeName, name);

        helper.setText(R.id.place, address2 + address1 + address3);
        // Taps are delivered by this id, so the owner's child click handler must check
        // R.id.location, not R.id.place.
        helper.addOnClickListener(R.id.location);

    }
}
