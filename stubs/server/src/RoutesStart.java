// Stand-in for the app's backend (stubs/server): the paths of the start (launcher ad, version check, register
// protocol, login, silent login, user info, statistics). Seed: data/seed-start.json.
import com.google.gson.JsonObject;

public class RoutesStart implements Routes {
    public void register(Server s) {
        s.route("/common/getStartingUpAd.do", c -> c.state.get("startAd"));
        s.route("/common/checkVersion.do", c -> {
            JsonObject v = c.s.obj("appVersion").deepCopy();
            if (compare(c.p("clientVersion"), Server.str(v.get("versionId"))) >= 0) v.addProperty("updateType", "0");
            return v;
        });
        s.route("/customer/getRegisterProtocol.do", c -> c.state.get("protocols"));
        s.route("/login/loginApp.do", c -> {
            JsonObject u = known(c);
            if (!Server.str(u.get("password")).equals(c.p("pwd"))) throw new Server.Fail("12101101", "账号或密码错误");
            c.session.account = c.p("loginName");
            return userModel(u);
        });
        s.route("/login/loginAppNoPwd.do", c -> {
            JsonObject u = known(c);
            c.session.account = c.p("loginName");
            return userModel(u);
        });
        // A guest has no user info: data null.
        s.route("/customer/userInfo.do", c -> c.session.account == null ? null : Server.pick(c.customer(),
                "roleTypeId", "userName", "loginName", "userTel", "userId", "customerId", "principalName", "principalTel", "principalEmail", "mail"));
        s.route("/common/visitStatistics.do", c -> log(c, "visits", "bus_type", "bus_content", "ad_id"));
        s.route("/common/addClickEvent.do", c -> log(c, "clickEvents", "bus_type", "remarks"));
    }

    static JsonObject known(Server.Call c) {
        JsonObject u = c.s.obj("customers").getAsJsonObject(c.p("loginName"));
        if (u == null) throw new Server.Fail("12101102", "该账号尚未注册，请先注册");
        return u;
    }

    static JsonObject userModel(JsonObject u) {
        JsonObject m = Server.pick(u, "customerId", "push_alias", "push_tags", "shopId", "reminder", "isInitialPassword", "roleAuth", "unReadMsgCount");
        m.add("tel", u.get("loginName"));
        return m;
    }

    static Object log(Server.Call c, String list, String... fields) {
        JsonObject e = Server.pick(c.body, fields);
        e.addProperty("account", c.session.account);
        e.addProperty("time", Server.now());
        c.s.list(list).add(e);
        return null;
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }
}
