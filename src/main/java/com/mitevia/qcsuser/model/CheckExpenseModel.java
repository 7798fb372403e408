/*
 * Holds one page of expense records parsed from JSON together with total and monthly amounts, and
 * tells list screens whether to offer loading another page. fromJson deserialises the whole object
 * with Gson and records whether parsing worked. The isHashFull pair compares the page length
 * against the requested page size.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CheckExpenseModel extends BaseModel {
    /**
     * Fields inside the JSON pageInfo object are parsed into this nested instance of the same
     * class, not into the outer one.
     */
    @SerializedName("pageInfo")
    public CheckExpenseModel model;
    @SerializedName("data")
    public ArrayList<CheckExpense> invoices;
    public int totalRecord;
    public double totalAmount;//总充值额
    public double monthAmount;//月充值额

    /**
     * 保存一页数据后，是否显示加载更过
     */
    public boolean isHashFull(int PageSize) {
        return invoices != null && invoices.size() == PageSize;
    }

    @Override
    public CheckExpenseModel fromJson(String jsonStr) {
        CheckExpenseModel resultsModel;
        try {
            // Malformed JSON is caught below and yields an empty model with isJsonOk false. A null
            // parse result, as Gson gives for empty input, returns a new empty model without
            // setting isJsonOk.
            resultsModel = ThtGosn.genGson().fromJson(jsonStr, this.getClass());
            if (resultsModel == null) {
                return new CheckExpenseModel();
            }
            resultsModel.isJsonOk = true;
        } catch (JsonSyntaxException e) {
            resultsModel = new CheckExpenseModel();
            resultsModel.isJsonOk = false;
        }
        return resultsModel;
    }

    /**
     * 保存一页数据后，是否显示加载更过
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter adapter) {
        boolean result = true;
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
