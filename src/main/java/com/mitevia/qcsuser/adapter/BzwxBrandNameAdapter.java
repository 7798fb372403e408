/*
 * Shows shop names from ShopVoBean items in a BaseQuickAdapter list, using the row layout the
 * caller passes in.
 */
package com.mitevia.qcsuser.adapter;

import android.text.TextUtils;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.release.newVerson.ShopVoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BzwxBrandNameAdapter extends BaseQuickAdapter<ShopVoBean, BaseViewHolder> {

    public BzwxBrandNameAdapter(int layoutResId, List<ShopVoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopVoBean item) {
        // An empty shop name skips setText, so tv_name keeps whatever it already shows.
        if (!TextUtils.isEmpty(item.getShopName())) {
            helper.setText(R.id.tv_name, item.getShopName());
        }
    }
}
