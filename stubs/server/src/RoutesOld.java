// Stand-in for the app's backend (stubs/server): the paths of the older screens that nothing in the current flow starts:
// the Bzwx order (标识维修) with its pickers and repair-content groups, the older order edit, the worker map and the
// older order list (publishedOrderList). Seed: data/seed-old.json.
//
// State: "bswxTypes" (repair categories [{code, name, childBean[{code, name}]}]), "bswxOptions" (the picker lists by
// kind: bxxx, azfs, size, deputyCompany, banCert; [{code, name, desc, parents[]}], parents limiting an option to those
// categories), "cacClaims" (acceptance requirements by order type, "" for any other), "bswxGroups" (the repair-content
// groups of an order being written, by orderId; moved into the order record's "bswxGroups" when it is placed),
// "workerLocations" (by workerId: latitude, longitude). Orders use the record of RoutesOrders.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class RoutesOld implements Routes {
    public void register(Server s) {
        s.route("/orderRelease/bswxWxlb.do", c -> { c.account(); return c.state.get("bswxTypes"); });
        for (String kind : new String[]{"bxxx", "azfs", "size"}) {
            s.route("/orderRelease/bswx" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + ".do", c -> options(c, kind, c.p("selCode")));
        }
        s.route("/orderRelease/getDeputyCompanyList.do", c -> options(c, "deputyCompany", ""));
        s.route("/orderRelease/getBanCertTypeList.do", c -> options(c, "banCert", ""));
        s.route("/orderRelease/getCacClaimList.do", c -> {
            c.account();
            JsonObject all = c.s.obj("cacClaims");
            return all.has(c.p("orderType")) ? all.get(c.p("orderType")) : all.get("");
        });
        s.route("/orderRelease/getOrderAttrGroupList.do", c -> {
            draft(c);
            JsonObject d = new JsonObject();
            d.addProperty("promptInfo", "每项报修内容需上传现场图片");
            JsonArray list = new JsonArray();
            for (JsonElement e : groups(c, c.p("orderId"))) {
                JsonObject g = e.getAsJsonObject(), item = new JsonObject();
                item.add("groupId", g.get("groupId"));
                JsonArray pics = g.getAsJsonArray("pics");
                item.addProperty("showPicUrl", pics.size() == 0 ? "" : Server.str(pics.get(0).getAsJsonObject().get("originFileUrl")));
                item.addProperty("picFlagInfo", pics.size() + "张");
                JsonArray attrs = new JsonArray();
                for (String k : new String[]{"维修类别", "安装方式", "报修现象", "施工要求"}) attrs.add(kv(k, value(g, k)));
                item.add("orderAttrVos", attrs);
                list.add(item);
            }
            d.add("attrGroupList", list);
            return d;
        });
        s.route("/orderRelease/saveBswxOrderAttrInfo.do", c -> {
            draft(c);
            String type = typeName(c, c.p("wxlb_code"));
            if (type.isEmpty()) throw new Server.Fail("13200001", "请选择维修类别");
            if (c.p("size").isEmpty() || c.p("bxxx_code").isEmpty()) throw new Server.Fail("13200002", "请补全报修内容");
            if (!c.p("bx_number").matches("[1-9]\\d*")) throw new Server.Fail("13200003", "请输入正确的报修数量");
            if (c.p("work_desc").trim().isEmpty()) throw new Server.Fail("13200004", "请填写施工要求");
            JsonArray pics = new JsonArray();
            for (JsonElement e : JsonParser.parseString(c.p("bx_pic_json").isEmpty() ? "[]" : c.p("bx_pic_json")).getAsJsonArray())
                pics.addAll(RoutesPlace.files(c, Server.str(e.getAsJsonObject().get("bxPhotoIds"))));
            if (pics.size() == 0) throw new Server.Fail("13100012", "请上传报修图片");
            JsonObject g = new JsonObject();
            g.addProperty("groupId", "g" + c.s.nextId());
            JsonArray attrs = new JsonArray();
            attrs.add(kv("维修类别", other(c.p("wxlb_other_info"), type)));
            attrs.add(kv("安装方式", other(c.p("azfs_other_info"), optionName(c, "azfs", c.p("azfs_code")))));
            attrs.add(kv("尺寸", other(c.p("size_other_info"), optionName(c, "size", c.p("size")))));
            attrs.add(kv("报修现象", other(c.p("bxxx_other_info"), optionName(c, "bxxx", c.p("bxxx_code")))));
            attrs.add(kv("报修数量", c.p("bx_number")));
            attrs.add(kv("施工要求", c.p("work_desc")));
            g.add("attrs", attrs);
            g.add("pics", pics);
            groups(c, c.p("orderId")).add(g);
            return g.get("groupId");
        });
        s.route("/orderRelease/delOrderAttrInfo.do", c -> {
            draft(c);
            JsonArray a = groups(c, c.p("orderId"));
            for (int i = 0; i < a.size(); i++)
                if (c.p("groupId").equals(Server.str(a.get(i).getAsJsonObject().get("groupId")))) { a.remove(i); return null; }
            throw new Server.Fail("13200005", "报修内容不存在");
        });
        // One group, of an order being written or of a placed order.
        s.route("/orderDetails/orderGroupDetail.do", c -> {
            JsonArray a = c.s.obj("orders").has(c.p("orderId")) ? RoutesOrders.arr(RoutesOrders.order(c), "bswxGroups") : groups(c, c.p("orderId"));
            for (JsonElement e : a) {
                JsonObject g = e.getAsJsonObject();
                if (!c.p("groupId").equals(Server.str(g.get("groupId")))) continue;
                JsonObject d = new JsonObject();
                d.addProperty("workRequire", value(g, "施工要求"));
                JsonArray base = new JsonArray(), pics = new JsonArray();
                for (JsonElement x : g.getAsJsonArray("attrs")) if (!"施工要求".equals(Server.str(x.getAsJsonObject().get("key")))) base.add(x.deepCopy());
                for (JsonElement p : g.getAsJsonArray("pics")) {
                    JsonObject q = new JsonObject();
                    q.add("bigUrl", p.getAsJsonObject().get("originFileUrl"));
                    q.add("smallPic", p.getAsJsonObject().get("smallFileUrl"));
                    pics.add(q);
                }
                d.add("attrBaseInfo", base);
                d.add("workSitePictures", pics);
                d.add("orderGraph", new JsonArray());
                return d;
            }
            throw new Server.Fail("13200005", "报修内容不存在");
        });
        // The Bzwx order: the form's fields, checked, and its repair-content groups become the order's repair list.
        s.route("/orderRelease/submit.do", c -> {
            draft(c);
            String id = c.p("orderId");
            for (String k : new String[]{"storeName", "workLocation", "workAreaId", "workDate", "maxHeight", "brandNameCode", "isBanCert",
                    "deputyCompany", "cac_claim", "principal_name", "principal_phone", "local_principal_name", "local_principal_phone"})
                if (c.p(k).trim().isEmpty()) throw new Server.Fail("13100010", "订单信息不完整");
            String slot = "";
            for (JsonElement e : c.s.list("appointmentTimes"))
                if (c.p("workTimeCode").equals(Server.str(e.getAsJsonObject().get("code")))) slot = Server.str(e.getAsJsonObject().get("name"));
            if (slot.isEmpty()) throw new Server.Fail("13100011", "请选择施工时间");
            LocalDate day = LocalDate.parse(c.p("workDate"), DateTimeFormatter.BASIC_ISO_DATE);
            if (day.isBefore(LocalDate.now())) throw new Server.Fail("13200006", "施工日期不能早于今天");
            JsonArray gs = groups(c, id);
            if (gs.size() == 0) throw new Server.Fail("13200007", "请设置保修内容");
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
            o.addProperty("orderTypeName", "标识维修");
            o.addProperty("shopId", c.p("shopId"));
            o.addProperty("storeName", c.p("storeName"));
            o.addProperty("brandName", c.p("brandNameOther").isEmpty() ? brandName(c, c.p("brandNameCode")) : c.p("brandNameOther"));
            o.addProperty("workStartTime", day + " " + slot);
            o.addProperty("dayOrNight", slot);
            o.addProperty("provinceCityArea", RoutesPlace.areaPath(c, c.p("workAreaId")));
            for (String[] m : new String[][]{{"workAreaId", "workAreaId"}, {"workAddress", "workLocation"}, {"longitude", "longitude"}, {"latitude", "latitude"},
                    {"principalName", "principal_name"}, {"principalPhone", "principal_phone"}, {"localPrincipalName", "local_principal_name"},
                    {"localPrincipalPhone", "local_principal_phone"}, {"maxHeight", "maxHeight"}, {"isBanCert", "isBanCert"}, {"cacClaim", "cac_claim"},
                    {"remarks", "remarks"}})
                o.addProperty(m[0], c.p(m[1]));
            o.addProperty("deputyCompany", other(c.p("deputyCompanyOther"), optionName(c, "deputyCompany", c.p("deputyCompany"))));
            JsonArray repairs = new JsonArray(), pictures = new JsonArray();
            StringBuilder desc = new StringBuilder();
            for (JsonElement e : gs) {
                JsonObject g = e.getAsJsonObject();
                String line = value(g, "报修现象") + " " + value(g, "报修数量") + "处";
                desc.append(desc.length() > 0 ? "；" : "").append(line);
                repairs.add(RoutesPlace.repair(c, line, value(g, "维修类别"), g.getAsJsonArray("pics")));
                pictures.addAll(g.getAsJsonArray("pics"));
            }
            o.addProperty("workDescription", desc.toString());
            o.add("repairList", repairs);
            o.add("workSitePictures", pictures);
            o.add("bswxGroups", gs.deepCopy());
            o.addProperty("isEvaluate", 0);
            o.addProperty("sendComponent", 0);
            o.add("otherFile", new JsonArray());
            o.add("workerInfoList", new JsonArray());
            JsonArray attrs = new JsonArray();
            JsonObject a = new JsonObject();
            a.addProperty("name", "报修类型");
            a.addProperty("value", "标识维修");
            attrs.add(a);
            o.add("orderAttribute", attrs);
            o.add("records", new JsonArray());
            o.add("audits", new JsonArray());
            c.s.obj("bswxGroups").remove(id);
            return RoutesPlace.place(c, o);
        });
        // The older edit form: the order's basic information, and its change while the order is not yet published.
        s.route("/order/getOrderBasicInfo.do", c -> {
            JsonObject o = RoutesOrders.order(c), d = new JsonObject();
            for (String k : new String[]{"storeName", "workAddress", "projectBudget"}) d.addProperty(k, f(o, k));
            d.addProperty("workStartTime", f(o, "workStartTime").length() >= 10 ? f(o, "workStartTime").substring(0, 10) : "");
            d.addProperty("dayOrNight", f(o, "dayOrNight").matches("夜晚|night|18:00.*") ? "night" : "day");
            for (JsonElement e : c.s.list("responseLevels"))
                if (f(o, "responseLevel").equals(f(e.getAsJsonObject(), "type"))) {
                    d.addProperty("respTime", f(e.getAsJsonObject(), "levelTime"));
                    d.addProperty("respTimeCode", f(e.getAsJsonObject(), "type"));
                }
            JsonObject city = new JsonObject();
            city.addProperty("areaCode", f(o, "workAreaId"));
            city.addProperty("areaName", f(o, "provinceCityArea"));
            d.add("cityInfo", city);
            JsonObject mail = new JsonObject();
            mail.addProperty("isMail", String.valueOf(RoutesOrders.num(o, "sendComponent")));
            d.add("hjSendBack", mail);
            JsonObject detail = new JsonObject(), parts = new JsonObject();
            detail.addProperty("description", f(o, "workDescription"));
            detail.addProperty("dealWithCount", f(o, "dealWithCount").isEmpty() ? "1" : f(o, "dealWithCount"));
            detail.addProperty("remarks", f(o, "remarks"));
            parts.addProperty("isSend", f(o, "sendParts").isEmpty() ? "0" : f(o, "sendParts"));
            detail.add("sendParts", parts);
            detail.add("xczpPicList", RoutesOrders.arr(o, "workSitePictures"));
            d.add("detailInfo", detail);
            JsonObject p = Server.pick(o, "principalName", "principalPhone", "localPrincipalName", "localPrincipalPhone");
            p.addProperty("principalEmail", f(o, "principalEmail"));
            d.add("principalInfo", p);
            return d;
        });
        s.route("/order/editOrderInfo.do", c -> {
            JsonObject o = RoutesOrders.order(c);
            if (!"create".equals(RoutesOrders.tab(c, o))) throw new Server.Fail("13200008", "订单当前状态不可修改");
            for (String k : new String[]{"storeName", "workLocation", "workAreaId", "workDate", "description", "principal_name", "principal_phone",
                    "local_principal_name", "local_principal_phone"})
                if (c.p(k).trim().isEmpty()) throw new Server.Fail("13100010", "订单信息不完整");
            RoutesPlace.level(c, c.p("service_resp_time"));
            if (!c.p("dealWithCount").matches("[1-9]\\d*")) throw new Server.Fail("13200003", "请输入正确的报修数量");
            LocalDate day = LocalDate.parse(c.p("workDate").replace("-", ""), DateTimeFormatter.BASIC_ISO_DATE);
            if (day.isBefore(LocalDate.now())) throw new Server.Fail("13200006", "施工日期不能早于今天");
            o.add("workSitePictures", RoutesPlace.files(c, c.p("photoIds").replaceAll("^,+|,+$", "")));
            String label = "night".equals(c.p("dayOrNight")) ? "夜晚" : "白天";
            o.addProperty("dayOrNight", label);
            o.addProperty("workStartTime", day + " " + label);
            o.addProperty("workAddress", c.p("workLocation"));
            o.addProperty("provinceCityArea", RoutesPlace.areaPath(c, c.p("workAreaId")));
            o.addProperty("responseLevel", c.p("service_resp_time"));
            o.addProperty("workDescription", c.p("description"));
            o.addProperty("sendParts", JsonParser.parseString(c.p("sendPartsJson").isEmpty() ? "{}" : c.p("sendPartsJson")).getAsJsonObject().has("isSend")
                    ? Server.str(JsonParser.parseString(c.p("sendPartsJson")).getAsJsonObject().get("isSend")) : "0");
            for (String[] m : new String[][]{{"storeName", "storeName"}, {"workAreaId", "workAreaId"}, {"projectBudget", "projectBudget"},
                    {"dealWithCount", "dealWithCount"}, {"remarks", "remarks"}, {"principalName", "principal_name"}, {"principalPhone", "principal_phone"},
                    {"localPrincipalName", "local_principal_name"}, {"localPrincipalPhone", "local_principal_phone"}, {"principalEmail", "principal_mail"}})
                o.addProperty(m[0], c.p(m[1]));
            RoutesPlace.record(c, o, "修改订单");
            return null;
        });
        // The older order list (OrderItem): a page (currentPage, 1-based) of the orders in one tab; "sgz" is the working tab.
        s.route("/customerOrder/publishedOrderList.do", c -> {
            String tab = "sgz".equals(c.p("orderListType")) ? "working" : c.p("orderListType");
            int size = Integer.parseInt(c.p("pageSize")), p = Integer.parseInt(c.p("currentPage"));
            java.util.List<JsonObject> all = new java.util.ArrayList<>();
            for (JsonObject o : RoutesOrders.mine(c)) if (tab.equals(RoutesOrders.tab(c, o))) all.add(o);
            JsonArray a = new JsonArray();
            for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) a.add(RoutesOrders.listItem(c, all.get(i)));
            JsonObject r = new JsonObject();
            r.addProperty("totalRecord", all.size());
            r.add("data", a);
            return r;
        });
        // Where the order's workers are.
        s.route("/order/getByWorkerLocation.do", c -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : RoutesOrders.arr(RoutesOrders.order(c), "workerInfoList")) {
                JsonObject w = e.getAsJsonObject(), at = c.s.obj("workerLocations").getAsJsonObject(f(w, "workerId")), b = new JsonObject();
                b.add("workerName", w.get("workerName"));
                b.addProperty("latitude", at == null ? "" : f(at, "latitude"));
                b.addProperty("longitude", at == null ? "" : f(at, "longitude"));
                a.add(b);
            }
            return a;
        });
    }

    static String f(JsonObject o, String k) { return RoutesOrders.f(o, k); }

    static JsonObject kv(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty("key", k);
        o.addProperty("value", v);
        return o;
    }

    static String value(JsonObject g, String key) {
        for (JsonElement e : g.getAsJsonArray("attrs")) if (key.equals(f(e.getAsJsonObject(), "key"))) return f(e.getAsJsonObject(), "value");
        return "";
    }

    static String other(String other, String name) { return other.isEmpty() ? name : other; }

    /** The order id of a form being written: handed to this account by getOrderId.do and not yet placed. */
    static void draft(Server.Call c) {
        String id = c.p("orderId");
        if (!c.account().equals(Server.str(c.s.obj("orderIds").get(id))) || c.s.obj("orders").has(id))
            throw new Server.Fail("13100008", "订单号无效，请重新进入下单页面");
    }

    static JsonArray groups(Server.Call c, String orderId) {
        JsonObject all = c.s.obj("bswxGroups");
        if (!all.has(orderId)) all.add(orderId, new JsonArray());
        return all.getAsJsonArray(orderId);
    }

    static JsonArray options(Server.Call c, String kind, String parent) {
        c.account();
        JsonArray a = new JsonArray();
        for (JsonElement e : c.s.obj("bswxOptions").getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (!parent.isEmpty() && o.has("parents") && !o.getAsJsonArray("parents").contains(new com.google.gson.JsonPrimitive(parent))) continue;
            a.add(Server.pick(o, "code", "name", "desc"));
        }
        return a;
    }

    static String optionName(Server.Call c, String kind, String code) {
        for (JsonElement e : c.s.obj("bswxOptions").getAsJsonArray(kind)) if (code.equals(f(e.getAsJsonObject(), "code"))) return f(e.getAsJsonObject(), "name");
        return "";
    }

    /** The name of a repair category: a sub-category, or a top category (its own code is sent for "其他"). */
    static String typeName(Server.Call c, String code) {
        for (JsonElement e : c.s.list("bswxTypes")) {
            JsonObject t = e.getAsJsonObject();
            if (code.equals(f(t, "code"))) return f(t, "name");
            for (JsonElement ch : RoutesOrders.arr(t, "childBean")) if (code.equals(f(ch.getAsJsonObject(), "code"))) return f(ch.getAsJsonObject(), "name");
        }
        return "";
    }

    static String brandName(Server.Call c, String code) {
        for (var e : c.s.obj("shops").entrySet())
            if (code.equals(f(e.getValue().getAsJsonObject(), "brandCode"))) return f(e.getValue().getAsJsonObject(), "brandName");
        return code;
    }
}
