// Stand-in for the app's backend (stubs/server): invoices for orders and recharges, the invoice title, mail
// addresses and acceptance forms. Seed: data/seed-invoice.json (state keys "inv*"); recharges are RoutesUser's
// "ucTopUps", uploaded files RoutesFiles' "files".
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoutesInvoice implements Routes {
    static final String[] TITLE = {"companyName", "identifyNumber", "companyAddress", "companyTel", "openingBank", "bankCardNo"};
    static final String[] BANK = {"openingBank", "bankCardNo", "companyAddress", "companyTel"};

    public void register(Server s) {
        // The invoice title and the kinds the account may choose from.
        s.route("/customerInvoice/queryInvoiceBaseInfo.do", c -> {
            JsonObject b = title(c).deepCopy(), k = c.s.obj("invKinds");
            b.add("miTypeList", k.get("miTypeList"));
            b.add("invoiceType", k.get("invoiceType"));
            b.add("invoiceTypeRemarks", k.get("invoiceTypeRemarks"));
            if (b.get("invoiceFlag").getAsInt() == 2) b.add("invoiceFlagRemarks", k.get("vatRemarks"));
            return b;
        });
        s.route("/customerInvoice/invoiceBaseInfo.do", c -> {
            JsonObject t = title(c);
            String id = c.p("invoiceId");
            if (!id.isEmpty() && !id.equals(Server.str(t.get("invoiceId")))) throw new Server.Fail("13001001", "开票信息不存在");
            if (c.p("companyName").trim().isEmpty()) throw new Server.Fail("13001002", "请输入发票抬头");
            if (!c.p("identifyNumber").matches("[0-9A-Za-z]{15,20}")) throw new Server.Fail("13001003", "纳税人识别号格式有误");
            boolean vat = t.get("invoiceFlag").getAsInt() == 2;
            if (vat) for (String k : BANK) if (c.p(k).trim().isEmpty()) throw new Server.Fail("13001004", "请填写完整的增值税发票信息");
            for (String k : TITLE) if (vat || !java.util.Arrays.asList(BANK).contains(k)) t.addProperty(k, c.p(k).trim());
            if (Server.str(t.get("invoiceId")).isEmpty()) t.addProperty("invoiceId", "IB" + c.s.nextId());
            return null;
        });

        // Orders waiting for an invoice: {startTime?, endTime?, pageSize, currentPage}.
        s.route("/customerInvoice/invoiceOrderList.do", c -> {
            String from = c.p("startTime").replaceAll("\\s+", " ").trim(), to = c.p("endTime").replaceAll("\\s+", " ").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : openOrders(c)) {
                JsonObject o = e.getAsJsonObject();
                String t = Server.str(o.get("workEndTime"));
                if ((from.isEmpty() || t.compareTo(from) >= 0) && (to.isEmpty() || t.compareTo(to) <= 0))
                    rows.add(Server.pick(o, "orderId", "storeName", "name", "price", "workEndTime"));
            }
            rows.sort((a, b) -> Server.str(b.get("workEndTime")).compareTo(Server.str(a.get("workEndTime"))));
            JsonObject d = new JsonObject();
            d.add("data", page(rows, c.p("currentPage"), c.p("pageSize")));
            d.addProperty("totalRecord", rows.size());
            return d;
        });
        s.route("/customerInvoice/applyInvoice.do", c -> {
            double sum = 0;
            JsonArray orders = new JsonArray();
            String yearAgo = stamp(-365);
            for (String id : ids(c.p("orderIds"))) {
                JsonObject o = null;
                for (JsonElement e : openOrders(c)) if (id.equals(Server.str(e.getAsJsonObject().get("orderId")))) o = e.getAsJsonObject();
                if (o == null) throw new Server.Fail("13002001", "订单" + id + "不可开票");
                if (Server.str(o.get("workEndTime")).compareTo(yearAgo) < 0) throw new Server.Fail("13002002", "完工超过一年的订单不能开票");
                sum += o.get("price").getAsDouble();
                JsonObject r = Server.pick(o, "orderId", "storeName", "workEndTime");
                r.addProperty("price", RoutesUser.money(o.get("price").getAsDouble()));
                orders.add(r);
            }
            JsonObject rec = record(c, sum, "order");
            rec.add("orderList", orders);
            c.s.list("invRecords").add(rec);
            return "申请成功";
        });
        s.route("/customerInvoice/invoiceRecordList.do", c -> records(c, "order"));
        s.route("/customerInvoice/invoiceRecordDetail.do", c -> {
            JsonObject r = mineRecord(c, null), d = new JsonObject();
            JsonObject base = Server.pick(r, "companyName", "identifyNumber", "companyAddress", "openingBank", "bankCardNo", "price", "miTypeCode", "invoiceFlag", "invoiceType");
            base.add("miType", r.get("miTypeName"));
            d.add("invoiceBaseInfo", base);
            for (String k : new String[]{"email", "mailAddres", "orderList", "csInfo", "express"}) if (r.has(k)) d.add(k, r.get(k));
            return d;
        });

        // Recharges and their invoices.
        s.route("/customer/topUpRecord.do", c -> {
            List<String> done = invoicedTopUps(c);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : RoutesUser.mine(c, "ucTopUps", "topUpTime")) {
                JsonObject t = e.getAsJsonObject();
                if (!"paid".equals(Server.str(t.get("status")))) continue;
                JsonObject r = Server.pick(t, "amount", "topUpTime");
                r.add("listId", t.get("tradeNo"));
                r.addProperty("invoiceFlag", done.contains(Server.str(t.get("tradeNo"))) ? "1" : "0");
                rows.add(r);
            }
            rows.sort((a, b) -> Server.str(b.get("topUpTime")).compareTo(Server.str(a.get("topUpTime"))));
            JsonObject d = new JsonObject();
            d.add("data", page(rows, c.p("currentPage"), "10"));
            return d;
        });
        s.route("/customerInvoice/topUpApplyInvoice.do", c -> {
            List<String> done = invoicedTopUps(c);
            double sum = 0;
            JsonArray cs = new JsonArray();
            for (String id : ids(c.p("listIds"))) {
                JsonObject t = null;
                for (JsonElement e : RoutesUser.mine(c, "ucTopUps", "topUpTime"))
                    if (id.equals(Server.str(e.getAsJsonObject().get("tradeNo"))) && "paid".equals(Server.str(e.getAsJsonObject().get("status")))) t = e.getAsJsonObject();
                if (t == null || done.contains(id)) throw new Server.Fail("13003001", "充值记录" + id + "不可开票");
                sum += t.get("amount").getAsDouble();
                JsonObject r = new JsonObject();
                r.add("source", t.get("topUpType"));
                r.addProperty("outTradeNo", id);
                r.add("createTime", t.get("topUpTime"));
                r.addProperty("amount", RoutesUser.money(t.get("amount").getAsDouble()));
                cs.add(r);
            }
            JsonObject rec = record(c, sum, "topUp");
            rec.add("csInfo", cs);
            c.s.list("invRecords").add(rec);
            return "申请成功";
        });
        s.route("/customerInvoice/topUpMakeInvoiceRecord.do", c -> records(c, "topUp"));
        s.route("/customerInvoice/topUpMakeInvoiceRecordDetail.do", c -> {
            JsonObject r = mineRecord(c, "topUp");
            JsonObject d = Server.pick(r, "price", "miTypeName", "companyName", "identifyNumber", "email");
            d.addProperty("invoiceTypeName", r.get("invoiceType").getAsInt() == 2 ? "纸质发票" : "电子发票");
            d.addProperty("invoiceFlagName", r.get("invoiceFlag").getAsInt() == 2 ? "增值税发票" : "普通发票");
            return d;
        });

        // Mail addresses.
        s.route("/customerInvoice/queryMailAddressList.do", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : addresses(c)) out.add(RoutesUser.strip(e.getAsJsonObject()));
            return out;
        });
        s.route("/customerInvoice/mailAddress.do", c -> {
            for (String k : new String[]{"recipients", "recipientsTel", "mailAddress", "postalCode"})
                if (c.p(k).trim().isEmpty()) throw new Server.Fail("13004001", "请填写完整的邮寄地址");
            if (!c.p("recipientsTel").matches("[0-9-]{7,13}")) throw new Server.Fail("13004002", "联系电话格式有误");
            if (!c.p("postalCode").matches("\\d{3,6}")) throw new Server.Fail("13004003", "邮政编码格式有误");
            JsonObject a;
            if (c.p("mailAddressId").isEmpty()) {
                a = new JsonObject();
                a.addProperty("account", c.account());
                a.addProperty("mailAddressId", "M" + c.s.nextId());
                a.addProperty("isDefault", addresses(c).isEmpty() ? "1" : "0");
                c.s.list("invMailAddresses").add(a);
            } else a = address(c);
            for (String k : new String[]{"recipients", "recipientsTel", "mailAddress", "postalCode"}) a.addProperty(k, c.p(k).trim());
            return null;
        });
        s.route("/customerInvoice/setDefaultMailAddress.do", c -> {
            JsonObject a = address(c);
            for (JsonElement e : addresses(c)) e.getAsJsonObject().addProperty("isDefault", "0");
            a.addProperty("isDefault", "1");
            return null;
        });
        s.route("/customerInvoice/deleteMailAddress.do", c -> {
            JsonObject a = address(c);
            c.s.list("invMailAddresses").remove(a);
            List<JsonElement> left = addresses(c);
            if ("1".equals(Server.str(a.get("isDefault"))) && !left.isEmpty()) left.get(0).getAsJsonObject().addProperty("isDefault", "1");
            return null;
        });

        // Acceptance forms: type 1 the platform's form, 2 the company's own (an uploaded file), 3 what is set now.
        s.route("/customer/queryReceivingReport.do", c -> {
            JsonObject set = c.s.obj("invReports").getAsJsonObject(c.account()), form = c.s.obj("invReportForm");
            int type = RoutesStart.num(c.p("type"));
            if (type == 3) type = set == null ? 1 : set.get("type").getAsInt();
            JsonObject d = new JsonObject();
            d.addProperty("type", type);
            d.add("remarks", form.get("remarks"));
            d.addProperty("bigUrl", "");
            d.addProperty("picId", "");
            if (type == 1) d.add("bigUrl", form.get("bigUrl"));
            else if (set != null && set.has("fileId")) {
                d.add("picId", set.get("fileId"));
                d.add("bigUrl", c.s.obj("files").getAsJsonObject(Server.str(set.get("fileId"))).get("url"));
            }
            if ("3".equals(c.p("type")) && set != null) for (String k : new String[]{"isYsdSendBack", "linkman", "linkmanTel", "mailAddress"}) d.add(k, set.get(k));
            return d;
        });
        s.route("/customer/receivingReport.do", c -> {
            String type = c.p("type"), fileId = c.p("fileId");
            if (!type.equals("1") && !type.equals("2")) throw new Server.Fail("13005001", "验收单类型有误");
            if (type.equals("2") && (fileId.isEmpty() || !c.s.obj("files").has(fileId))) throw new Server.Fail("13005002", "请上传企业验收单");
            boolean mail = "1".equals(c.p("isYsdSendBack"));
            if (mail) for (String k : new String[]{"linkman", "linkmanTel", "mailAddress"})
                if (c.p(k).trim().isEmpty()) throw new Server.Fail("13005003", "请选择邮寄地址");
            JsonObject set = new JsonObject();
            set.addProperty("type", Integer.parseInt(type));
            if (type.equals("2")) set.addProperty("fileId", fileId);
            set.addProperty("isYsdSendBack", mail ? 1 : 0);
            for (String k : new String[]{"linkman", "linkmanTel", "mailAddress"}) set.addProperty(k, mail ? c.p(k) : "");
            set.addProperty("time", Server.now());
            c.s.obj("invReports").add(c.account(), set);
            return null;
        });
    }

    static JsonObject title(Server.Call c) {
        JsonObject t = c.s.obj("invBaseInfos").getAsJsonObject(c.account());
        if (t == null) {
            t = new JsonObject();
            t.addProperty("invoiceId", "");
            t.addProperty("invoiceFlag", 1);
            for (String k : TITLE) t.addProperty(k, "");
            c.s.obj("invBaseInfos").add(c.account(), t);
        }
        return t;
    }

    static String stamp(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** The account's orders not on any order invoice yet; a seeded "daysAgo" becomes workEndTime. */
    static List<JsonElement> openOrders(Server.Call c) {
        List<String> done = new ArrayList<>();
        for (JsonElement r : RoutesUser.mine(c, "invRecords"))
            if (r.getAsJsonObject().has("orderList")) for (JsonElement o : r.getAsJsonObject().getAsJsonArray("orderList")) done.add(Server.str(o.getAsJsonObject().get("orderId")));
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : RoutesUser.mine(c, "invOrders", "workEndTime"))
            if (!done.contains(Server.str(e.getAsJsonObject().get("orderId")))) out.add(e);
        return out;
    }

    static List<String> invoicedTopUps(Server.Call c) {
        List<String> done = new ArrayList<>();
        for (JsonElement r : RoutesUser.mine(c, "invRecords"))
            if (r.getAsJsonObject().has("csInfo")) for (JsonElement o : r.getAsJsonObject().getAsJsonArray("csInfo")) done.add(Server.str(o.getAsJsonObject().get("outTradeNo")));
        return done;
    }

    static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        for (String id : list.split(",")) if (!id.trim().isEmpty() && !out.contains(id.trim())) out.add(id.trim());
        if (out.isEmpty()) throw new Server.Fail("13002003", "请选择开票记录");
        return out;
    }

    /** A new invoice record from the common fields of an application; checks them against the title and the price. */
    static JsonObject record(Server.Call c, double sum, String kind) {
        if (!RoutesUser.money(sum).equals(RoutesUser.money(parse(c.p("price"))))) throw new Server.Fail("13002004", "开票金额有误");
        JsonObject t = title(c), mi = null;
        for (JsonElement e : c.s.obj("invKinds").getAsJsonArray("miTypeList")) if (Server.str(e.getAsJsonObject().get("code")).equals(c.p("miType"))) mi = e.getAsJsonObject();
        if (mi == null) throw new Server.Fail("13002005", "请选择开票内容");
        if (c.p("unit").isEmpty()) throw new Server.Fail("13002006", "请填写单位");
        JsonObject cib;
        try { cib = JsonParser.parseString(c.p("cibInfo")).getAsJsonObject(); } catch (Exception e) { throw new Server.Fail("13002007", "请添加发票信息"); }
        if (!Server.str(cib.get("identifyNumber")).equals(Server.str(t.get("identifyNumber"))) || Server.str(t.get("identifyNumber")).isEmpty())
            throw new Server.Fail("13002007", "开票信息已变更，请重新确认");
        int type = RoutesStart.num(c.p("invoiceType")), flag = t.get("invoiceFlag").getAsInt();
        if (type != 1 && type != 2) throw new Server.Fail("13002008", "请选择发票类型");
        if (flag == 2 && type != 2) throw new Server.Fail("13002009", "增值税专用发票只能开具纸质发票");
        JsonObject r = new JsonObject();
        r.addProperty("account", c.account());
        r.addProperty("id", "INV" + c.s.nextId());
        r.addProperty("kind", kind);
        r.addProperty("createTime", Server.now());
        r.addProperty("status", "1"); // 1 being invoiced, 2 invoiced
        r.addProperty("statusCode", 1); // 1 applied, 2 being invoiced, 3 invoiced
        r.addProperty("price", RoutesUser.money(sum));
        r.add("miTypeCode", mi.get("code"));
        r.add("miTypeName", mi.get("name"));
        r.add("miType", mi.get("name"));
        r.addProperty("unit", c.p("unit"));
        if (!c.p("remarks").isEmpty()) r.addProperty("remarks", c.p("remarks"));
        r.addProperty("invoiceFlag", flag);
        r.addProperty("invoiceType", type);
        for (String k : TITLE) r.add(k, t.get(k));
        if (type == 1) {
            String mail = c.p("cmaInfo").trim();
            if (!mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw new Server.Fail("13002010", "邮箱格式不正确");
            r.addProperty("email", mail);
        } else {
            JsonObject a;
            try { a = JsonParser.parseString(c.p("cmaInfo")).getAsJsonObject(); } catch (Exception e) { throw new Server.Fail("13002011", "请添加收货地址"); }
            JsonObject m = Server.pick(a, "recipients", "recipientsTel", "mailAddress", "postalCode");
            if (Server.str(m.get("mailAddress")).isEmpty()) throw new Server.Fail("13002011", "请添加收货地址");
            r.add("mailAddres", m);
            r.addProperty("email", "");
        }
        return r;
    }

    static double parse(String v) {
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { return -1; }
    }

    static JsonObject records(Server.Call c, String kind) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : RoutesUser.mine(c, "invRecords"))
            if (kind.equals(Server.str(e.getAsJsonObject().get("kind"))))
                rows.add(Server.pick(e.getAsJsonObject(), "id", "createTime", "companyName", "miTypeCode", "miTypeName", "miType", "price", "invoiceFlag", "status", "statusCode"));
        rows.sort((a, b) -> Server.str(b.get("createTime")).compareTo(Server.str(a.get("createTime"))));
        JsonObject d = new JsonObject();
        d.add("data", page(rows, c.p("currentPage"), c.p("pageSize").isEmpty() ? "10" : c.p("pageSize")));
        d.addProperty("totalRecord", rows.size());
        return d;
    }

    static JsonObject mineRecord(Server.Call c, String kind) {
        for (JsonElement e : RoutesUser.mine(c, "invRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (Server.str(r.get("id")).equals(c.p("id")) && (kind == null || kind.equals(Server.str(r.get("kind"))))) return r;
        }
        throw new Server.Fail("13006001", "开票记录不存在");
    }

    static JsonArray page(List<JsonObject> rows, String pageStr, String sizeStr) {
        int page = Math.max(1, RoutesStart.num(pageStr)), size = Math.max(1, RoutesStart.num(sizeStr));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) out.add(rows.get(i));
        return out;
    }

    /** The account's addresses (live records of the state list). */
    static List<JsonElement> addresses(Server.Call c) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : c.s.list("invMailAddresses")) if (c.account().equals(Server.str(e.getAsJsonObject().get("account")))) out.add(e);
        return out;
    }

    static JsonObject address(Server.Call c) {
        for (JsonElement e : addresses(c)) if (Server.str(e.getAsJsonObject().get("mailAddressId")).equals(c.p("mailAddressId"))) return e.getAsJsonObject();
        throw new Server.Fail("13004004", "邮寄地址不存在");
    }
}
