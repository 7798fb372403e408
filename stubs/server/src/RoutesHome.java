// Stand-in for the app's backend (stubs/server): the main screen, home page and settings paths (home page,
// click counts, popup ad, settings switches, help, feedback). Seed: data/seed-home.json.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RoutesHome implements Routes {
    public void register(Server s) {
        s.route("/common/getFirstPage.do", c -> c.s.obj("homePage"));
        // A tap on an ad or a news entry counts one visit for that ad id.
        s.route("/common/addClickRate.do", c -> {
            JsonObject ad = findAd(c.s.obj("homePage"), c.p("adId"));
            if (ad == null) throw new Server.Fail("10001001", "广告不存在");
            ad.addProperty("visitTimes", String.valueOf(RoutesStart.num(Server.str(ad.get("visitTimes"))) + 1));
            return RoutesStart.log(c, "clickRates", "adId");
        });
        s.route("/common/getAppIndexAct.do", c -> c.state.get("indexAct"));
        s.route("/common/toSystemSetting.do", c -> {
            JsonObject flags = c.s.obj("systemSetting").deepCopy();
            Server.merge(flags, Server.pick(c.customer(), "ysd_flag", "mailAddress_flag"));
            return flags;
        });
        s.route("/constants/getAppHelpInfo.do", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : c.s.list("helps")) out.add(Server.pick(e.getAsJsonObject(), "id", "title"));
            return out;
        });
        s.route("/constants/getAppHelpDetailInfo.do", c -> {
            for (JsonElement e : c.s.list("helps")) {
                if (Server.str(e.getAsJsonObject().get("id")).equals(c.p("id"))) return e;
            }
            throw new Server.Fail("10001002", "帮助内容不存在");
        });
        s.route("/customer/feedBackList.do", c -> c.state.get("feedBackTypes"));
        s.route("/customer/feedBack.do", c -> {
            String account = c.account();
            boolean known = false;
            for (JsonElement e : c.s.list("feedBackTypes")) known |= Server.str(e.getAsJsonObject().get("code")).equals(c.p("type"));
            if (!known) throw new Server.Fail("10001003", "请选择问题类型");
            if (c.p("content").trim().isEmpty()) throw new Server.Fail("10001004", "请填写您的宝贵意见");
            JsonObject f = Server.pick(c.body, "content", "type");
            f.addProperty("account", account);
            f.addProperty("time", Server.now());
            c.s.list("feedbacks").add(f);
            c.message = "提交成功，感谢您的宝贵意见";
            return null;
        });
    }

    static JsonObject findAd(JsonObject home, String adId) {
        for (String list : new String[]{"advertBeans", "newsBeans"}) {
            if (!home.has(list)) continue;
            for (JsonElement e : home.getAsJsonArray(list)) {
                if (Server.str(e.getAsJsonObject().get("adId")).equals(adId)) return e.getAsJsonObject();
            }
        }
        return null;
    }
}
