package com.mitevia.qcsuser.model;

public class OverOrder extends BaseModel {
    public String orderId;//订单编号
    public String storeName;//订单标题
    public String finishDate;//订单完成时间
    public String price;//费用
    public String expressId;//快递单号
    /**
     * Both int flags read 0 when the key is missing from the JSON.
     */
    public int sendComponent;//是否提交换件：0 其实 1提交
    public int isEvaluate;//评价类型 0 未评价 1钱评价
    public String createVersion; //版本
}
