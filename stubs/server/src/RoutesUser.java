// Stand-in for the app's backend (stubs/server): the user centre (dashboard, statements, reconciliation,
// coupons, company info, loan/prepayment, recharge). Seed: data/seed-user.json (state keys "uc*").
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RoutesUser implements Routes {
    static final int DUIZ_PAGE = 10;

    public void register(Server s) {
        s.route("/customer/myCenter.do", c -> {
            JsonObject u = centre(c);
            JsonObject m = Server.pick(u, "companyName", "usableBalance", "lockBalance", "loanBalance", "loanRemarks", "isDisplayRed", "centerShowFlag");
            m.addProperty("monthUsedAmount", money(sum(mine(c, "ucExpenses", "orderCreateTime"), thisMonth())));
            int n = 0;
            for (JsonElement k : mine(c, "ucCoupons")) if (aval(k.getAsJsonObject())) n++;
            m.addProperty("couponCnt", n);
            return m;
        });
        s.route("/customer/expenseDetail.do", c -> {
            JsonArray all = mine(c, "ucExpenses", "orderCreateTime"), in = within(all, c.p("searchMonth"));
            JsonObject d = totals(all, in), info = new JsonObject();
            info.add("data", page(rows(in, "orderCreateTime", "storeName", "amount", "orderTypeDesc"), c));
            d.add("pageInfo", info);
            return d;
        });
        s.route("/customer/topUpDetail.do", c -> {
            JsonArray all = new JsonArray();
            for (JsonElement t : mine(c, "ucTopUps", "topUpTime")) if ("paid".equals(Server.str(t.getAsJsonObject().get("status")))) all.add(t);
            JsonArray in = within(all, c.p("searchMonth"));
            JsonObject d = totals(all, in);
            d.add("dataList", page(rows(in, "topUpTime", "amount", "topUpType"), c));
            return d;
        });
        s.route("/customer/loanDetail.do", c -> {
            JsonArray all = mine(c, "ucLoanApplies", "loanTime"), in = within(all, c.p("searchMonth"));
            JsonObject d = totals(all, in);
            d.add("dataList", page(rows(in, "loanTime", "amount", "typeName", "status", "statusDesc"), c));
            return d;
        });
        s.route("/customerDuiz/duizOrderList.do", c -> {
            JsonArray of = new JsonArray();
            for (JsonElement o : mine(c, "ucDuizOrders")) if (Server.str(o.getAsJsonObject().get("type")).equals(c.p("type"))) of.add(strip(o.getAsJsonObject()));
            int page = Math.max(1, RoutesStart.num(c.p("page")));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * DUIZ_PAGE; i < Math.min(of.size(), page * DUIZ_PAGE); i++) rows.add(of.get(i));
            JsonObject d = new JsonObject();
            d.addProperty("totalPage", Math.max(1, (of.size() + DUIZ_PAGE - 1) / DUIZ_PAGE));
            d.add("data", rows);
            return d;
        });
        s.route("/customerDuiz/duizhangCount.do", c -> {
            JsonObject d = c.s.obj("ucDuizNotices").deepCopy();
            for (String t : new String[]{"dqr", "dcl", "rejected", "over"}) {
                int n = 0;
                for (JsonElement o : mine(c, "ucDuizOrders")) if (Server.str(o.getAsJsonObject().get("type")).equals(t)) n++;
                d.addProperty(t + "Count", String.valueOf(n));
            }
            return d;
        });
        // aval: usable (ky) and soon expiring (kgq); history: used (yy) and expired (gq).
        s.route("/customer/couponList.do", c -> {
            boolean history = "history".equals(c.p("listType"));
            JsonArray out = new JsonArray();
            for (JsonElement k : mine(c, "ucCoupons")) if (aval(k.getAsJsonObject()) != history) out.add(strip(k.getAsJsonObject()));
            return out;
        });
        s.route("/customer/queryCustomerInfo.do", c -> {
            JsonObject co = centre(c).getAsJsonObject("company").deepCopy();
            JsonObject area = areaInfo(c.s, Server.str(co.remove("areaCode")));
            if (area != null) co.add("areaInfo", area);
            co.add("customerId", c.customer().get("customerId"));
            return co;
        });
        s.route("/customer/editCustomerInfo.do", c -> {
            JsonObject co = centre(c).getAsJsonObject("company");
            for (String k : new String[]{"businessType", "contactName", "contactPhone", "companyEmail"})
                if (c.p(k).trim().isEmpty()) throw new Server.Fail("11001001", "请填写完整的企业信息");
            if (!c.p("companyEmail").matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw new Server.Fail("11001002", "邮箱格式有误");
            String area = c.p("areaCode");
            if (!area.isEmpty() && areaInfo(c.s, area) == null) throw new Server.Fail("11001003", "所在地区有误");
            for (String k : new String[]{"businessType", "contactName", "contactPhone", "companyEmail", "companyAddress"}) co.addProperty(k, c.p(k));
            if (!area.isEmpty()) co.addProperty("areaCode", area);
            return null;
        });
        s.route("/customer/queryLoanApply.do", c -> centre(c).get("loan"));
        s.route("/customer/loanApply.do", c -> {
            JsonObject loan = centre(c).getAsJsonObject("loan");
            int price = RoutesStart.num(c.p("price")), allow = loan.get("allow_amount").getAsInt();
            if (loan.get("flag").getAsInt() != 1) throw new Server.Fail("11002001", "您暂无预支付额度");
            if (price <= 0 || !c.p("price").matches("\\d+")) throw new Server.Fail("11002002", "请输入整数金额");
            if (price > allow) throw new Server.Fail("11002003", "申请金额不能高于最大可借款金额");
            JsonObject a = new JsonObject();
            a.addProperty("account", c.account());
            a.addProperty("id", c.s.nextId());
            a.addProperty("amount", price);
            a.addProperty("loanTime", Server.now());
            a.addProperty("typeName", "预支付申请");
            a.addProperty("status", 0);
            a.addProperty("statusDesc", "待审核");
            c.s.list("ucLoanApplies").add(a);
            return null;
        });
    }

    /**
     * A recharge asked at /pay/appClientPayClient.do (no orderId): a top-up that waits for the payment,
     * and the order information that Alipay's PayTask takes. The top-up stays unpaid and the balance
     * unchanged until the payment service's notice names its tradeNo (paid, below).
     */
    static Object recharge(Server.Call c) {
        String amount = c.p("amount");
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) throw new Server.Fail("14000002", "请输入正确的充值金额");
        JsonObject t = new JsonObject();
        t.addProperty("account", c.account());
        t.addProperty("tradeNo", "R" + c.s.nextId());
        t.addProperty("amount", Double.parseDouble(amount));
        t.addProperty("topUpType", "支付宝充值");
        t.addProperty("topUpTime", Server.now());
        t.addProperty("status", "unpaid");
        c.s.list("ucTopUps").add(t);
        // Unlike Alipay's own order string for alipay.trade.app.pay, which carries out_trade_no
        // and total_amount inside biz_content together with charset, sign_type, timestamp, version
        // and a sign, this stub puts the two fields at the top level and sends no signature.
        return "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + Server.str(t.get("tradeNo")) + "&total_amount=" + amount;
    }

    /** The payment notice (POST /__stub/paid, RoutesOrderActions) of a recharge: the top-up of that trade is paid once, into the usable balance. */
    static boolean paid(Server s, String tradeNo) {
        for (JsonElement e : s.list("ucTopUps")) {
            JsonObject t = e.getAsJsonObject(), u = s.obj("ucCentres").getAsJsonObject(Server.str(t.get("account")));
            if (!tradeNo.equals(Server.str(t.get("tradeNo")))) continue;
            if (!"paid".equals(Server.str(t.get("status")))) u.addProperty("usableBalance", money(u.get("usableBalance").getAsDouble() + t.get("amount").getAsDouble()));
            t.addProperty("status", "paid");
            return true;
        }
        return false;
    }

    static JsonObject centre(Server.Call c) {
        JsonObject u = c.s.obj("ucCentres").getAsJsonObject(c.account());
        if (u == null) throw new Server.Fail("11000001", "未找到企业账户");
        return u;
    }

    /** The records of a state list that belong to the logged-in account. */
    static JsonArray mine(Server.Call c, String list) { return mine(c, list, null); }

    /** The same; a seeded record's "daysAgo" becomes its time field, so that it falls in the current months whenever the tests run. */
    static JsonArray mine(Server.Call c, String list, String timeKey) {
        String me = c.account();
        JsonArray out = new JsonArray();
        for (JsonElement e : c.s.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (!me.equals(Server.str(o.get("account")))) continue;
            o = o.deepCopy();
            if (timeKey != null && o.has("daysAgo"))
                o.addProperty(timeKey, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - o.remove("daysAgo").getAsLong() * 86400000L)));
            out.add(o);
        }
        return out;
    }

    static String time(JsonObject o) {
        for (String k : new String[]{"orderCreateTime", "topUpTime", "loanTime", "time"}) if (o.has(k)) return Server.str(o.get(k));
        return "";
    }

    static String thisMonth() { return new SimpleDateFormat("yyyyMM").format(new Date()); }

    /** searchMonth "yyyyMM", or "yyyy00" for the whole year; empty = all. */
    static JsonArray within(JsonArray all, String month) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            String t = time(e.getAsJsonObject()).replace("-", "");
            if (month.isEmpty() || (month.endsWith("00") && month.length() == 6 ? t.startsWith(month.substring(0, 4)) : t.startsWith(month))) out.add(e);
        }
        return out;
    }

    static double sum(JsonArray list, String month) {
        double s = 0;
        for (JsonElement e : within(list, month)) s += e.getAsJsonObject().get("amount").getAsDouble();
        return s;
    }

    static JsonObject totals(JsonArray all, JsonArray in) {
        JsonObject d = new JsonObject();
        d.addProperty("totalRecord", in.size());
        d.addProperty("totalAmount", sum(all, ""));
        d.addProperty("monthAmount", sum(in, ""));
        return d;
    }

    /** Newest first, then the page asked ({page, pageSize}, pages from 1). */
    static JsonArray page(JsonArray rows, Server.Call c) {
        java.util.List<JsonElement> l = new java.util.ArrayList<>();
        rows.forEach(l::add);
        l.sort((a, b) -> time(b.getAsJsonObject()).compareTo(time(a.getAsJsonObject())));
        int page = Math.max(1, RoutesStart.num(c.p("page"))), size = Math.max(1, RoutesStart.num(c.p("pageSize")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(l.size(), page * size); i++) out.add(l.get(i));
        return out;
    }

    static JsonArray rows(JsonArray in, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) out.add(Server.pick(e.getAsJsonObject(), fields));
        return out;
    }

    static JsonObject strip(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("account");
        return c;
    }

    static boolean aval(JsonObject k) {
        String st = Server.str(k.get("state"));
        return st.equals("ky") || st.equals("kgq");
    }

    static String money(double v) { return String.format("%.2f", v); }

    /** Province, city and area of a district code, by walking up the place tree in state "areas". */
    static JsonObject areaInfo(Server s, String code) {
        if (code.isEmpty()) return null;
        String[] names = new String[3], codes = new String[3];
        String cur = code;
        for (int level = 2; level >= 0; level--) {
            String parent = null;
            for (java.util.Map.Entry<String, JsonElement> e : s.obj("areas").entrySet())
                for (JsonElement a : e.getValue().getAsJsonArray())
                    if (Server.str(a.getAsJsonObject().get("areaCode")).equals(cur)) {
                        parent = e.getKey();
                        names[level] = Server.str(a.getAsJsonObject().get("areaName"));
                        codes[level] = cur;
                    }
            if (parent == null) return null;
            if (level == 0 ? !parent.equals("0") : parent.equals("0")) return null;
            cur = parent;
        }
        JsonObject a = new JsonObject();
        a.addProperty("province", names[0]);
        a.addProperty("provinceCode", codes[0]);
        a.addProperty("city", names[1]);
        a.addProperty("cityCode", codes[1]);
        a.addProperty("area", names[2]);
        a.addProperty("areaCode", codes[2]);
        return a;
    }
}
