package com.mitevia.qcsuser.model;

import java.util.List;

public class RefuseReasonBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The same dictionary entry as a cancel reason.
     */
    public static class DataBean extends CancelOrderReasonModel.ReasonBean {
    }
}
