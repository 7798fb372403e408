/*
 * List of work-order types as code and name pairs; it extends BaseModel, so fromJson fills data
 * and sets isJsonOk.
 */
package com.mitevia.qcsuser.model;

import com.mitevia.qcsuser.ui.invoice.CodeNameBean;

import java.util.List;

//工单类型
public class BusinessType extends BaseModel {

    public List<CodeNameBean> data;

    public List<CodeNameBean> getData() {
        return data;
    }

    public void setData(List<CodeNameBean> data) {
        this.data = data;
    }
}
