/*
 * Holds a page of product types from the data key and builds sorted, letter-tagged type lists from
 * a raw JSONArray. isHashFull treats an exactly full page as a sign that more may follow.
 */
package com.mitevia.qcsuser.model;

import android.text.TextUtils;

import com.mitevia.qcsuser.common.HzToPy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BsProductTypeModel extends BaseModel {
    public int totalRecord;

    /**
     * True only when cities holds exactly PageSize entries; a shorter page, or a null list, means
     * the last page was reached.
     */
    public boolean isHashFull(int PageSize) {
        if (null != cities && cities.size() == PageSize) {
            return true;
        }
        return false;
    }

    /**
     * Runs the same test and also turns the adapter's load-more on or off to match.
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter adapter) {
        if (null != cities && cities.size() == PageSize) {
            adapter.setEnableLoadMore(true);
            return true;
        }
        adapter.setEnableLoadMore(false);
        return false;
    }

    @SerializedName("data")
    public ArrayList<BsProductType> cities;//填充到list中

    public static ArrayList<BsProductType> paserBooks(JSONArray bookArry) {
        ArrayList<BsProductType> mGroups = null;
        // Null input gives null, while an array that isUseful rejects gives an empty list.
        if (bookArry == null) return mGroups;
        mGroups = new ArrayList<BsProductType>();
        if (isUseful(bookArry)) {
            for (int i = 0; i < bookArry.length(); i++) {
                JSONObject jObject = bookArry.optJSONObject(i);
                // Entries that are not JSON objects are skipped; missing keys become "" or 0
                // through optString and optInt.
                if (null != jObject) {
                    BsProductType itemBean = new BsProductType();
                    itemBean.typeName = jObject.optString("typeName");
                    itemBean.num = jObject.optInt("num");
                    itemBean.typeCode = jObject.optString("typeCode");

                        String pinyin = HzToPy.cn2py(itemBean.typeName);
                        // When cn2py returns an empty string the entry is tagged "#"; otherwise
                        // its first character is uppercased.
                        if (TextUtils.isEmpty(pinyin)) {
                            itemBean.pyACity = "#";
                        } else {
                            itemBean.pyACity = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
                        }

                    mGroups.add(itemBean);
                }
            }
        }
        //排序
        if (!mGroups.isEmpty())
            Collections.sort(mGroups, new Comparator<BsProductType>() {
                @Override
                public int compare(BsProductType o1, BsProductType o2) {
                    // Plain string order puts "#" before "A" to "Z", and Collections.sort is
                    // stable, so types with the same letter keep their array order.
                    return (o1.pyACity.compareTo(o2.pyACity));
                }
            });
        return mGroups;
    }
}
