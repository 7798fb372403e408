/*
 * Holds one order row for a list and reports statusCode as its item type, so a multi-item adapter
 * from the BaseRecyclerViewAdapterHelper library picks a layout by order status.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Order extends BaseModel implements MultiItemEntity {

    public String orderId;
    //物流单号
    public String expressId;
    public String createVersion;
    public String exceptionOrderFlag;
    public String status;
    public int statusCode;
    public String workStartTime;
    public int point;
    public String workAddress;
    public String currentProgress;
    public String smByquote;
    public String customerTotalPrice;
    public String areaDesc;
    //是否缺少验收单
    public String newsOperationDesc;
    public String responseLevel;
    public String isRead;
    public String dayOrNight;
    public String jfSupplierBizQaInfo;
    public String jfSupplierBizTip;
    public String storeName;
    public String byNewOpenOrderText;
    //     是否显示小红点：true  不显示： false
    public boolean showRedHot;


    /**
     * A label: its text and its two colours, all kept as strings.
     */
    public static class OrderTypeInfo extends BaseModel {
        public String text;
        public String textColor;
        public String textBgColor;

    }

    public OrderTypeInfo orderTypeInfo;

    @Override
    public int getItemType() {
        // Orders with equal statusCode share one view type; an order whose code was never set
        // reads 0.
        return statusCode;
    }


}
