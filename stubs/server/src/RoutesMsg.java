// Stand-in for the app's backend (stubs/server): the paths of the messages (message types with their counts, the
// message list, mark read / delete, message detail) and of the older message centre (/pushmsg/*). Seed: data/seed-msg.json.
//
// State "messages" (list): id, account (loginName), type ("10" order, "20" fund, "30" system), targetId (an orderId
// for order messages), title, content, contentType ("text" | "page": content is then the page's URL), createTime,
// readFlag ("1" read, "0" unread), amount, statusName, listMsg[{code, name}] (fund messages).
// State "msgTypes" (list): msgTypeCode, msgTypeName, in the order the app shows them (order, fund, system).
// State "pushMessages" (list, the older centre): messageListId, account, tab (1 order, 2 fund, 3 system),
// messageType (type name), messageTypeCode ("51".."55"), title, content, contentType, sendTime, readStatus ("1" read),
// msgInfo{orderId, createVersion, storeName, orderTypeName, address, workDays, workStartTime, planWorkEndTime}.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class RoutesMsg implements Routes {
    static final int PAGE_SIZE = 10;

    public void register(Server s) {
        s.route("/msgCenter/msgTypeList.do", c -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : c.s.list("msgTypes")) {
                JsonObject t = e.getAsJsonObject();
                int num = 0, unread = 0;
                for (JsonObject m : mine(c, "messages")) {
                    if (f(t, "msgTypeCode").equals(f(m, "type"))) {
                        num++;
                        if (!"1".equals(f(m, "readFlag"))) unread++;
                    }
                }
                JsonObject o = Server.pick(t, "msgTypeCode", "msgTypeName");
                o.addProperty("msgTypeNum", String.valueOf(num));
                o.addProperty("unreadNum", String.valueOf(unread));
                a.add(o);
            }
            return a;
        });
        s.route("/msgCenter/msgList.do", c -> {
            String type = c.p("type");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject m : mine(c, "messages")) if (type.equals(f(m, "type"))) all.add(m);
            all.sort(Comparator.comparing((JsonObject m) -> f(m, "createTime")).reversed());
            JsonObject page = new JsonObject();
            page.addProperty("totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            JsonArray data = new JsonArray();
            for (JsonObject m : slice(all, c.p("page")))
                data.add(Server.pick(m, "id", "targetId", "title", "content", "contentType", "createTime", "readFlag"));
            page.add("data", data);
            return page;
        });
        s.route("/msgCenter/deleteMsg.do", c -> {
            String flag = c.p("flag");
            if (c.p("ids").trim().isEmpty()) throw new Server.Fail("13100001", "请选择消息");
            if (!"1".equals(flag) && !"2".equals(flag)) throw new Server.Fail("13100002", "操作类型有误");
            List<String> ids = Arrays.asList(c.p("ids").split(","));
            JsonArray list = c.s.list("messages");
            for (JsonObject m : mine(c, "messages")) {
                if (!ids.contains(f(m, "id"))) continue;
                if ("1".equals(flag)) m.addProperty("readFlag", "1");
                else list.remove(m);
            }
            return null;
        });
        s.route("/msgCenter/detailMsg.do", c -> {
            JsonObject m = find(c, "messages", "id", c.p("id"));
            m.addProperty("readFlag", "1");
            return Server.pick(m, "title", "content", "createTime", "amount", "statusName", "listMsg");
        });

        s.route("/pushmsg/myMsgList.do", c -> {
            String tab = c.p("type");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject m : mine(c, "pushMessages")) if (tab.equals(f(m, "tab"))) all.add(m);
            all.sort(Comparator.comparing((JsonObject m) -> f(m, "sendTime")).reversed());
            JsonObject page = new JsonObject();
            page.addProperty("totalPage", String.valueOf((all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            JsonArray data = new JsonArray();
            for (JsonObject m : slice(all, c.p("page")))
                data.add(Server.pick(m, "messageListId", "messageType", "messageTypeCode", "title", "content", "contentType", "sendTime", "readStatus"));
            page.add("data", data);
            return page;
        });
        // Without a flag the read messages are cleared; flag "-1" clears all.
        s.route("/pushmsg/delReadedMsg.do", c -> {
            boolean all = "-1".equals(c.p("flag"));
            JsonArray list = c.s.list("pushMessages");
            int n = 0;
            for (JsonObject m : mine(c, "pushMessages")) {
                if (all || "1".equals(f(m, "readStatus"))) { list.remove(m); n++; }
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", String.valueOf(n));
            return o;
        });
        s.route("/pushmsg/detailInfo.do", c -> {
            JsonObject m = find(c, "pushMessages", "messageListId", c.p("message_list_id"));
            m.addProperty("readStatus", "1");
            JsonObject o = Server.pick(m, "title", "content", "sendTime", "msgInfo");
            o.add("message_type", m.get("messageTypeCode"));
            return o;
        });
    }

    /** The account's records of a state list (the same objects, so changes land in the state). */
    static List<JsonObject> mine(Server.Call c, String list) {
        String me = c.account();
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : c.s.list(list)) if (me.equals(f(e.getAsJsonObject(), "account"))) r.add(e.getAsJsonObject());
        return r;
    }

    static JsonObject find(Server.Call c, String list, String key, String id) {
        for (JsonObject m : mine(c, list)) if (f(m, key).equals(id)) return m;
        throw new Server.Fail("13100003", "消息不存在");
    }

    /** One page (1-based; an absent or bad page number reads as 1). */
    static List<JsonObject> slice(List<JsonObject> all, String page) {
        int p = Math.max(1, RoutesStart.num(page));
        int from = Math.min(all.size(), (p - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    static String f(JsonObject o, String k) {
        return Server.str(o.get(k));
    }
}
