/*
 * Holds a page of cities and builds a city list from a raw JSON array. Each city is tagged with an
 * uppercase initial, and the list is sorted by it so it can be grouped alphabetically. The
 * isHashFull pair reports whether the loaded page is full, and the adapter variant also switches
 * load-more on or off.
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

/**
 * 类描述：获取省市县-城市
 */
public class CityModel extends BaseModel {
    public int totalRecord;//总记录
    @SerializedName("data")
    public ArrayList<City> cities;

    /**
     * 保存一页数据后，是否显示加载更过
     */
    public boolean isHashFull(int PageSize) {
        return cities != null && cities.size() == PageSize;
    }

    /**
     * 保存一页数据后，是否显示加载更过
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter adapter) {
        boolean result = true;
        if (cities != null && cities.size() == PageSize) {
            adapter.setEnableLoadMore(true);
            result = true;
        } else {
            adapter.setEnableLoadMore(false);
            result = false;
        }
        return result;
    }

    public static ArrayList<City> paserBooks(JSONArray jsonArray) {
        ArrayList<City> beans = null;
        // A null array gives null, while an array that isUseful rejects gives an empty list, so
        // callers must handle both.
        if (jsonArray == null) {
            return beans;
        }
        beans = new ArrayList<City>();
        if (isUseful(jsonArray)) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.optJSONObject(i);
                if (jObject == null) {
                    continue;
                }
                City itemBean = new City();
                itemBean.areaCode = jObject.optString("areaCode");
                itemBean.areaName = jObject.optString("areaName");
                // The initial is the first character of HzToPy's conversion of areaName. An empty
                // result falls back to "#", and a conversion starting with "b" becomes "B".
                String py = HzToPy.cn2py(itemBean.areaName);
                if (TextUtils.isEmpty(py)) {
                    itemBean.pyACity = "#";
                } else {
                    itemBean.pyACity = py.substring(0, 1).toUpperCase(Locale.CHINA);
                }
                beans.add(itemBean);
            }
        }
        if (!beans.isEmpty()) {
            // Sorting compares the initial only, so cities sharing a letter keep their input order
            // because Collections.sort is stable.
            Collections.sort(beans, new Comparator<City>() {
                @Override
                public int compare(City o1, City o2) {
                    return o1.pyACity.compareTo(o2.pyACity);
                }
            });
        }

        return beans;
    }
}
