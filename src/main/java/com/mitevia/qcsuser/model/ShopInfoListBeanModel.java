/*
 * Holds one page of rows under "data" as untyped maps, plus totalRecord, with the same fromJson
 * and isHashFull flow as the other page models here.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ShopInfoListBeanModel extends BaseModel {
    @SerializedName("totalRecord")
    public int totalRecord;

    /**
     * Each row is a Map keyed by JSON field name, so values come back as Object and must be cast
     * by the reader.
     */
    @SerializedName("data")
    public ArrayList<Map<String,Object>> invoicesWorke; //用于解析订单详情物料

    public boolean isHashFull(int PageSize) {
        return (invoicesWorke != null && invoicesWorke.size() == PageSize);
    }

    /*再次封装解析*/
    @Override
    public ShopInfoListBeanModel fromJson(String jsonStr) {
        ShopInfoListBeanModel resultsModel;
        try {
            //初始化一个Gson对象
            resultsModel = ThtGosn.genGson().fromJson(jsonStr, getClass());
            // A null parse is reported as a failure with isJsonOk false, matching the catch branch
            // below.
            if (resultsModel == null) {
                resultsModel = new ShopInfoListBeanModel();
                resultsModel.isJsonOk = false;
                return resultsModel;
            }
            resultsModel.isJsonOk = true;
        } catch (JsonSyntaxException e) {
            resultsModel = new ShopInfoListBeanModel();
            resultsModel.isJsonOk = false;
        }
        return resultsModel;
    }

    /**
     * With PageSize 10, 10 rows enable load-more and return true; any other count, or a null list,
     * disables it.
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter adapter) {
        boolean isHashFull = invoicesWorke != null && invoicesWorke.size() == PageSize;
        if (isHashFull) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);

        }
        return isHashFull;
    }
    
}
