package com.mitevia.qcsuser.model;

/**
 * 已经完成充值凭证
 *
 */
public class VoucherRecharge extends BaseModel {

	/** 开户行 */
	public String openingBank;
	
	/** 公司名称 */
	public String companyName;
	
	/** 银行卡号 */
	public String bankCardNo;

	/** 备注 */
	public String remarks;
}
