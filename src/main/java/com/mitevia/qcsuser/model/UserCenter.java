/*
 * Account-centre summary bound by Gson, whose @SerializedName tags map camelCase JSON keys onto
 * underscore-named fields. Balances, amounts and the completed-order count are kept as text; only
 * the coupon count is an int. A nested object holds one string switch per centre entry.
 */
package com.mitevia.qcsuser.model;

import com.google.gson.annotations.SerializedName;

public class UserCenter extends BaseModel {
	private static final long serialVersionUID = 8614664837272820712L;

	@SerializedName("couponCnt")
	public int coupon_Cnt;

	@SerializedName("usableBalance")
	public String usable_balance;
	
	@SerializedName("companyName")
	public String company_name;
	
	@SerializedName("lockBalance")
	public String lock_balance;
	
	@SerializedName("completedOrderNum")
	public String completed_orderNum;

	@SerializedName("loanBalance")
	public String loan_balance;
	
	@SerializedName("loanRemarks")
	public String loan_remarks;
	
	/* 红点是否显示 0否1是 */
	public String isDisplayRed;

	public String monthUsedAmount;
	
	public CenterShowFlag centerShowFlag;

	/**
	 * Static nested, so Gson can build it without an enclosing UserCenter instance.
	 */
	public static class CenterShowFlag {
		public String account_flag;// 账户余额
		public String coupon_flag; // 我的优惠券
		public String cz_flag; // 充值
		public String ysd_flag; // 预算单
		public String cz_invoice_flag; // 充值发票
		public String mailAddress_flag; // 邮寄地址
		public String customerInfo_flag; // 企业信息
		public String order_invoice_flag; // 订单发票
		public String endOrder_flag; // 完工单
	}
}
