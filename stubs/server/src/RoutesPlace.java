// Stand-in for the app's backend (stubs/server): the paths of placing an order (order types, the order form's shop,
// order id, response levels, appointment slots, brands, areas, repair content units, suppliers, adding a shop) and
// of submitting it (single type, several categories, assigning a supplier). Seed: data/seed-place.json.
// A placed order is written to state "orders" with the record fields that RoutesOrders.java describes.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;

public class RoutesPlace implements Routes {
    public void register(Server s) {
        s.route("/orderRelease/selectOrderType.do", c -> c.state.get("orderTypes"));
        s.route("/orderRelease/shopList.do", c -> {
            JsonObject u = c.customer(), d = form(c);
            d.add("userName", u.get("userName"));
            d.add("userTel", u.get("userTel"));
            JsonArray shops = new JsonArray();
            for (JsonObject shop : shops(c)) shops.add(Server.pick(shop, "shopId", "shopName"));
            d.add("newShopVos", shops);
            return d;
        });
        // An order id is handed out per form and used once by a submit.
        s.route("/orderRelease/getOrderId.do", c -> {
            String id = "2024" + c.s.nextId();
            c.s.obj("orderIds").addProperty(id, c.account());
            return id;
        });
        s.route("/orderRelease/getShopDetail.do", c -> Server.pick(shop(c, c.p("shopId")), "shopId", "shopName", "shopAddress", "brandCode",
                "brandName", "workAreaId", "principalName", "principalTel", "localPrincipalName", "localPrincipalTel"));
        s.route("/orderRelease/getResponseLevel.do", c -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : c.s.list("responseLevels")) a.add(Server.pick(e.getAsJsonObject(), "type", "levelTime", "remarks"));
            return a;
        });
        // Without a level (the multi-category form asks so) there is no latest date: data null.
        s.route("/orderRelease/getMaxWorkStartTimeByResponseLevel.do", c -> c.p("responseLevel").isEmpty() ? null : LocalDate.now().plusDays(level(c, c.p("responseLevel")).get("days").getAsInt()).toString());
        s.route("/orderRelease/appointmentTime.do", c -> c.state.get("appointmentTimes"));
        // Brands grouped by first letter: the index the brand picker shows.
        s.route("/orderRelease/brandNameList.do", c -> {
            java.util.TreeMap<String, JsonArray> groups = new java.util.TreeMap<>();
            for (JsonElement e : c.s.list("brands")) {
                String name = e.getAsString();
                String letter = Character.isLetter(name.charAt(0)) && name.charAt(0) < 128 ? name.substring(0, 1).toUpperCase() : "#";
                groups.computeIfAbsent(letter, k -> new JsonArray()).add(name);
            }
            JsonArray a = new JsonArray();
            groups.forEach((k, v) -> {
                JsonObject g = new JsonObject();
                g.addProperty("firstLetter", k);
                g.add("brandNameList", v);
                a.add(g);
            });
            return a;
        });
        s.route("/city/getCityList.do", c -> {
            JsonElement l = c.s.obj("areas").get(c.p("areaCode").isEmpty() ? "0" : c.p("areaCode"));
            return l == null ? new JsonArray() : l;
        });
        // The repair content already on an order (none for a new one), as {content, num, unit}.
        s.route("/orderDetails/getOrderRepairsContentData.do", c -> {
            JsonElement o = c.s.obj("orders").get(c.p("orderId"));
            return o == null ? new JsonArray() : o.getAsJsonObject().has("repairsContent") ? o.getAsJsonObject().get("repairsContent") : new JsonArray();
        });
        s.route("/constants/getUnitConfig.do", c -> c.state.get("units"));
        s.route("/orderRelease/oppoSupplierList.do", c -> c.state.get("oppoSuppliers"));
        s.route("/customerOrder/jfSupplierServiceStoreInfo.do", c -> {
            JsonObject shop = c.s.obj("shops").getAsJsonObject(c.p("shopId"));
            return shop == null || !shop.has("suppliers") ? new JsonArray() : shop.get("suppliers");
        });
        s.route("/customer/saveShop.do", c -> {
            if (!"1".equals(Server.str(form(c).get("canAddShop")))) throw new Server.Fail("12201001", "当前账号不能添加店铺");
            for (String k : new String[]{"shopName", "shopAddress", "areaCode", "onDutyName", "onDutyTel"})
                if (c.p(k).isEmpty()) throw new Server.Fail("12201002", "店铺信息不完整");
            JsonObject shop = new JsonObject();
            String id = c.s.nextId();
            shop.addProperty("shopId", id);
            shop.addProperty("account", c.account());
            shop.addProperty("shopName", c.p("shopName"));
            shop.addProperty("shopAddress", c.p("shopAddress"));
            shop.addProperty("workAreaId", c.p("areaCode"));
            shop.addProperty("brandCode", "");
            shop.addProperty("brandName", "");
            shop.addProperty("localPrincipalName", c.p("onDutyName"));
            shop.addProperty("localPrincipalTel", c.p("onDutyTel"));
            shop.add("suppliers", new JsonArray());
            c.s.obj("shops").add(id, shop);
            return id;
        });
        s.route("/orderRelease/submitNewOrder.do", c -> {
            JsonObject o = newOrder(c);
            String latest = LocalDate.now().plusDays(level(c, c.p("responseLevel")).get("days").getAsInt()).toString();
            if (c.p("workDate").compareTo(latest) > 0) throw new Server.Fail("13100014", "选择时间不得晚于" + latest);
            o.addProperty("responseLevel", c.p("responseLevel"));
            JsonArray repairs = new JsonArray(), content = JsonParser.parseString(c.p("newDescriptionJsonStr")).getAsJsonArray();
            StringBuilder desc = new StringBuilder();
            for (JsonElement e : content) {
                JsonObject x = e.getAsJsonObject();
                String line = Server.str(x.get("content")) + " " + Server.str(x.get("num")) + Server.str(x.get("unit"));
                desc.append(desc.length() > 0 ? "；" : "").append(line);
                repairs.add(repair(c, line, Server.str(o.get("orderTypeName")), new JsonArray()));
            }
            if (repairs.size() == 0) throw new Server.Fail("13100003", "请填写报修内容");
            o.add("repairsContent", content);
            o.add("repairList", repairs);
            o.addProperty("workDescription", desc.toString());
            o.add("workSitePictures", files(c, c.p("photoIds")));
            return place(c, o);
        });
        s.route("/orderRelease/submitDdbxOrder.do", c -> {
            JsonObject o = newOrder(c);
            JsonArray repairs = new JsonArray(), pictures = new JsonArray();
            StringBuilder desc = new StringBuilder();
            for (JsonElement e : JsonParser.parseString(c.p("breakdownDataStr")).getAsJsonArray()) {
                JsonObject x = e.getAsJsonObject();
                String type = typeName(c, Server.str(x.get("repair_type")));
                if (type.isEmpty()) throw new Server.Fail("13100004", "请补全维修类别信息");
                JsonArray pics = files(c, Server.str(x.get("picIds")));
                pictures.addAll(pics);
                repairs.add(repair(c, Server.str(x.get("description")), type, pics));
                desc.append(desc.length() > 0 ? "；" : "").append(type).append("：").append(Server.str(x.get("description")));
            }
            if (repairs.size() == 0) throw new Server.Fail("13100005", "请添加维修类别信息");
            o.add("repairList", repairs);
            o.addProperty("workDescription", desc.toString());
            o.add("workSitePictures", pictures);
            return place(c, o);
        });
        s.route("/customerOrder/jfAssignSupplierOrderDataPrepare.do", c -> {
            JsonObject o = RoutesOrders.order(c), d = new JsonObject();
            d.add("shopId", o.get("shopId"));
            d.add("shopName", o.get("storeName"));
            d.add("brandName", o.get("brandName"));
            d.add("workAddress", o.get("workAddress"));
            d.add("areaCode", o.get("workAreaId"));
            d.add("workStartTime", o.get("workStartTime"));
            d.add("dayCode", o.get("dayCode"));
            for (String k : new String[]{"principalName", "principalPhone", "localPrincipalName", "localPrincipalPhone"}) d.add(k, o.get(k));
            JsonArray files = new JsonArray();
            if (o.has("workSitePictures")) for (JsonElement e : o.getAsJsonArray("workSitePictures")) {
                JsonObject f = Server.pick(e.getAsJsonObject(), "fileId", "fileType", "originFileUrl");
                f.add("smallPicUrl", e.getAsJsonObject().get("smallFileUrl"));
                files.add(f);
            }
            d.add("baoxiuFiles", files);
            return d;
        });
        // The detail buttons that open the assign form: the supplier is required except to hand the order back (JXZPGYSS).
        s.route("/customerOrder/assignSupplier.do", c -> {
            JsonObject o = RoutesOrders.order(c);
            String button = c.p("buttonId"), supplier = c.p("customerId");
            if (!button.matches("buttonJXZPGYSS080|buttonZJZPGGYS080|buttonFCZPGGYS080") || !"080".equals(RoutesOrders.f(o, "status")))
                throw new Server.Fail("13100006", "订单当前状态不能指派供应商");
            String name = "";
            if (!button.equals("buttonJXZPGYSS080")) {
                JsonObject shop = c.s.obj("shops").getAsJsonObject(RoutesOrders.f(o, "shopId"));
                if (shop != null && shop.has("suppliers")) for (JsonElement e : shop.getAsJsonArray("suppliers"))
                    if (supplier.equals(Server.str(e.getAsJsonObject().get("customerId")))) name = Server.str(e.getAsJsonObject().get("customerName"));
                if (name.isEmpty()) throw new Server.Fail("13100007", "请选择供应商");
            }
            o.addProperty("supplierId", supplier);
            o.addProperty("supplierName", name);
            o.addProperty("assignButton", button);
            o.addProperty("status", "100");
            if (!c.p("workStartTime").isEmpty()) o.addProperty("workStartTime", c.p("workStartTime"));
            for (String k : new String[]{"principalName", "principalPhone", "localPrincipalName", "localPrincipalPhone"})
                if (!c.p(k).isEmpty()) o.addProperty(k, c.p(k));
            record(c, o, name.isEmpty() ? "继续指派供应商" : "指派供应商：" + name);
            return null;
        });
    }

    /** The order form's settings: the customer's own role (roleTypeId) and shop right (canAddShop "1" may add a shop), no notice address, the service line. */
    static JsonObject form(Server.Call c) {
        JsonObject d = new JsonObject();
        d.addProperty("role", Server.str(c.customer().get("roleTypeId")));
        d.addProperty("url", "");
        d.addProperty("kfTel", Server.str(c.state.get("serviceTel")));
        d.addProperty("canAddShop", Server.str(c.customer().get("canAddShop")));
        return d;
    }

    static java.util.List<JsonObject> shops(Server.Call c) {
        java.util.List<JsonObject> l = new java.util.ArrayList<>();
        String me = c.account();
        for (var e : c.s.obj("shops").entrySet()) if (me.equals(Server.str(e.getValue().getAsJsonObject().get("account")))) l.add(e.getValue().getAsJsonObject());
        return l;
    }

    static JsonObject shop(Server.Call c, String id) {
        JsonObject shop = c.s.obj("shops").getAsJsonObject(id);
        if (shop == null || !c.account().equals(Server.str(shop.get("account")))) throw new Server.Fail("13100001", "店铺不存在");
        return shop;
    }

    static JsonObject level(Server.Call c, String type) {
        for (JsonElement e : c.s.list("responseLevels")) if (type.equals(Server.str(e.getAsJsonObject().get("type")))) return e.getAsJsonObject();
        throw new Server.Fail("13100002", "请选择服务响应时间");
    }

    static String typeName(Server.Call c, String code) {
        for (JsonElement g : c.s.list("orderTypes"))
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("childrenOrderTypeVos"))
                if (code.equals(Server.str(t.getAsJsonObject().get("subitemCode")))) return Server.str(t.getAsJsonObject().get("subitemName"));
        return "";
    }

    /** The fields both submits share, checked: a form's order id used once, a known type, shop and slot. */
    static JsonObject newOrder(Server.Call c) {
        String id = c.p("orderId");
        if (!c.account().equals(Server.str(c.s.obj("orderIds").get(id))) || c.s.obj("orders").has(id))
            throw new Server.Fail("13100008", "订单号无效，请重新进入下单页面");
        String type = typeName(c, c.p("orderType"));
        if (type.isEmpty()) throw new Server.Fail("13100009", "请选择订单类型");
        for (String k : new String[]{"storeName", "workDate", "workLocation", "workAreaId", "principal_name", "principal_phone"})
            if (c.p(k).isEmpty()) throw new Server.Fail("13100010", "订单信息不完整");
        if (!c.p("shopId").isEmpty()) shop(c, c.p("shopId"));
        String slot = "";
        for (JsonElement e : c.s.list("appointmentTimes"))
            if (c.p("dayCode").equals(Server.str(e.getAsJsonObject().get("code")))) slot = Server.str(e.getAsJsonObject().get("name"));
        if (slot.isEmpty()) throw new Server.Fail("13100011", "请选择施工时间");
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("customer", c.account());
        o.addProperty("createVersion", "1");
        o.addProperty("status", "100");
        o.addProperty("statusCode", 0);
        o.addProperty("searchFlag", "");
        o.addProperty("exceptionType", "");
        o.addProperty("isRead", "1");
        o.addProperty("createTime", Server.now());
        o.addProperty("orderType", c.p("orderType"));
        o.addProperty("orderTypeName", type);
        o.addProperty("shopId", c.p("shopId"));
        o.addProperty("storeName", c.p("storeName"));
        o.addProperty("brandName", c.p("brandName"));
        o.addProperty("workStartTime", c.p("workDate") + " " + slot);
        o.addProperty("dayCode", c.p("dayCode"));
        o.addProperty("dayOrNight", slot);
        o.addProperty("provinceCityArea", areaPath(c, c.p("workAreaId")));
        o.addProperty("workAreaId", c.p("workAreaId"));
        o.addProperty("workAddress", c.p("workLocation"));
        o.addProperty("longitude", c.p("longitude"));
        o.addProperty("latitude", c.p("latitude"));
        o.addProperty("principalName", c.p("principal_name"));
        o.addProperty("principalPhone", c.p("principal_phone"));
        o.addProperty("localPrincipalName", c.p("local_principal_name"));
        o.addProperty("localPrincipalPhone", c.p("local_principal_phone"));
        o.addProperty("repairsCode", c.p("repairsCode"));
        o.addProperty("supplierCode", c.p("supplierCode"));
        o.addProperty("isEvaluate", 0);
        o.addProperty("sendComponent", 0);
        o.add("otherFile", new JsonArray());
        o.add("workerInfoList", new JsonArray());
        JsonArray attrs = new JsonArray();
        JsonObject a = new JsonObject();
        a.addProperty("name", "报修类型");
        a.addProperty("value", type);
        attrs.add(a);
        o.add("orderAttribute", attrs);
        o.add("records", new JsonArray());
        o.add("audits", new JsonArray());
        return o;
    }

    static Object place(Server.Call c, JsonObject o) {
        record(c, o, "提交订单");
        c.s.obj("orders").add(Server.str(o.get("orderId")), o);
        return "订单" + Server.str(o.get("orderId")) + "已发布，请等待师傅接单";
    }

    static void record(Server.Call c, JsonObject o, String what) {
        JsonObject r = new JsonObject();
        r.addProperty("operationTime", Server.now());
        r.addProperty("operationName", Server.str(c.customer().get("userName")));
        r.addProperty("operationContent", what);
        o.getAsJsonArray("records").add(r);
    }

    static JsonObject repair(Server.Call c, String description, String type, JsonArray pics) {
        JsonObject r = new JsonObject();
        r.addProperty("repairId", "r" + c.s.nextId());
        r.addProperty("description", description);
        r.addProperty("repairType", type);
        JsonArray images = new JsonArray();
        for (JsonElement e : pics) {
            JsonObject i = new JsonObject();
            i.add("originImgUrl", e.getAsJsonObject().get("originFileUrl"));
            i.add("smallImgUrl", e.getAsJsonObject().get("smallFileUrl"));
            i.add("fileId", e.getAsJsonObject().get("fileId"));
            images.add(i);
        }
        r.add("imageList", images);
        return r;
    }

    /** The stored files named by comma-separated ids; an unknown id is refused. */
    static JsonArray files(Server.Call c, String ids) {
        JsonArray a = new JsonArray();
        if (ids.isEmpty()) throw new Server.Fail("13100012", "请上传报修图片");
        for (String id : ids.split(",")) {
            JsonObject f = c.s.obj("files").getAsJsonObject(id.trim());
            if (f == null) throw new Server.Fail("13100013", "报修图片不存在，请重新上传");
            String url = Server.str(f.get("url")), type = Server.str(f.get("fileType"));
            JsonObject p = new JsonObject();
            p.addProperty("fileType", type.startsWith("video") ? "video" : "image");
            p.addProperty("fileId", id.trim());
            p.addProperty("originFileUrl", url);
            p.addProperty("smallFileUrl", url);
            p.addProperty("fileName", url.substring(url.lastIndexOf('/') + 1));
            a.add(p);
        }
        return a;
    }

    /** "省 市 区" for a district code, from the area tree. */
    static String areaPath(Server.Call c, String code) {
        for (var p : c.s.obj("areas").getAsJsonArray("0")) {
            String pc = Server.str(p.getAsJsonObject().get("areaCode"));
            JsonElement cities = c.s.obj("areas").get(pc);
            if (cities == null) continue;
            for (JsonElement ct : cities.getAsJsonArray()) {
                JsonElement ds = c.s.obj("areas").get(Server.str(ct.getAsJsonObject().get("areaCode")));
                if (ds == null) continue;
                for (JsonElement d : ds.getAsJsonArray())
                    if (code.equals(Server.str(d.getAsJsonObject().get("areaCode"))))
                        return Server.str(p.getAsJsonObject().get("areaName")) + " " + Server.str(ct.getAsJsonObject().get("areaName")) + " " + Server.str(d.getAsJsonObject().get("areaName"));
            }
        }
        return "";
    }
}
