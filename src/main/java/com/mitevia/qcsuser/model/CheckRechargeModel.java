/*
 * Holds one page of recharge records parsed from JSON with total and recent amounts, plus the
 * checks that decide whether a list may load more. fromJson turns a response string into a new
 * instance, and isHashFull reads the parsed list's length against the page size, optionally
 * toggling the adapter.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 充值
 */
public class CheckRechargeModel extends BaseModel {
    @SerializedName("dataList")
    public ArrayList<CheckRecharge> invoices;
    public int totalRecord;
    public double totalAmount;//充值总额
    public double monthAmount;//最近7天充值额

    /**
     * 保存一页数据后，是否显示加载更过
     */
    public boolean isHashFull(int PageSize) {
        return invoices != null && invoices.size() == PageSize;
    }

    @Override
    public CheckRechargeModel fromJson(String jsonStr) {
        CheckRechargeModel resultsModel;
        try {
            resultsModel = ThtGosn.genGson().fromJson(jsonStr, this.getClass());
            if (resultsModel == null) {
                return new CheckRechargeModel();
            }
            // isJsonOk is set on the parsed object, not on this receiver, so callers must read it
            // from the returned model.
            resultsModel.isJsonOk = true;
        } catch (JsonSyntaxException e) {
            resultsModel = new CheckRechargeModel();
            resultsModel.isJsonOk = false;
        }
        return resultsModel;
    }

    /**
     * 保存一页数据后，是否显示加载更过
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter adapter) {
        boolean result = true;
        // Only an exactly full page counts, so a page size of 15 with 15 records means another
        // page may follow, and 14 means the end.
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
