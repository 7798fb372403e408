/*
 * Holds one page of OverOrder rows under "data" plus totalRecord. fromJson builds a new instance
 * rather than filling this one, and isHashFull decides whether more pages may exist.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OverOrderModel extends BaseModel {
    @SerializedName("totalRecord")
    public int totalRecord;//总数

    @SerializedName("data")
    public ArrayList<OverOrder> invoices;//分页数据


    public boolean isHashFull(int PageSize) {
        return (invoices != null && invoices.size() == PageSize);
    }

    /*再次封装解析*/
    @Override
    public OverOrderModel fromJson(String jsonStr) {
        OverOrderModel resultsModel;
        try {
            //初始化一个Gson对象
            resultsModel = ThtGosn.genGson().fromJson(jsonStr, getClass());
            // A null parse returns a fresh model without setting isJsonOk, so it keeps BaseModel's
            // default.
            if (resultsModel == null) {
                return new OverOrderModel();
            }
            resultsModel.isJsonOk = true;
        } catch (JsonSyntaxException e) {
            resultsModel = new OverOrderModel();
            resultsModel.isJsonOk = false;
        }
        return resultsModel;
    }

    /**
     * With PageSize 10, 10 invoices turn load-more on; 4 invoices or a null list turn it off.
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter adapter) {
        boolean isHashFull = invoices != null && invoices.size() == PageSize;
        if (isHashFull) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);

        }
        return isHashFull;
    }
}
