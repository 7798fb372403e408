/*
 * Lists map POI search results, with the title as the store name and an address built from city,
 * area name and snippet. Taps on the address text go to the item child click listener.
 */
package com.mitevia.qcsuser.adapter;

import com.amap.api.services.core.PoiItem;
import com.mitevia.qcsuser.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    DecimalFormat df = new DecimalFormat("#0.00");

    public SearchAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {

        String name = item.getTitle();

        String address1 = item.getAdName();
        String address2 = item.getCityName();
        String address3 = item.getSnippet();

        helper.setText(R.id.storeName, name);

        // The parts are joined with no separators in the order city, area, snippet. For example,
        // "Shanghai", "Pudong" and "Century Ave 100" become "ShanghaiPudongCentury Ave 100".
        helper.setText(R.id.place, address2 + address1 + address3);
        helper.addOnClickListener(R.id.place);

    }
}
