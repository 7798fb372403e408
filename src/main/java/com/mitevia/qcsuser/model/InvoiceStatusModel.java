/*
 * Holds one page of invoice status entries parsed from the data key, with a total record count.
 * fromJson deserialises with Gson and flags success on the returned model. The isHashFull pair
 * checks whether the page came back full, and the adapter variant also switches load-more on or
 * off to match.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 类描述：发票列表信息
 */
public class InvoiceStatusModel extends BaseModel {
    @SerializedName("data")
    public ArrayList<InvoiceStatus> invoices;//当前页的发票列表
    public int totalRecord;//总记录


    /**
     * 保存一页数据后，是否显示加载更过
     */
    public boolean isHashFull(int PageSize) {
        // A full page means more may exist, so PageSize 10 with 10 invoices gives true, and 9 or a
        // null list gives false.
        return invoices != null && invoices.size() == PageSize;
    }
    @Override
    public InvoiceStatusModel fromJson(String jsonStr) {
        InvoiceStatusModel resultsModel;
        try {
            // Deserialising into this.getClass() lets a subclass receive its own type back instead
            // of this base type.
            resultsModel = ThtGosn.genGson().fromJson(jsonStr, this.getClass());
            if (resultsModel == null) {
                return new InvoiceStatusModel();
            }
            resultsModel.isJsonOk = true;
        } catch (JsonSyntaxException e) {
            resultsModel = new InvoiceStatusModel();
            resultsModel.isJsonOk = false;
        }
        return resultsModel;
    }
    /**
     * 保存一页数据后，是否显示加载更过
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter adapter) {
        boolean result = true;
        // The result starts true but is always overwritten by one of the two branches below.
        if (invoices != null && invoices.size() == PageSize) {
            adapter.setEnableLoadMore(true);
            result = true;
        } else {
            adapter.setEnableLoadMore(false);
            result = false;
        }
        return result;
    }
}
