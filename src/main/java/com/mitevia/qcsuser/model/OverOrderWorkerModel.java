/*
 * Holds one page of worker quote entries (OverOrderWorker.CwqiListBean under "data") plus
 * totalRecord. fromJson returns a new instance, and isHashFull checks whether the page came back
 * full.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OverOrderWorkerModel extends BaseModel {
    @SerializedName("totalRecord")
    public int totalRecord;

    @SerializedName("data")
    public ArrayList<OverOrderWorker.CwqiListBean> invoicesWorke;

    public boolean isHashFull(int PageSize) {
        return (invoicesWorke != null && invoicesWorke.size() == PageSize);
    }

    /*再次封装解析*/
    @Override
    public OverOrderWorkerModel fromJson(String jsonStr) {
        OverOrderWorkerModel resultsModel;
        try {
            //初始化一个Gson对象
            resultsModel = ThtGosn.genGson().fromJson(jsonStr, getClass());
            // Unlike OrderModel and OverOrderModel, a null parse here explicitly sets isJsonOk to
            // false, so it reads as a failure.
            if (resultsModel == null) {
                resultsModel = new OverOrderWorkerModel();
                resultsModel.isJsonOk = false;
                return resultsModel;
            }
            resultsModel.isJsonOk = true;
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught; the fallback model has a null invoicesWorke
            // list.
            resultsModel = new OverOrderWorkerModel();
            resultsModel.isJsonOk = false;
        }
        return resultsModel;
    }

    /**
     * With PageSize 15, 15 entries enable load-more; 14 entries or a null list disable it.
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
