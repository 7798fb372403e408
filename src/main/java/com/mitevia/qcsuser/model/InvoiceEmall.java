package com.mitevia.qcsuser.model;

/**
 * 类描述：发票  查询未开票订单  订单详情信息
 * <p>
 * businessType     业务类型		string
 * identifyNumber	纳税号		string
 * openingBank		开户银行		string
 * bankCardNo		银行卡号		string
 * companyName	公司名称		string
 * companyAddress	公司地址		string
 * principalName	联系人		string
 * principalTel	联系电话		string
 * principalEmail	联系人邮箱		string
 * target	开票地址		string
 * invoiceFlag	是否电子发票		string
 * invoiceType	发票类型   1 普票 2 专票   string
 * remark	备注			string
 * invoicePrice	开票金额		string
 * orgId	所属公司 存客户的所属分公司id		string
 * id	发票主键		string
 * applyCode	三方单号		string
 * mail	邮箱		string
 */
public class InvoiceEmall extends BaseModel {
    /**
     * businessType String 业务类型
     * companyName String 公司名称
     * identifyNumber String 纳税号
     * companyAddress String 公司地址
     * principalName String 联系人
     * principalTel String 联系人电话
     * principalEmail String 联系人邮箱
     * target String 开票地址
     * invoiceFlag String 是否电子发票
     * invoiceType String 发票类型   1 普票 2 专票
     * remark String 备注
     * invoicePrice String 开票金额
     * openingBank String 开户银行
     * bankCardNo String 银行卡号
     */

    public String principalEmail;//联系人邮箱

    /**
     * orgId String 分公司id
     * invoiceNo String 发票单号
     * applyCode String 三方单号
     * priceAmount String 金额
     * remarkType String 备注
     * mail String 邮箱
     */

}
