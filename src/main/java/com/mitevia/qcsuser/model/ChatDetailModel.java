/*
 * Page of chat detail members read from the data key, with a fromJson that keeps the
 * ChatDetailModel type and the same page-full test as BsProductTypeModel.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatDetailModel extends BaseModel {
    public int totalRecord;
    public boolean isHashFull(int PageSize) {
        if (null != invoicesWorke && invoicesWorke.size() == PageSize) {
            return true;
        }
        return false;
    }

    /**
     * Unlike BaseModel.fromJson, every fallback is a ChatDetailModel, and a null parse returns one
     * with isJsonOk left false.
     */
    @Override
    public ChatDetailModel fromJson(String jsonStr) {
        ChatDetailModel resultsModel = null;
        try {
            resultsModel = ThtGosn.genGson().fromJson(jsonStr, this.getClass());
            if (resultsModel == null) {
                return new ChatDetailModel();
            }
            resultsModel.isJsonOk = true;
        } catch (JsonSyntaxException e) {
            resultsModel = new ChatDetailModel();
            resultsModel.isJsonOk = false;
        }
        return resultsModel;
    }
    /**
     * Exactly PageSize members turns on the adapter's load-more; any other count, or a null list,
     * turns it off.
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter adapter) {
        if (null != invoicesWorke && invoicesWorke.size() == PageSize) {
            adapter.setEnableLoadMore(true);
            return true;
        }
        adapter.setEnableLoadMore(false);
        return false;
    }

    @SerializedName("data")
    public ArrayList<ChatDetailBean.MemsBean> invoicesWorke;//填充到list中
}
