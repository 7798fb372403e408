// Stand-in for the app's backend (stubs/server): the paths of acting on an order (audit, cancel, edit, quote and its
// quick charge, acceptance, the supplier's actions, evaluation, disputes). Seed: data/seed-orderactions.json.
//
// They change the order records of state "orders" (fields: see RoutesOrders) and move "status" between the codes of
// state "orderStatuses". Besides they keep on the order: cancelReason, quote (the quote shown to confirm), quoteReject,
// quickChargeAmount (set: agreeing first asks for that charge), signatureId, checkReject, supplierReason,
// evaluation, disputeStatus ("1" once a dispute was applied for). State "payments" keyed by orderId holds the
// charge made for the quick charge (tradeNo, amount, status "unpaid" or "paid"); it is paid only when the payment
// service's notice names its tradeNo. That notice (Alipay's, not rebuilt) is the plain test hook POST /__stub/paid
// {tradeNo}, which also pays a recharge (RoutesUser). State "disputes" keyed by orderId holds the disputes.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class RoutesOrderActions implements Routes {
    public void register(Server s) {
        s.route("/order/auditFailureReasonList.do", c -> c.state.get("auditFailureReasons"));
        s.route("/order/auditOrder.do", c -> {
            JsonObject o = at(c, "080", "104");
            boolean pass = "1".equals(c.p("auditStatus"));
            JsonObject a = new JsonObject();
            a.addProperty("auditTime", Server.now());
            a.addProperty("auditName", Server.str(c.customer().get("userName")));
            a.addProperty("auditStatus", pass ? "审核通过" : "审核不通过");
            a.addProperty("auditStatusCode", pass ? "1" : "0");
            a.addProperty("refuseType", pass ? "" : c.p("refuseType"));
            a.addProperty("reason", "");
            for (JsonElement e : c.s.list("auditFailureReasons")) // the reason chosen, by its refuse_type
                if (!pass && c.p("refuseType").equals(f(e.getAsJsonObject(), "refuse_type"))) a.addProperty("reason", f(e.getAsJsonObject(), "refuse_info"));
            a.addProperty("remarks", pass ? "" : c.p("remarks"));
            arr(o, "audits").add(a);
            return move(c, o, pass ? "100" : "090", pass ? "审核通过" : "审核不通过:" + c.p("remarks"));
        });
        s.route("/customerOrder/getCancelOrderReason.do", c -> c.state.get("cancelReasons"));
        s.route("/customerOrder/cancelOrder.do", c -> {
            JsonObject o = at(c, "080", "090", "100", "101", "104", "210");
            need(c, "cancelReason", "请选择取消订单原因");
            o.addProperty("cancelReason", c.p("cancelReason"));
            return move(c, o, "900", "取消订单:" + c.p("cancelReason"));
        });

        s.route("/order/toEditOrderInfo.do", c -> {
            JsonObject o = RoutesOrders.order(c), d = Server.pick(o, "brandName", "storeName", "workAddress", "workStartTime");
            d.addProperty("dayCode", f(o, "dayCode"));
            d.addProperty("description", f(o, "workDescription"));
            JsonObject city = new JsonObject();
            city.addProperty("areaCode", f(o, "workAreaId"));
            city.addProperty("areaName", f(o, "provinceCityArea"));
            d.add("cityInfo", city);
            d.add("principalInfo", Server.pick(o, "principalName", "principalPhone", "localPrincipalName", "localPrincipalPhone"));
            JsonArray imgs = new JsonArray();
            for (JsonElement e : arr(o, "workSitePictures")) {
                JsonObject p = e.getAsJsonObject(), i = new JsonObject();
                i.addProperty("imageId", f(p, "fileId"));
                i.addProperty("originImgUrl", f(p, "originFileUrl"));
                i.addProperty("smallImgUrl", f(p, "smallFileUrl"));
                imgs.add(i);
            }
            d.add("imageList", imgs);
            return d;
        });
        s.route("/order/newEditOrderInfo.do", c -> {
            JsonObject o = at(c, "090");
            need(c, "workDate", "请选择上门时间");
            need(c, "description", "请输入报修内容");
            need(c, "photoIds", "请上传报修图片");
            o.addProperty("workStartTime", c.p("workDate"));
            o.addProperty("dayCode", c.p("dayCode"));
            for (JsonElement e : c.s.list("appointmentTimes")) // the time slots of RoutesPlace
                if (c.p("dayCode").equals(f(e.getAsJsonObject(), "code"))) o.addProperty("dayOrNight", f(e.getAsJsonObject(), "name"));
            o.addProperty("workAddress", c.p("workLocation"));
            o.addProperty("workAreaId", c.p("workAreaId"));
            o.addProperty("workDescription", c.p("description"));
            o.addProperty("principalName", c.p("principal_name"));
            o.addProperty("principalPhone", c.p("principal_phone"));
            o.addProperty("localPrincipalName", c.p("local_principal_name"));
            o.addProperty("localPrincipalPhone", c.p("local_principal_phone"));
            if (!c.p("latitude").isEmpty()) o.addProperty("latitude", c.p("latitude"));
            if (!c.p("longitude").isEmpty()) o.addProperty("longitude", c.p("longitude"));
            JsonArray pics = new JsonArray();
            for (String id : c.p("photoIds").split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject p = new JsonObject();
                String url = picUrl(c, o, id.trim());
                p.addProperty("fileType", "image");
                p.addProperty("fileId", id.trim());
                p.addProperty("originFileUrl", url);
                p.addProperty("smallFileUrl", url);
                pics.add(p);
            }
            o.add("workSitePictures", pics);
            return move(c, o, "100", "修改订单");
        });

        s.route("/orderDetails/getByQuoteInfo.do", c -> quote(RoutesOrders.order(c)));
        s.route("/orderDetails/agreeQuote.do", c -> {
            JsonObject o = at(c, "104"), paid = c.s.obj("payments").getAsJsonObject(f(o, "orderId"));
            if (!f(o, "quickChargeAmount").isEmpty() && (paid == null || !"paid".equals(f(paid, "status")))) {
                JsonObject q = new JsonObject();
                q.addProperty("extraBusType", "quickCharge");
                q.addProperty("orderId", f(o, "orderId"));
                q.addProperty("quickChargeAmount", f(o, "quickChargeAmount"));
                return q;
            }
            o.addProperty("waitMyAffirmQuoteFlag", "0");
            return move(c, o, "100", "确认报价");
        });
        s.route("/pay/appClientPayClient.do", c -> {
            if (c.p("orderId").isEmpty()) return RoutesUser.recharge(c); // a recharge (RechargeActivity): no order
            JsonObject o = at(c, "104");
            if (!c.p("amount").equals(f(o, "quickChargeAmount"))) throw new Server.Fail("14000001", "支付金额有误");
            JsonObject p = new JsonObject();
            p.addProperty("orderId", f(o, "orderId"));
            p.addProperty("amount", c.p("amount"));
            p.addProperty("tradeNo", "T" + c.s.nextId());
            p.addProperty("time", Server.now());
            p.addProperty("status", "unpaid");
            c.s.obj("payments").add(f(o, "orderId"), p);
            // The returned string only imitates Alipay's app-pay order string. It carries no
            // signature, and its app_id is the fixed value "stub". It also puts out_trade_no and
            // total_amount as top-level parameters. Alipay's signed string instead carries
            // charset, sign_type, timestamp, version and sign, with the trade fields inside
            // biz_content, so a real Alipay SDK would not accept it as given.
            return "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + f(p, "tradeNo") + "&total_amount=" + c.p("amount");
        });
        // The payment service's notice that the trade was paid; only a test's own call sends it.
        s.raw("/__stub/paid", (x, in) -> {
            String no = Server.str(JsonParser.parseString(Server.utf8(in)).getAsJsonObject().get("tradeNo"));
            boolean found = RoutesUser.paid(s, no);
            for (var e : s.obj("payments").entrySet()) {
                JsonObject p = e.getValue().getAsJsonObject();
                if (!no.equals(f(p, "tradeNo"))) continue;
                p.addProperty("status", "paid");
                found = true;
            }
            Server.plain(x, Server.result(found ? "0" : "14000003", found ? "成功" : "交易不存在", null));
        });
        s.route("/orderDetails/toEditByQuote.do", c -> {
            JsonObject q = quote(RoutesOrders.order(c)), d = new JsonObject(), t = new JsonObject();
            d.add("baiyingOffer", q.get("baiyingOffer"));
            String[][] fees = {{"managerFee", "管理费"}, {"taxesFee", "税费"}, {"safeguardFee", "保障金"}, {"discountsFee", "优惠"}};
            for (String[] fee : fees) {
                JsonObject fo = new JsonObject();
                fo.addProperty("name", fee[1]);
                fo.addProperty("value", "0.00");
                fo.addProperty("rate", 0);
                d.add(fee[0], fo);
            }
            JsonArray types = new JsonArray();
            for (JsonElement e : arr(q, "totalQuotationVo")) {
                JsonObject tv = e.getAsJsonObject(), nt = new JsonObject();
                nt.add("typeCost", tv.get("typeCost"));
                JsonArray lines = new JsonArray();
                for (JsonElement l : arr(tv, "costDetailVo")) {
                    JsonObject cl = l.getAsJsonObject(), nl = Server.pick(cl, "materialId", "name", "unit", "unitPrice", "count", "remarks");
                    nl.add("money", cl.get("moeny"));
                    lines.add(nl);
                }
                nt.add("costDetailVo", lines);
                types.add(nt);
            }
            d.add("totalQuotationVo", types);
            return d;
        });
        s.route("/orderDetails/rejectQuote.do", c -> {
            JsonObject o = at(c, "104");
            need(c, "rejectReason", "请输入驳回理由");
            JsonObject r = Server.pick(c.body, "quoteId", "rejectReason");
            r.add("newQuote", c.p("newQuoteJson").isEmpty() ? new JsonArray() : JsonParser.parseString(c.p("newQuoteJson")));
            o.add("quoteReject", r);
            o.addProperty("waitMyAffirmQuoteFlag", "0");
            return move(c, o, "101", "驳回报价:" + c.p("rejectReason"));
        });

        // Data "1" asks the app to open the evaluation (the order is not evaluated yet).
        s.route("/order/passCheckOrder.do", c -> {
            JsonObject o = at(c, "380", "450");
            if (!c.p("signatureId").isEmpty()) o.addProperty("signatureId", c.p("signatureId"));
            o.addProperty("finishDate", Server.now());
            move(c, o, "500", "验收通过");
            return RoutesOrders.num(o, "isEvaluate") == 0 ? "1" : "0";
        });
        s.route("/order/rejectReasonList.do", c -> c.state.get("checkRejectReasons"));
        s.route("/order/rejectCheckOrder.do", c -> {
            JsonObject o = at(c, "380", "450");
            need(c, "description", "请选择验收不通过的理由");
            o.add("checkReject", Server.pick(c.body, "description", "remark"));
            return move(c, o, "300", "验收不通过:" + c.p("description"));
        });

        s.route("/customerOrder/cdjdReason.do", c -> c.s.obj("supplierReasons").get(c.p("type")));
        s.route("/customerOrder/supplierRecOrder.do", c -> move(c, at(c, "082"), "084", "供应商接单"));
        s.route("/customerOrder/supplierRejectOrder.do", c -> {
            JsonObject o = at(c, "082");
            need(c, "rejectReason", "请选择拒单原因");
            o.addProperty("supplierReason", c.p("rejectReason"));
            return move(c, o, "101", "供应商拒单:" + c.p("rejectReason"));
        });
        s.route("/customerOrder/cd.do", c -> {
            JsonObject o = at(c, "084", "350");
            need(c, "cdReason", "请选择撤单原因");
            o.addProperty("supplierReason", c.p("cdReason"));
            c.message = "撤单成功";
            return move(c, o, "101", "供应商撤单:" + c.p("cdReason"));
        });
        s.route("/customerOrder/startOffLineWork.do", c -> move(c, at(c, "084"), "350", "开始线下工作"));
        s.route("/customerOrder/assignPlatformWork.do", c -> move(c, at(c, "084"), "101", "请求平台派单"));
        s.route("/customerOrder/orderACC.do", c -> move(c, at(c, "350"), "460", "供应商竣工"));
        s.route("/customerOrder/orderPass.do", c -> {
            JsonObject o = at(c, "460");
            o.addProperty("finishDate", Server.now());
            return move(c, o, "500", "供应商验收通过");
        });
        s.route("/customerOrder/orderNotPass.do", c -> {
            JsonObject o = at(c, "460");
            need(c, "description", "请选择验收不通过的理由");
            o.add("checkReject", Server.pick(c.body, "description", "remark"));
            return move(c, o, "350", "供应商验收不通过:" + c.p("description"));
        });

        s.route("/customer/customerEvaluateWorker.do", c -> c.state.get("evaluateTags"));
        s.route("/customer/evaluate.do", c -> {
            JsonObject o = at(c, "500");
            if (RoutesOrders.num(o, "isEvaluate") == 1) throw new Server.Fail("15000001", "该订单已评价");
            int level = c.p("workerLevel").isEmpty() ? 0 : Integer.parseInt(c.p("workerLevel"));
            if (level < 1 || level > 5) throw new Server.Fail("15000002", "请为师傅评分");
            o.add("evaluation", Server.pick(c.body, "content", "contentV", "workerLevel", "evaluateStr", "workerLevelV", "evaluateStrV"));
            o.addProperty("isEvaluate", 1);
            return null;
        });

        s.route("/customerOrder/disputeCount.do", c -> {
            int[] n = new int[2];
            for (JsonObject o : RoutesOrders.mine(c)) if (disputable(o) || dispute(c, o) != null) n[dispute(c, o) == null ? 0 : 1]++;
            JsonObject d = new JsonObject();
            d.add("tip", c.state.get("disputeTip"));
            d.addProperty("notApplyCount", String.valueOf(n[0]));
            d.addProperty("applyCount", String.valueOf(n[1]));
            return d;
        });
        // status 0: the orders that may be disputed; 1: the disputes applied for.
        s.route("/customerOrder/orderDispute.do", c -> {
            boolean applied = "1".equals(c.p("status"));
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject o : RoutesOrders.mine(c)) if (applied ? dispute(c, o) != null : dispute(c, o) == null && disputable(o)) all.add(o);
            int p = c.p("page").isEmpty() ? 1 : Integer.parseInt(c.p("page")), size = 10;
            JsonArray a = new JsonArray();
            for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) a.add(disputeRow(c, all.get(i)));
            JsonObject r = new JsonObject();
            r.addProperty("totalPage", Math.max(1, (all.size() + size - 1) / size));
            r.add("data", a);
            return r;
        });
        s.route("/customerOrder/disputeChildType.do", c -> c.state.get("disputeTypes"));
        s.route("/customerOrder/disputeDetail.do", c -> {
            JsonObject o = disputeOrder(c), d = dispute(c, o), r = new JsonObject();
            JsonObject row = disputeRow(c, o);
            r.add("resOrderListDto", Server.pick(row, "orderId", "storeName", "type", "workStartTime", "workAddress", "picList"));
            r.add("picTip", c.state.get("disputePicTip"));
            if (d != null) {
                for (String k : new String[]{"disputeType", "disputeTypeName", "content", "status", "picList", "disputeRecord"}) r.add(k, d.get(k));
                r.add("processingState", row.get("processingState"));
                r.add("colour", row.get("color"));
                r.add("disputeHandlingProgress", row.get("disputeHandlingProgress"));
            }
            return r;
        });
        // The first submit applies for the dispute; later ones (DisputeBuChongActivity) add evidence to it.
        s.route("/customerOrder/disputeSubmit.do", c -> {
            JsonObject o = disputeOrder(c), d = dispute(c, o);
            need(c, "typeChild", "请选择纠纷类型");
            if (c.p("content").isEmpty() && c.p("pics").isEmpty()) throw new Server.Fail("16000001", "请填写纠纷描述或上传举证截图");
            if (d != null && "2".equals(f(d, "status"))) throw new Server.Fail("16000002", "争议已关闭");
            JsonArray pics = new JsonArray();
            for (String id : c.p("pics").split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject p = new JsonObject();
                String url = picUrl(c, o, id.trim());
                p.addProperty("id", id.trim());
                p.addProperty("originImgUrl", url);
                p.addProperty("smallImgUrl", url);
                pics.add(p);
            }
            if (d == null) {
                d = new JsonObject();
                d.addProperty("orderId", f(o, "orderId"));
                d.addProperty("disputeType", c.p("typeChild"));
                String name = c.p("otherDesc");
                for (JsonElement e : c.state.getAsJsonArray("disputeTypes")) {
                    if (c.p("typeChild").equals(f(e.getAsJsonObject(), "code")) && name.isEmpty()) name = f(e.getAsJsonObject(), "name");
                }
                d.addProperty("disputeTypeName", name);
                d.addProperty("content", c.p("content"));
                d.addProperty("status", "1");
                d.add("picList", pics.deepCopy());
                d.add("disputeRecord", new JsonArray());
                c.s.obj("disputes").add(f(o, "orderId"), d);
                o.addProperty("disputeStatus", "1");
            } else {
                arr(d, "picList").addAll(pics.deepCopy());
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("name", Server.str(c.customer().get("userName")));
            rec.addProperty("times", Server.now());
            rec.addProperty("content", c.p("content"));
            rec.add("picList", pics);
            arr(d, "disputeRecord").add(rec);
            return null;
        });
        s.route("/customerOrder/disputeClose.do", c -> {
            JsonObject o = disputeOrder(c), d = dispute(c, o);
            if (d == null) throw new Server.Fail("16000003", "争议不存在");
            if ("2".equals(f(d, "status"))) throw new Server.Fail("16000002", "争议已关闭");
            d.addProperty("status", "2");
            return null;
        });
    }

    static String f(JsonObject o, String k) { return Server.str(o.get(k)); }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static void need(Server.Call c, String field, String message) {
        if (c.p(field).trim().isEmpty()) throw new Server.Fail("12000001", message);
    }

    /** The logged-in customer's order of the body's orderId, which must be in one of the given statuses. */
    static JsonObject at(Server.Call c, String... statuses) {
        JsonObject o = RoutesOrders.order(c);
        if (!List.of(statuses).contains(f(o, "status"))) throw new Server.Fail("13000002", "订单状态已变更，请刷新后重试");
        return o;
    }

    static Object move(Server.Call c, JsonObject o, String status, String what) {
        o.addProperty("status", status);
        o.addProperty("isRead", "1");
        record(c, o, what);
        return null;
    }

    static void record(Server.Call c, JsonObject o, String what) {
        JsonObject r = new JsonObject();
        r.addProperty("operationTime", Server.now());
        r.addProperty("operationName", Server.str(c.customer().get("userName")));
        r.addProperty("operationContent", what);
        arr(o, "records").add(r);
    }

    /** The URL of an uploaded file id: the order's own picture of that id, else the stored upload's URL (state "files", RoutesFiles), else a plain path. */
    static String picUrl(Server.Call c, JsonObject o, String id) {
        for (JsonElement e : arr(o, "workSitePictures")) if (id.equals(f(e.getAsJsonObject(), "fileId"))) return f(e.getAsJsonObject(), "originFileUrl");
        JsonElement up = c.s.obj("files").get(id);
        if (up != null && up.isJsonObject()) return f(up.getAsJsonObject(), "url");
        return "https://static.example/files/" + id + ".png";
    }

    /** The order's quote: its own "quote" object, or one line of its total price. */
    static JsonObject quote(JsonObject o) {
        if (o.has("quote") && o.get("quote").isJsonObject()) return o.getAsJsonObject("quote").deepCopy();
        String total = f(o, "totalPrice").isEmpty() ? "0.00" : f(o, "totalPrice");
        JsonObject q = new JsonObject(), t = new JsonObject(), line = new JsonObject(), base = new JsonObject();
        q.addProperty("quoteId", "Q" + f(o, "orderId"));
        q.addProperty("baiyingOffer", total);
        base.addProperty("name", "施工费");
        base.addProperty("value", total);
        q.add("baseDetailItemVo", arrOf(base));
        t.addProperty("typeCost", "人工费");
        t.addProperty("smallPlanMoney", total);
        line.addProperty("materialId", "m1");
        line.addProperty("name", f(o, "workDescription").isEmpty() ? "维修" : f(o, "workDescription"));
        line.addProperty("unit", "项");
        line.addProperty("unitPrice", total);
        line.addProperty("count", "1");
        line.addProperty("moeny", total);
        line.addProperty("remarks", "");
        t.add("costDetailVo", arrOf(line));
        q.add("totalQuotationVo", arrOf(t));
        q.add("newRemarks", new JsonArray());
        return q;
    }

    static JsonArray arrOf(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** An order may be disputed once a worker came: from status 210 on, cancelled ones left out. */
    static boolean disputable(JsonObject o) {
        String st = f(o, "status");
        return st.compareTo("210") >= 0 && !st.equals("900");
    }

    static JsonObject dispute(Server.Call c, JsonObject o) {
        JsonElement d = c.s.obj("disputes").get(f(o, "orderId"));
        return d == null ? null : d.getAsJsonObject();
    }

    /** The order of the body's disputeId (the app sends the order id there). */
    static JsonObject disputeOrder(Server.Call c) {
        JsonElement e = c.s.obj("orders").get(c.p("disputeId"));
        if (e == null || !c.account().equals(f(e.getAsJsonObject(), "customer"))) throw new Server.Fail("13000001", "订单不存在");
        return e.getAsJsonObject();
    }

    static JsonObject disputeRow(Server.Call c, JsonObject o) {
        JsonObject r = Server.pick(o, "orderId", "createVersion", "storeName", "workStartTime", "workAddress"), d = dispute(c, o);
        r.addProperty("type", f(o, "orderTypeName"));
        JsonArray pics = new JsonArray();
        for (JsonElement e : arr(o, "workSitePictures")) {
            JsonObject p = e.getAsJsonObject(), q = new JsonObject();
            q.addProperty("id", f(p, "fileId"));
            q.addProperty("originImgUrl", f(p, "originFileUrl"));
            q.addProperty("smallImgUrl", f(p, "smallFileUrl"));
            pics.add(q);
        }
        r.add("picList", pics);
        boolean closed = d != null && "2".equals(f(d, "status"));
        r.addProperty("processingState", d == null ? "" : closed ? "已关闭" : "处理中");
        r.addProperty("color", d == null ? "" : closed ? "#999999" : "#FF8800");
        r.addProperty("disputeHandlingProgress", d == null ? "" : closed ? "争议已关闭" : "平台处理中");
        return r;
    }
}
