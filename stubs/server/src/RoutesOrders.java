// Stand-in for the app's backend (stubs/server): the paths of following orders (lists, counts, search, exception and
// completed orders, customer-service number, order detail and its sub-screens). Seed: data/seed-orders.json.
//
// The order record (state "orders", keyed by orderId; the helpers that place and act on orders use the same fields):
//   orderId, customer (the account's loginName), createVersion, status (the app's status code, e.g. "080", "104",
//   "380", "500"; state "orderStatuses" maps each code to its list tab, progress text and detail buttons),
//   searchFlag ("1" mine / "2" others, on the acceptance tab), exceptionType (acceptReject|sm_be_late|
//   appointment_late|fifteenDayUnfinished or ""), exceptionOrderFlag, isRead ("0" counts as unread), createTime,
//   orderType, orderTypeName, storeName, brandName, responseLevel, workStartTime, dayOrNight, provinceCityArea,
//   workAreaId, workAddress, longitude, latitude, workDescription, principalName/Phone, localPrincipalName/Phone,
//   smByquote, customerTotalPrice, totalPrice, isUseZcyStoreFlag, waitMyAffirmQuoteFlag, exceptionOrderId,
//   expressId, finishDate, price, sendComponent (number), isEvaluate (number: 0 not evaluated, 1 evaluated),
//   workSitePictures[{fileType, fileId, originFileUrl, smallFileUrl, fileName}],
//   repairList[{repairId, description, repairType, imageList[{originImgUrl, smallImgUrl, fileId}]}],
//   otherFile[{originFileUrl, smallFileUrl, fileName, fileType}], workerInfoList[{workerId, workerName, workerTel,
//   photoUrl, vIcon, bzfAmount}], orderAttribute[{name, value}], records[{checkStatus, createTime, description, remark,
//   roleType, userName}] (operation records), audits[{auditName, auditStatus, auditStatusCode, auditTime, price, reason,
//   remarks}], progress[{createTime, customerStatusName}], quoteProcess[{title, content, createTime, light}],
//   insuranceInfo[{title, content, jumpUrl}] (the detail's insurance rows), serviceName/serviceTel (its service contact),
//   acceptPics[{key:{itemsCode, itemsName}, value[{itemsCode, itemsName, url, detailUrl, acceptanceType}]}],
//   repairsContent[{content, num, unit, isNeedRepair, realityNum, repairsStatus, remarks, noRepairsReason}] (the repair
//   content items the detail counts; RoutesPlace serves them at /orderDetails/getOrderRepairsContentData.do).
// Fields absent from a record read as empty.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class RoutesOrders implements Routes {
    static final String[] TABS = {"create", "dsh", "yfb", "yjd", "working", "dys"};
    static final String[] EXCEPTIONS = {"acceptReject", "sm_be_late", "appointment_late", "fifteenDayUnfinished"};
    static final String[] LIST_FIELDS = {"orderId", "expressId", "createVersion", "exceptionOrderFlag", "status", "statusCode",
            "workStartTime", "workAddress", "smByquote", "customerTotalPrice", "areaDesc", "newsOperationDesc", "responseLevel",
            "isRead", "dayOrNight", "jfSupplierBizQaInfo", "jfSupplierBizTip", "storeName", "byNewOpenOrderText"};

    public void register(Server s) {
        s.route("/customerOrder/newOrderList.do", c -> {
            String type = c.p("searchType"), key = c.p("key"), flag = c.p("searchFlag");
            return page(c, 10, o -> {
                if (!key.isEmpty()) return has(o, key, "orderId", "storeName", "brandName", "workAddress", "principalName");
                if (isException(type)) return type.equals(f(o, "exceptionType")) && !"cancel".equals(tab(c, o)) && !"over".equals(tab(c, o));
                return type.equals(tab(c, o)) && (flag.isEmpty() || flag.equals(f(o, "searchFlag")));
            }, o -> listItem(c, o));
        });
        s.route("/customerOrder/getNewOrderNum.do", c -> {
            JsonArray a = new JsonArray();
            List<String> types = new ArrayList<>(List.of(TABS));
            types.addAll(List.of(EXCEPTIONS));
            for (String t : types) {
                int num = 0, unread = 0;
                for (JsonObject o : mine(c)) {
                    String tab = tab(c, o);
                    boolean in = isException(t) ? t.equals(f(o, "exceptionType")) && !"cancel".equals(tab) && !"over".equals(tab) : t.equals(tab);
                    if (in) { num++; if ("0".equals(f(o, "isRead"))) unread++; }
                }
                JsonObject n = new JsonObject();
                n.addProperty("orderType", t);
                n.addProperty("num", num);
                n.addProperty("unReadNum", unread);
                a.add(n);
            }
            return a;
        });
        // evaluateStatus: 0 all completed orders, 1 to evaluate, 2 evaluated.
        s.route("/customerOrder/completedOrderList.do", c -> {
            String ev = c.p("evaluateStatus");
            int size = c.p("pageSize").isEmpty() ? 10 : Integer.parseInt(c.p("pageSize"));
            return page(c, size, o -> "over".equals(tab(c, o)) && (ev.equals("1") ? num(o, "isEvaluate") == 0 : !ev.equals("2") || num(o, "isEvaluate") == 1),
                    o -> Server.pick(o, "orderId", "storeName", "finishDate", "price", "expressId", "sendComponent", "isEvaluate", "createVersion"));
        });
        s.route("/common/getTel.do", c -> c.state.get("serviceTel"));
        s.route("/orderDetails/info.do", c -> detail(c, order(c)));
        s.route("/orderDetails/buttonInfo.do", c -> {
            JsonObject st = status(c, order(c)), b = new JsonObject();
            for (String k : new String[]{"leftButton", "rightButton", "jfSupplierBtns"}) if (st.has(k)) b.add(k, st.get(k).deepCopy());
            return b;
        });
        // The detail's menu: the order's service contact (without one, the service line), and whether a dispute was
        // applied for (0 no, 1 yes).
        s.route("/order/getByServiceInfo.do", c -> {
            JsonObject o = order(c), k = new JsonObject();
            k.addProperty("name", f(o, "serviceName"));
            k.addProperty("tel", f(o, "serviceTel").isEmpty() ? Server.str(c.state.get("serviceTel")) : f(o, "serviceTel"));
            JsonElement d = c.s.obj("disputes").get(f(o, "orderId"));
            k.addProperty("disputeStatus", d == null ? "0" : "1");
            return k;
        });
        // pageFlag "orderList": the goods record of the order, else the store page.
        s.route("/orderDetails/getZyStorePageUrl.do", c -> "https://static.example/files/store.html?orderId=" + f(order(c), "orderId")
                + ("orderList".equals(c.p("pageFlag")) ? "&page=orderList" : ""));
        s.route("/order/operationRecordInfoList.do", c -> arr(order(c), "records"));
        s.route("/order/auditList.do", c -> arr(order(c), "audits"));
        s.route("/customerOrder/orderProgress.do", c -> {
            JsonArray a = arr(order(c), "progress");
            for (int i = 0; i < a.size(); i++) a.get(i).getAsJsonObject().addProperty("firstlast", i == 0 ? 1 : i == a.size() - 1 ? 2 : 0);
            return a;
        });
        s.route("/orderDetails/auditQuoteProcess.do", c -> arr(order(c), "quoteProcess"));
        // The acceptance pictures, grouped: [{key:{itemsName…}, value:[{itemsName, url, detailUrl…}]}].
        s.route("/orderDetails/cyAcceptanceInfo.do", c -> arr(order(c), "acceptPics"));
        // The repair pictures of one repair item (groupId = repairId): [{title, code, orderPicAttributeVos[]}].
        s.route("/orderDetails/getOrderPic.do", c -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : arr(order(c), "repairList")) {
                JsonObject r = e.getAsJsonObject();
                if (!c.p("groupId").isEmpty() && !c.p("groupId").equals(f(r, "repairId"))) continue;
                JsonObject g = new JsonObject();
                g.addProperty("title", f(r, "repairType"));
                g.addProperty("code", f(r, "repairId"));
                JsonArray pics = new JsonArray();
                for (JsonElement p : arr(r, "imageList")) {
                    JsonObject i = new JsonObject(), q = p.getAsJsonObject();
                    i.addProperty("fileId", f(q, "fileId"));
                    i.addProperty("bigUrl", f(q, "originImgUrl"));
                    i.addProperty("smallPic", f(q, "smallImgUrl"));
                    i.addProperty("fileType", "image");
                    i.addProperty("isVideo", "0");
                    i.addProperty("title", f(r, "repairType"));
                    pics.add(i);
                }
                g.add("orderPicAttributeVos", pics);
                a.add(g);
            }
            return a;
        });
        // The worker's card, from state "workers" keyed by workerId.
        s.route("/worker/shifuMingPian.do", c -> {
            c.account();
            JsonElement w = c.s.obj("workers").get(c.p("workerId"));
            if (w == null) throw new Server.Fail("14000001", "师傅信息不存在");
            return w;
        });
        // The logistics of a replaced part, from state "expresses" keyed by expressId.
        s.route("/constants/queryExpress.do", c -> {
            c.account();
            JsonElement e = c.s.obj("expresses").get(c.p("expressId"));
            if (e == null) throw new Server.Fail("14000002", "暂无物流信息");
            return e;
        });
    }

    static JsonArray arr(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k).deepCopy() : new JsonArray(); }

    static boolean isException(String t) { return List.of(EXCEPTIONS).contains(t); }

    static String f(JsonObject o, String k) { return Server.str(o.get(k)); }

    static int num(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; }

    static boolean has(JsonObject o, String key, String... fields) {
        for (String k : fields) if (f(o, k).contains(key)) return true;
        return false;
    }

    /** The logged-in customer's orders, newest first. */
    static List<JsonObject> mine(Server.Call c) {
        String me = c.account();
        List<JsonObject> l = new ArrayList<>();
        for (var e : c.s.obj("orders").entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            if (me.equals(f(o, "customer"))) l.add(o);
        }
        l.sort((a, b) -> f(b, "createTime").compareTo(f(a, "createTime")));
        return l;
    }

    /** The order named by the body's orderId, if it is the logged-in customer's. */
    static JsonObject order(Server.Call c) {
        JsonElement e = c.s.obj("orders").get(c.p("orderId"));
        if (e == null || !c.account().equals(f(e.getAsJsonObject(), "customer"))) throw new Server.Fail("13000001", "订单不存在");
        return e.getAsJsonObject();
    }

    static JsonObject status(Server.Call c, JsonObject o) {
        JsonElement st = c.s.obj("orderStatuses").get(f(o, "status"));
        return st == null ? new JsonObject() : st.getAsJsonObject();
    }

    static String tab(Server.Call c, JsonObject o) { return f(status(c, o), "tab"); }

    /** {totalRecord, data[]}: the page (1-based) of the matching orders. */
    static JsonObject page(Server.Call c, int size, Predicate<JsonObject> match, java.util.function.Function<JsonObject, JsonObject> item) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : mine(c)) if (match.test(o)) all.add(o);
        int p = c.p("page").isEmpty() ? 1 : Integer.parseInt(c.p("page"));
        JsonArray a = new JsonArray();
        for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) a.add(item.apply(all.get(i)));
        JsonObject r = new JsonObject();
        r.addProperty("totalRecord", all.size());
        r.add("data", a);
        return r;
    }

    static JsonObject listItem(Server.Call c, JsonObject o) {
        JsonObject i = Server.pick(o, LIST_FIELDS);
        i.addProperty("currentProgress", f(status(c, o), "currentProgress"));
        i.addProperty("areaDesc", f(o, "provinceCityArea"));
        return i;
    }

    static JsonObject detail(Server.Call c, JsonObject o) {
        JsonObject d = Server.pick(o, "orderId", "createVersion", "isUseZcyStoreFlag", "waitMyAffirmQuoteFlag", "exceptionOrderId",
                "totalPrice", "repairList", "workerInfoList", "orderAttribute", "otherFile", "insuranceInfo");
        d.addProperty("orderStatusCode", f(o, "status"));
        int pics = 0;
        for (JsonElement g : arr(o, "acceptPics")) pics += arr(g.getAsJsonObject(), "value").size();
        d.addProperty("applyAcceptPicNum", pics == 0 ? "" : String.valueOf(pics));
        JsonObject b = Server.pick(o, "localPrincipalName", "localPrincipalPhone", "principalName", "principalPhone", "workDescription",
                "storeName", "brandName", "workAddress", "provinceCityArea", "orderTypeName", "workSitePictures");
        JsonObject t = new JsonObject();
        t.addProperty("dayOrNight", f(o, "dayOrNight"));
        t.addProperty("work_start_time", f(o, "workStartTime"));
        b.add("constructTime", t);
        int items = arr(o, "repairsContent").size();
        b.addProperty("repairsContentNum", items == 0 ? "" : String.valueOf(items));
        d.add("baseInfo", b);
        JsonObject st = status(c, o);
        for (String k : new String[]{"leftButton", "rightButton"}) if (st.has(k)) d.add(k, st.get(k).deepCopy());
        if (!f(o, "expressId").isEmpty()) d.add("expressInfo", express(c, f(o, "expressId")));
        return d;
    }

    /** The detail's express block, from state "expresses". */
    static JsonObject express(Server.Call c, String id) {
        JsonObject x = c.s.obj("expresses").has(id) ? c.s.obj("expresses").getAsJsonObject(id) : new JsonObject(), e = new JsonObject();
        e.addProperty("expressId", id);
        e.addProperty("shipperName", f(x, "ShipperName"));
        e.addProperty("expressNum", f(x, "LogisticCode"));
        e.addProperty("statusDesc", f(x, "remarks"));
        return e;
    }
}
