/*
 * Read through its own fromJson, which parses with the shared ThtGosn Gson and reports whether
 * parsing worked in isJsonOk.
 */
package com.mitevia.qcsuser.model;

import com.google.gson.JsonSyntaxException;

/**
 * The customer's ordering notices and customer type.
 */
public class QueryCustomerInfoBean extends BaseModel {

    private String customerType;
    private String bxNotice;
    private String gzzrxIntro;
    private String createOrderNotice;

    @Override
    public QueryCustomerInfoBean fromJson(String jsonStr) {
        QueryCustomerInfoBean resultsModel;
        try {
            resultsModel = ThtGosn.genGson().fromJson(jsonStr, QueryCustomerInfoBean.class);
            // Gson returns null for empty input. The fresh bean returned here never has isJsonOk
            // set, so it keeps whatever value BaseModel gives it.
            if (resultsModel == null) {
                return new QueryCustomerInfoBean();
            }
            resultsModel.isJsonOk = true;
        } catch (JsonSyntaxException e) {
            resultsModel = new QueryCustomerInfoBean();
            resultsModel.isJsonOk = false;
        }
        return resultsModel;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getBxNotice() {
        return bxNotice;
    }

    public String getGzzrxIntro() {
        return gzzrxIntro;
    }

    public String getCreateOrderNotice() {
        return createOrderNotice;
    }
}
