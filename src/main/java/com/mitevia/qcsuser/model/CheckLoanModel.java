/*
 * Holds one page of loan records parsed from JSON with total and monthly amounts. fromJson
 * deserialises with Gson into the runtime class and flags success on the returned object. The
 * isHashFull pair decides whether the list should offer another page, and the adapter variant also
 * switches the adapter's load-more on or off.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 借款
 */
public class CheckLoanModel extends BaseModel {
    /**
     * Records are read from the JSON key dataList, whereas the expense model reads data.
     */
    @SerializedName("dataList")
    public ArrayList<CheckLoan> invoices;
    public int totalRecord;
    public double totalAmount;//借款总额
    public double monthAmount;//月借款额

    /**
     * 保存一页数据后，是否显示加载更过
     */
    public boolean isHashFull(int PageSize) {
        return invoices != null && invoices.size() == PageSize;
    }

    @Override
    public CheckLoanModel fromJson(String jsonStr) {
        CheckLoanModel resultsModel;
        try {
            resultsModel = ThtGosn.genGson().fromJson(jsonStr, this.getClass());
            if (resultsModel == null) {
                return new CheckLoanModel();
            }
            resultsModel.isJsonOk = true;
        } catch (JsonSyntaxException e) {
            resultsModel = new CheckLoanModel();
            resultsModel.isJsonOk = false;
        }
        return resultsModel;
    }

    /**
     * 保存一页数据后，是否显示加载更过
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter adapter) {
        boolean result = true;
        // For example, PageSize 10 with 10 loans enables load-more and returns true, while 7 loans
        // or a null list disables it and returns false.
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
