/*
 * Holds one page of orders from the "data" key plus totalRecord. fromJson returns a new parsed
 * instance instead of filling this one, and isHashFull checks whether the page came back full.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderModel extends BaseModel  {
    @SerializedName("totalRecord")
    public int  totalRecord;
    @SerializedName("data")
   public ArrayList<Order>  orders;

    public boolean isHashFull(int PageSize) {
        return  (orders != null && orders.size() == PageSize);
    }
    /*再次封装解析*/
    @Override
    public OrderModel fromJson(String jsonStr) {
        OrderModel resultsModel;
        try {
            //初始化一个Gson对象
            resultsModel =   ThtGosn.genGson().fromJson(jsonStr,getClass());
            // A null parse returns a fresh model without setting isJsonOk, so it keeps BaseModel's
            // default.
            if (resultsModel == null) {
                return new OrderModel();
            }
            resultsModel.isJsonOk = true;
        }catch (JsonSyntaxException e){
            resultsModel = new OrderModel();
            resultsModel.isJsonOk = false;
        }
        return resultsModel;
    }
    /**
     * With PageSize 20, a page of 20 orders enables load-more and returns true; 13 orders, 21
     * orders or a null list disable it.
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter  adapter) {
        boolean isHashFull = orders != null && orders.size() == PageSize;
        if(isHashFull){
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);

        }
        return  isHashFull ;
    }
}
