package com.mitevia.qcsuser.model;

import android.text.TextUtils;

import com.mitevia.qcsuser.common.DataUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * analysis builds this model by hand from org.json, reading each section separately. A section
 * that is absent leaves its field null.
 */
public class InvoiceDetailsModel extends BaseModel {
    /**
     * code String 200：成功
     * msg String
     * express Object 快递信息
     * expName String 快递公司
     * expCode String 快递公司编号
     * expNo String 快递编号
     * Traces Array<Object> 快递流程信息
     * AcceptTime String 流程时间
     * AcceptStation String 流程地点
     * firstlat int   1：第一个节点     2：最近一个节点
     * mailAddres Object 纸质票接收信息
     * recipients String 接收人
     * recipientsTel String 接收人电话
     * postalCode String 邮政编码
     * mailAddress String 邮寄地址
     * email String 接收电子发票邮箱
     * csInfo 新一期(商城)发票的订单信息
     * source: String 来源（商家+客户-》）
     * outTradeNo: int 交易编号
     * createTime String 交易时间
     * amount String 金额（前面带负号就是消费）
     * orderList Object 订单信息
     * storeName String 商家名称
     * orderId String 订单编号
     * workEndTime String 任务完成时间
     * price int 配送费用
     * mid：String
     * invoiceBaseInfo 发票类型信息
     * companyName String 公司名称
     * identifyNumber String 纳税号
     * companyAddress String 公司地址
     * openingBank String 开户银行
     * bankCardNo String 银行号
     * invoiceType int 开票类型
     * miType String 开票明细 类别代码 字典 1 电子产品/2 礼品卡充值/3 保险费/4 流量充值/5 水电费/6 广告费/7 其他收费
     * miTypeCode String 开票类型值
     * createTime String 发票创建时间
     * invoice String 电子发票地址
     * invoiceFlag int 发票是纸质发票还是电子发票     1：电子发票 2：纸质发票
     * price String 开票金额
     */

    public class DInvoiceBaseInfo extends BaseModel {
        public String companyName;//公司名称
        public String identifyNumber;//纳税号
        public String companyAddress;//公司地址
        public String openingBank;//开户银行
        public String bankCardNo;//银行卡号
        public String price;//金额
        public String miTypeCode;//开票类型 出禁值
        public String miType;//开票类名
        public int invoiceFlag;//1电子发票 2：纸质发票
        public int invoiceType;//1专用发票 2：普通发票
    }

    public class DMailAddres extends BaseModel {
        public String recipients;//接收人
        public String recipientsTel;//接收人电话
        public String postalCode;//邮政编码
        public String mailAddress;//邮寄地址
    }

    public class CustomerCzInfo {
        public String source;//        来源（商家+客户-》）
        public String outTradeNo;//        交易编号
        public String createTime;//        交易时间
        public String amount;//        金额（前面带负号就是消费）
    }

    public class DExpress extends BaseModel {
        public String expName;//快递公司
        public String expCode;//快递编号
        public String expNo;//快递单号
        /**
         * Starts empty so traces can be added without a null check. It stays empty when "Traces"
         * is missing.
         */
        public ArrayList<DTraces> list = new ArrayList<>();
    }

    public static class DTraces extends BaseModel {
        public String AcceptStation;//描述
        public String AcceptTime;//时间
        /**
         * 1 is the first trace and 2 the last. Middle traces keep the int default 0. getNoOrder
         * uses -1 for its placeholder.
         */
        public int firstlast;//1起始传递节点  2终点这点  否则为中间点
    }

    public class DOrder extends BaseModel {
        public String storeName;//商家名称
        public String orderId;//id
        public String workEndTime;//时间
        public String price;//金额
    }

    public DExpress express;
    public String email;//接收发票邮箱
    @SerializedName("orderList")
    public ArrayList<DOrder> orders = new ArrayList<>();
    public List<CustomerCzInfo> csInfo = new ArrayList<>();
    public DInvoiceBaseInfo invoiceBaseInfo;

    /**
     * analysis sets this on the model it returns.
     */
    public boolean isOrderInvoice;

    public DMailAddres mailAddres;

    /**
     * Returns null for empty input, the text "null" in any case, or input DataUtils cannot turn
     * into an object. Otherwise it returns a new model.
     */
    public InvoiceDetailsModel analysis(String jsonString) {
        InvoiceDetailsModel model = null;
        if (TextUtils.isEmpty(jsonString) || jsonString.equalsIgnoreCase("null")) {
            return model;
        }
        JSONObject jsonObject = DataUtils.stringToJsonObject(jsonString);
        if (jsonObject == null) {
            return model;
        }
        model = new InvoiceDetailsModel();
        JSONObject expressJsonObject = jsonObject.optJSONObject("express");
        if (expressJsonObject != null) {
            DExpress express = new DExpress();
            express.expCode = expressJsonObject.optString("expCode");
            express.expName = expressJsonObject.optString("expName");
            express.expNo = expressJsonObject.optString("expNo");
            JSONArray tracesJsonArray = expressJsonObject.optJSONArray("Traces");
            if (isUseful(tracesJsonArray)) {
                for (int i = 0; i < tracesJsonArray.length(); i++) {
                    JSONObject tracesJsonObject = tracesJsonArray.optJSONObject(i);
                    // Array entries that are not objects are skipped.
                    if (tracesJsonObject == null) {
                        continue;
                    }
                    DTraces traces = new DTraces();
                    traces.AcceptStation = tracesJsonObject.optString("AcceptStation");
                    traces.AcceptTime = tracesJsonObject.optString("AcceptTime");
                    express.list.add(traces);
                }
                // String comparison is chronological only for fixed-width times. "2019-01-09"
                // sorts before "2019-01-28", but "9:05" sorts after "10:00". optString never
                // yields null, so compareTo cannot hit null.
                Collections.sort(express.list, new Comparator<DTraces>() {
                    @Override
                    public int compare(DTraces arg0, DTraces arg1) {
                        return arg0.AcceptTime.compareTo(arg1.AcceptTime);
                    }
                });
                // Marks are set only with two or more traces. With two, index 0 gets 1 and index 1
                // gets 2. A single trace keeps 0.
                if (express.list.size() > 1) {
                    express.list.get(0).firstlast = 1;
                    express.list.get(express.list.size() - 1).firstlast = 2;
                }
            }
            model.express = express;
        }
        JSONObject mailAddresJsonObject = jsonObject.optJSONObject("mailAddres");
        if (mailAddresJsonObject != null) {
            DMailAddres mailAddres = new DMailAddres();
            mailAddres.mailAddress = mailAddresJsonObject.optString("mailAddress");
            mailAddres.postalCode = mailAddresJsonObject.optString("postalCode");
            mailAddres.recipients = mailAddresJsonObject.optString("recipients");
            mailAddres.recipientsTel = mailAddresJsonObject.optString("recipientsTel");
            model.mailAddres = mailAddres;
        }
        // optString gives "" when the key is absent, so email is never null.
        model.email = jsonObject.optString("email");

        JSONObject invoiceBaseInfoJsonObject = jsonObject.optJSONObject("invoiceBaseInfo");
        if (invoiceBaseInfoJsonObject != null) {
            DInvoiceBaseInfo invoiceBaseInfo = new DInvoiceBaseInfo();
            invoiceBaseInfo.companyName = invoiceBaseInfoJsonObject.optString("companyName");
            invoiceBaseInfo.identifyNumber = invoiceBaseInfoJsonObject.optString("identifyNumber");
            invoiceBaseInfo.companyAddress = invoiceBaseInfoJsonObject.optString("companyAddress");
            invoiceBaseInfo.openingBank = invoiceBaseInfoJsonObject.optString("openingBank");
            invoiceBaseInfo.bankCardNo = invoiceBaseInfoJsonObject.optString("bankCardNo");
            invoiceBaseInfo.price = invoiceBaseInfoJsonObject.optString("price");
            invoiceBaseInfo.miTypeCode = invoiceBaseInfoJsonObject.optString("miTypeCode");
            invoiceBaseInfo.miType = invoiceBaseInfoJsonObject.optString("miType");
            // optInt gives 0 when the key is missing or not numeric. That is neither 1
            // (electronic) nor 2 (paper).
            invoiceBaseInfo.invoiceFlag = invoiceBaseInfoJsonObject.optInt("invoiceFlag");
            invoiceBaseInfo.invoiceType = invoiceBaseInfoJsonObject.optInt("invoiceType");

            model.invoiceBaseInfo = invoiceBaseInfo;
        }
        JSONArray ordersJsonArray = jsonObject.optJSONArray("orderList");
        if (isUseful(ordersJsonArray)) {
            // A non-empty orderList marks an order invoice.
            model.isOrderInvoice = true;
            for (int i = 0; i < ordersJsonArray.length(); i++) {
                JSONObject orderJsonObject = ordersJsonArray.optJSONObject(i);
                if (orderJsonObject == null) {
                    continue;
                }
                DOrder order = new DOrder();
                order.storeName = orderJsonObject.optString("storeName");
                order.orderId = orderJsonObject.optString("orderId");
                order.workEndTime = orderJsonObject.optString("workEndTime");
                order.price = orderJsonObject.optString("price");
                model.orders.add(order);
            }
        }

        JSONArray csInfoJsonArray = jsonObject.optJSONArray("csInfo");
        if (isUseful(csInfoJsonArray)) {
            // csInfo is read after orderList. When both have entries the flag ends false, and
            // orders holds both kinds.
            model.isOrderInvoice = false;
            for (int i = 0; i < csInfoJsonArray.length(); i++) {
                JSONObject orderJsonObject = csInfoJsonArray.optJSONObject(i);
                if (orderJsonObject == null) {
                    continue;
                }
                DOrder order = new DOrder();
                // csInfo fields go onto DOrder slots: source to storeName, outTradeNo to orderId,
                // createTime to workEndTime, amount to price. A leading minus in amount marks
                // spending.
                order.storeName = orderJsonObject.optString("source");
                order.orderId = orderJsonObject.optString("outTradeNo");
                order.workEndTime = orderJsonObject.optString("createTime");
                order.price = orderJsonObject.optString("amount");
                model.orders.add(order);
            }
        }
        return model;
    }

    /**
     * 没有订单
     */
    public List<DTraces> getNoOrder() {
        List<DTraces> notraces = new ArrayList<>();
        DTraces dTraces = new DTraces();
        dTraces.firstlast  = -1;
        notraces.add(dTraces);
        return notraces;
    }

}
