// Stand-in for the app's backend (stubs/server): the paths of the older order screens (ReleaseOrderActivity with its
// type pages and input screens): the customer's shops, service response levels, the night-fee note, the product and
// question type lists, and one release path per order type. Seed: data/seed-release.json.
// A released order is written to state "orders" with the record fields that RoutesOrders.java describes; the type's
// own inputs are shown as its orderAttribute rows.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class RoutesRelease implements Routes {
    /** path → order type code, as each release path is called by its type. */
    static final String[][] PATHS = {{"hjaz", "1"}, {"bswx", "2"}, {"bsaz", "3"}, {"zmaz", "101"}, {"zmwx", "102"},
            {"tiaoguang", "103"}, {"djaz", "301"}, {"djwx", "302"}, {"dpwb", "303"}, {"other", "999"}};
    /** Per type: the fields the order needs, beyond the common ones. */
    static final java.util.Map<String, String[]> NEEDS = java.util.Map.of(
            "1", new String[]{"groupNum", "peopleNum", "photoIds"},
            "2", new String[]{"maxHeight", "serviceType", "questionType", "description", "photoIds"},
            "3", new String[]{"maxHeight", "serviceType", "sgtz_photoIds"},
            "101", new String[]{"maxHeight", "lamps_type", "dealWithCount", "sgtz_photoIds"},
            "102", new String[]{"maxHeight", "lamps_type", "description", "dealWithCount", "photoIds"},
            "103", new String[]{"maxHeight", "num", "standard"},
            "301", new String[]{"maxHeight", "productType", "photoIds"},
            "302", new String[]{"maxHeight", "description", "photoIds"},
            "303", new String[]{"description", "dealWithCount", "photoIds"},
            "999", new String[]{"description", "photoIds"});
    /** The rows of the order detail: request field → label. */
    static final String[][] ATTRS = {{"maxHeight", "最大施工高度(米)"}, {"lamps_type", "灯具类型"}, {"dealWithCount", "报修数量"},
            {"groupNum", "货架组数"}, {"peopleNum", "施工人数"}, {"peopleCount", "施工人数"}, {"num", "调光数量"},
            {"standard", "调光标准"}, {"projectBudget", "施工预算"}, {"remarks", "备注"}};

    public void register(Server s) {
        s.route("/customer/getShopInfoList.do", c -> {
            JsonArray a = new JsonArray();
            for (JsonObject shop : RoutesPlace.shops(c)) {
                JsonObject u = Server.pick(shop, "shopId", "workAreaId", "shopName", "shopAddress", "localPrincipalName", "localPrincipalTel");
                u.add("xiangmufuzerenName", shop.get("principalName"));
                u.add("xiangmufuzerenTel", shop.get("principalTel"));
                u.addProperty("mail", Server.str(c.customer().get("principalEmail")));
                a.add(u);
            }
            return a;
        });
        s.route("/customer/responseLevel.do", c -> {
            if (!c.p("shopId").isEmpty()) RoutesPlace.shop(c, c.p("shopId"));
            return c.state.get("serviceLevels");
        });
        s.route("/orderRelease/emergencyFeeExplain.do", c -> "night".equals(c.p("dayOrNight")) ? c.state.get("nightFeeNote") : null);
        s.route("/constants/getBswxQuestionTypeList.do", c -> c.state.get("bswxQuestionTypes"));
        s.route("/constants/getDjazProductTypeList.do", c -> c.state.get("djazProductTypes"));
        // One level of the product-type tree (parentTypeId absent: the top); num counts a type's children.
        s.route("/constants/getBsProductTypeList.do", c -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : c.s.list("bsProductTypes")) {
                JsonObject t = e.getAsJsonObject();
                if (!c.p("parentTypeId").equals(Server.str(t.get("parentTypeId")))) continue;
                JsonObject row = Server.pick(t, "typeCode", "typeName");
                row.addProperty("num", children(c, Server.str(t.get("typeCode"))));
                a.add(row);
            }
            return a;
        });
        for (String[] p : PATHS) s.route("/orderRelease/" + p[0] + ".do", c -> release(c, p[1]));
    }

    static int children(Server.Call c, String code) {
        int n = 0;
        for (JsonElement e : c.s.list("bsProductTypes")) if (code.equals(Server.str(e.getAsJsonObject().get("parentTypeId")))) n++;
        return n;
    }

    static String typeName(Server.Call c, String list, String code) {
        for (JsonElement e : c.s.list(list)) if (code.equals(Server.str(e.getAsJsonObject().get("typeCode")))) return Server.str(e.getAsJsonObject().get("typeName"));
        throw new Server.Fail("13200003", "类别不存在，请重新选择");
    }

    static Object release(Server.Call c, String type) {
        String account = c.account();
        if (!type.equals(c.p("orderType"))) throw new Server.Fail("13200001", "订单类型有误");
        for (String k : new String[]{"storeName", "workDate", "dayOrNight", "workLocation", "principal_name", "principal_phone",
                "local_principal_name", "local_principal_phone"})
            if (c.p(k).isEmpty()) throw new Server.Fail("13200002", "订单信息不完整");
        for (String k : NEEDS.get(type)) if (c.p(k).isEmpty()) throw new Server.Fail("13200002", "订单信息不完整");
        // workDate comes as yyyyMMdd and must be after today.
        if (!c.p("workDate").matches("\\d{8}") || c.p("workDate").compareTo(java.time.LocalDate.now().toString().replace("-", "")) <= 0)
            throw new Server.Fail("13200004", "施工时间须晚于今天");
        String day = c.p("workDate").replaceFirst("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3");
        if (!c.p("shopId").isEmpty()) RoutesPlace.shop(c, c.p("shopId"));
        boolean night = "night".equals(c.p("dayOrNight"));
        String id = "2024" + c.s.nextId();
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("customer", account);
        o.addProperty("createVersion", "1");
        o.addProperty("status", "100");
        o.addProperty("statusCode", 0);
        o.addProperty("searchFlag", "");
        o.addProperty("exceptionType", "");
        o.addProperty("isRead", "1");
        o.addProperty("createTime", Server.now());
        o.addProperty("orderType", type);
        o.addProperty("orderTypeName", Server.str(c.state.getAsJsonObject("releaseTypes").get(type)));
        o.addProperty("shopId", c.p("shopId"));
        o.addProperty("storeName", c.p("storeName"));
        o.addProperty("brandName", "");
        o.addProperty("responseLevel", c.p("service_resp_time"));
        o.addProperty("workStartTime", day + " " + (night ? "夜晚" : "白天"));
        o.addProperty("dayOrNight", night ? "夜晚" : "白天");
        o.addProperty("provinceCityArea", c.p("workAreaId").isEmpty() ? "" : RoutesPlace.areaPath(c, c.p("workAreaId")));
        o.addProperty("workAreaId", c.p("workAreaId"));
        o.addProperty("workAddress", c.p("workLocation"));
        o.addProperty("longitude", c.p("longitude"));
        o.addProperty("latitude", c.p("latitude"));
        o.addProperty("principalName", c.p("principal_name"));
        o.addProperty("principalPhone", c.p("principal_phone"));
        o.addProperty("localPrincipalName", c.p("local_principal_name"));
        o.addProperty("localPrincipalPhone", c.p("local_principal_phone"));
        o.addProperty("isEvaluate", 0);
        o.addProperty("sendComponent", json(c, "sendComponentJson").has("isMail") ? json(c, "sendComponentJson").get("isMail").getAsInt() : 0);
        o.add("otherFile", new JsonArray());
        o.add("workerInfoList", new JsonArray());
        o.add("records", new JsonArray());
        o.add("audits", new JsonArray());

        JsonArray attrs = new JsonArray();
        attr(attrs, "订单类型", Server.str(o.get("orderTypeName")));
        for (String[] a : ATTRS) attr(attrs, a[1], c.p(a[0]));
        if (!c.p("serviceType").isEmpty()) attr(attrs, type.equals("2") ? "维修类别" : "产品类别", typeName(c, "bsProductTypes", c.p("serviceType")));
        if (!c.p("productType").isEmpty()) attr(attrs, "产品类别", typeName(c, "djazProductTypes", c.p("productType")));
        if (!c.p("questionType").isEmpty()) attr(attrs, "问题类型", typeName(c, "bswxQuestionTypes", c.p("questionType")));
        if (!c.p("is_wiring").isEmpty()) attr(attrs, "是否布线", "1".equals(c.p("is_wiring")) ? "是" : "否");
        JsonObject parts = json(c, "sendPartsJson"), trep = json(c, "trepanningJson"), cert = json(c, "transCertJson");
        if (parts.has("isSend")) attr(attrs, "配件发货", parts.get("isSend").getAsInt() == 1
                ? Server.str(parts.get("partsName")) + " " + Server.str(parts.get("expressCode")) + " " + Server.str(parts.get("orderNum")) : "否");
        if (trep.has("is_trepanning")) attr(attrs, "是否开孔", trep.get("is_trepanning").getAsInt() == 1
                ? Server.str(trep.get("trepanning_size")) + " " + Server.str(trep.get("trepanning_texture")) : "否");
        if (cert.has("is_transCert")) attr(attrs, "是否办证", cert.get("is_transCert").getAsInt() == 1 ? Server.str(cert.get("transCertType")) : "否");
        o.add("orderAttribute", attrs);

        String desc = c.p("description").isEmpty() ? c.p("remarks") : c.p("description");
        o.addProperty("workDescription", desc);
        JsonArray pics = new JsonArray();
        for (String k : new String[]{"photoIds", "sgtz_photoIds", "xgt_photoIds"})
            if (!c.p(k).replace(",", "").isEmpty()) pics.addAll(RoutesPlace.files(c, c.p(k)));
        o.add("workSitePictures", pics);
        JsonArray repairs = new JsonArray();
        repairs.add(RoutesPlace.repair(c, desc, Server.str(o.get("orderTypeName")), pics));
        o.add("repairList", repairs);
        return RoutesPlace.place(c, o);
    }

    static void attr(JsonArray attrs, String name, String value) {
        if (value.isEmpty()) return;
        JsonObject a = new JsonObject();
        a.addProperty("name", name);
        a.addProperty("value", value);
        attrs.add(a);
    }

    static JsonObject json(Server.Call c, String k) {
        try {
            JsonElement e = JsonParser.parseString(c.p(k));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
