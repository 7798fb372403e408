package com.mitevia.qcsuser.ui.checkmoney;

public class CMoneyEvent {

    int action; // 1： 刷新事件 ，  2：handleDataAfter事件，  3：改变tab的enable状态
    int point;  // 0：消费，  1：充值
    double moneyMonth; //月金额
    double moneyAll;    //总金额
    /**
     * Filled only by action 3 events, from the timeView tag; otherwise null.
     */
    String symonth;
}
