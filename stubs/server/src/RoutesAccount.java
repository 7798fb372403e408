// Stand-in for the app's backend (stubs/server): the account paths (SMS codes, register, profile, forgotten and
// changed password, QR web login). SMS delivery is a service not rebuilt: each code sent is kept in the state
// ("smsCodes", by phone) and written as a message line to <work dir>/sms.log, served at GET /__stub/sms.
// GET /__stub/qrLogin plays the web page that shows a login QR: it opens a web login and answers the QR text;
// a customer whose profile lacks the company (not completed after registering) gets the missing-profile code (…931).
// Seed: data/seed-account.json.
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class RoutesAccount implements Routes {
    static final SecureRandom random = new SecureRandom();
    static final String[] SMS_KINDS = {"01", "注册", "04", "重置密码"};

    public void register(Server s) {
        File log = new File(workDir(), "sms.log");
        s.route("/common/sendSms.do", c -> {
            String tel = c.p("bus_tel"), kind = c.p("smsCode");
            if (!tel.matches("1\\d{10}")) throw new Server.Fail("12001001", "手机号格式不正确");
            boolean known = byTel(c, tel) != null;
            if (kind.equals("01") && known) throw new Server.Fail("12001002", "该手机号已注册");
            if (kind.equals("04") && !known) throw new Server.Fail("12001003", "该手机号尚未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            JsonObject sms = new JsonObject();
            sms.addProperty("smsCode", kind);
            sms.addProperty("code", code);
            sms.addProperty("time", Server.now());
            sms.addProperty("verified", false);
            c.s.obj("smsCodes").add(tel, sms);
            try (Writer w = new FileWriter(log, StandardCharsets.UTF_8, true)) {
                w.write(Server.now() + " to " + tel + ": 您的" + kind(kind) + "验证码是" + code + "，10分钟内有效。\n");
            }
            c.message = "验证码已发送";
            return null;
        });
        s.raw("/__stub/sms", (x, in) -> Server.send(x, 200, "text/plain; charset=utf-8",
                log.isFile() ? Files.readAllBytes(log.toPath()) : new byte[0], false));
        s.route("/common/checkSmsCode.do", c -> {
            verify(c, c.p("bus_tel"), c.p("smsCode"), c.p("v_code"));
            return null;
        });
        s.route("/customer/register.do", c -> {
            String name = c.p("loginName"), tel = c.p("bus_tel");
            JsonObject sms = c.s.obj("smsCodes").getAsJsonObject(tel);
            if (sms == null || !"01".equals(Server.str(sms.get("smsCode"))) || !sms.get("verified").getAsBoolean())
                throw new Server.Fail("12001006", "请先验证手机号");
            if (c.s.obj("customers").has(name)) throw new Server.Fail("12001007", "该账号已被注册");
            if (byTel(c, tel) != null) throw new Server.Fail("12001002", "该手机号已注册");
            password(c.p("passwd"), c.p("rePasswd"));
            String id = c.s.nextId();
            JsonObject u = new JsonObject();
            u.addProperty("loginName", name);
            u.addProperty("password", c.p("passwd"));
            u.addProperty("customerId", id);
            u.addProperty("userId", id);
            u.addProperty("userTel", tel);
            u.addProperty("roleTypeId", "1");
            u.addProperty("roleAuth", "1");
            u.addProperty("shopId", "");
            u.addProperty("isInitialPassword", "0");
            u.addProperty("reminder", "");
            u.addProperty("push_alias", "c" + id);
            u.add("push_tags", Server.gson.toJsonTree(new String[]{"customer"}));
            u.addProperty("unReadMsgCount", 0);
            u.addProperty("referrerTel", c.p("referrer_tel"));
            u.addProperty("registerTime", Server.now());
            c.s.obj("customers").add(name, u);
            c.s.obj("smsCodes").remove(tel);
            return "注册成功，为了更好的享受服务，建议您先完善信息。";
        });
        s.route("/customer/customerBusinessTypeList.do", c -> c.state.get("businessTypes"));
        s.route("/customer/updateUser.do", c -> {
            JsonObject u = c.customer();
            String type = c.p("businessType");
            boolean found = false;
            for (JsonElement t : c.state.getAsJsonArray("businessTypes"))
                if (Server.str(t.getAsJsonObject().get("code")).equals(type)) found = true;
            if (!found) throw new Server.Fail("12001008", "请选择技能");
            if (c.p("userName").isEmpty() || c.p("companyName").isEmpty()) throw new Server.Fail("12001009", "请填写完整信息");
            u.addProperty("userName", c.p("userName"));
            u.addProperty("businessType", type);
            u.addProperty("companyName", c.p("companyName"));
            if (!c.p("telephone").isEmpty()) u.addProperty("userTel", c.p("telephone"));
            if (!u.has("principalName")) u.addProperty("principalName", c.p("userName"));
            c.message = "信息完善成功";
            return null;
        });
        s.route("/customer/checkLoginNameAndTel.do", c -> {
            JsonObject u = c.s.obj("customers").getAsJsonObject(c.p("bus_loginName"));
            if (u == null) throw new Server.Fail("12101102", "该账号尚未注册，请先注册");
            if (!Server.str(u.get("userTel")).equals(c.p("bus_tel"))) throw new Server.Fail("12001010", "登录账号与注册手机号不匹配");
            verify(c, c.p("bus_tel"), c.p("smsCode"), c.p("v_code"));
            c.s.obj("smsCodes").getAsJsonObject(c.p("bus_tel")).addProperty("loginName", c.p("bus_loginName"));
            return null;
        });
        s.route("/customer/resetPasswd.do", c -> {
            String name = c.p("bus_loginName");
            JsonObject u = c.s.obj("customers").getAsJsonObject(name);
            String tel = u == null ? "" : Server.str(u.get("userTel"));
            JsonObject sms = c.s.obj("smsCodes").getAsJsonObject(tel);
            if (sms == null || !"04".equals(Server.str(sms.get("smsCode"))) || !sms.get("verified").getAsBoolean()
                    || !name.equals(Server.str(sms.get("loginName"))))
                throw new Server.Fail("12001006", "请先验证手机号");
            password(c.p("passwd"), c.p("rePasswd"));
            u.addProperty("password", c.p("passwd"));
            u.addProperty("isInitialPassword", "0");
            u.addProperty("reminder", "");
            c.s.obj("smsCodes").remove(tel);
            c.message = "密码重置成功，请使用新密码登录";
            return null;
        });
        s.route("/customer/modifyPasswd.do", c -> {
            JsonObject u = c.customer();
            if (!Server.str(u.get("password")).equals(c.p("oldPasswd"))) throw new Server.Fail("12001011", "当前登录密码错误");
            password(c.p("newPasswd"), c.p("reNewPasswd"));
            u.addProperty("password", c.p("newPasswd"));
            u.addProperty("isInitialPassword", "0");
            u.addProperty("reminder", "");
            c.message = "密码修改成功";
            return null;
        });
        s.raw("/__stub/qrLogin", (x, in) -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            JsonObject w = new JsonObject();
            w.addProperty("status", "waiting");
            w.addProperty("expire_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 5 * 60000)));
            s.obj("webLogins").add(token, w);
            JsonObject qr = new JsonObject();
            qr.addProperty("type", "login");
            qr.addProperty("role", "customer");
            qr.addProperty("access_token", token);
            qr.add("expire_time", w.get("expire_time"));
            Server.send(x, 200, "application/json; charset=utf-8", qr.toString().getBytes(StandardCharsets.UTF_8), false);
        });
        s.route("/common/appScanQrCode.do", c -> {
            String account = c.account();
            if (Server.str(c.customer().get("companyName")).isEmpty()) throw new Server.Fail("10000931", "请先完善信息");
            JsonObject w = c.s.obj("webLogins").getAsJsonObject(c.p("accessToken"));
            JsonObject r = new JsonObject();
            if (w == null || !"waiting".equals(Server.str(w.get("status")))) {
                r.addProperty("busCode", "001");
                r.addProperty("busMsg", "二维码已失效，请刷新后重试");
            } else if (Server.str(w.get("expire_time")).compareTo(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())) <= 0) {
                r.addProperty("busCode", "002");
                r.addProperty("busMsg", "二维码超时，请刷新后重试");
            } else {
                w.addProperty("status", "confirmed");
                w.addProperty("account", account);
                r.addProperty("busCode", "000");
                r.addProperty("busMsg", "登录成功");
            }
            return r;
        });
    }

    static String kind(String smsCode) {
        for (int i = 0; i < SMS_KINDS.length; i += 2) if (SMS_KINDS[i].equals(smsCode)) return SMS_KINDS[i + 1];
        return "";
    }

    /** The customer whose registered phone is tel, or null. */
    static JsonObject byTel(Server.Call c, String tel) {
        for (Map.Entry<String, JsonElement> e : c.s.obj("customers").entrySet())
            if (Server.str(e.getValue().getAsJsonObject().get("userTel")).equals(tel)) return e.getValue().getAsJsonObject();
        return null;
    }

    /** Checks the code last sent to tel for this kind (10 minutes valid) and marks it verified. */
    static void verify(Server.Call c, String tel, String kind, String code) throws Exception {
        JsonObject sms = c.s.obj("smsCodes").getAsJsonObject(tel);
        if (sms == null || !kind.equals(Server.str(sms.get("smsCode")))) throw new Server.Fail("12001004", "请先获取验证码");
        long sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Server.str(sms.get("time"))).getTime();
        if (System.currentTimeMillis() - sent > 10 * 60000) throw new Server.Fail("12001005", "验证码已过期，请重新获取");
        if (!Server.str(sms.get("code")).equals(code)) throw new Server.Fail("12001012", "验证码错误");
        sms.addProperty("verified", true);
    }

    static void password(String p, String again) {
        if (p.length() < 6 || p.length() > 18) throw new Server.Fail("12001013", "密码长度须为6-18位");
        if (!p.equals(again)) throw new Server.Fail("12001014", "两次输入的密码不一致");
    }

    /** The server's work directory: the parent of the directory its classes were compiled into. */
    static File workDir() {
        try {
            return new File(RoutesAccount.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
