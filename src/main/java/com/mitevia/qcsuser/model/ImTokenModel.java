/*
 * Holds one page of ImTokenBean records parsed from the data key, with a total count. fromJson
 * deserialises with Gson and marks the returned model's isJsonOk. The isHashFull pair tells the
 * caller, and optionally the adapter, whether a full page arrived and more loading should be
 * offered.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImTokenModel extends BaseModel {
    @SerializedName("data")
    public ArrayList<ImTokenBean> invoicesWorke;
    public int totalRecord;//总记录


    /**
     * 保存一页数据后，是否显示加载更过
     */
    public boolean isHashFull(int PageSize) {
        return invoicesWorke != null && invoicesWorke.size() == PageSize;
    }

    @Override
    public ImTokenModel fromJson(String jsonStr) {
        ImTokenModel resultsModel;
        try {
            resultsModel = ThtGosn.genGson().fromJson(jsonStr, this.getClass());
            // Unlike the other models here, a null parse result explicitly returns a model marked
            // isJsonOk false.
            if (resultsModel == null) {
                resultsModel = new ImTokenModel();
                resultsModel.isJsonOk = false;
                return resultsModel;
            }
            resultsModel.isJsonOk = true;
        } catch (JsonSyntaxException e) {
            resultsModel = new ImTokenModel();
            resultsModel.isJsonOk = false;
        }
        return resultsModel;
    }

    /**
     * 保存一页数据后，是否显示加载更过
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter adapter) {
        boolean result = true;
        // For example, PageSize 20 with 20 tokens enables load-more and returns true, while 19
        // tokens or a null list disables it and returns false.
        if (invoicesWorke != null && invoicesWorke.size() == PageSize) {
            adapter.setEnableLoadMore(true);
            result = true;
        } else {
            adapter.setEnableLoadMore(false);
            result = false;
        }
        return result;
    }
}
