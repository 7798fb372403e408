/*
 * Holds one page of invoiceable entries, parsed by its own fromJson through the shared ThtGosn
 * Gson. After parsing, isHashFull tells whether to keep paging. The reply's "data" key is bound to
 * the invoices field.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StayInvoiceModel extends BaseModel {
    @SerializedName("data")
    public ArrayList<StayInvoice> invoices;

    @Override
    public StayInvoiceModel fromJson(String jsonStr) {
        StayInvoiceModel resultsModel;
        try {
            // Uses this.getClass(), so an instance of a subclass parses into its own type.
            resultsModel = ThtGosn.genGson().fromJson(jsonStr, this.getClass());
            // A null result comes from empty input. Unlike in QueryCustomerInfoBean, this path
            // marks the result as not ok.
            if (resultsModel == null) {
                resultsModel = new StayInvoiceModel();
                resultsModel.isJsonOk = false;
                return resultsModel;
            }
            resultsModel.isJsonOk = true;
        } catch (JsonSyntaxException e) {
            resultsModel = new StayInvoiceModel();
            resultsModel.isJsonOk = false;
        }
        return resultsModel;
    }

    /**
     * A full page may be followed by another, so load-more stays on only then.
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter adapter) {
        // Exactly PageSize entries means another page may follow. For example, with PageSize 10,
        // 10 entries keep load-more on, while 7 entries or a null list turn it off.
        if (invoices != null && invoices.size() == PageSize) {
            adapter.setEnableLoadMore(true);
            return true;
        }
        adapter.setEnableLoadMore(false);
        return false;
    }
}
