/*
 * Covers registration and profile completion against the stub server. It also supplies helpers,
 * imported by the other account tests, that read the server's SMS log and customer records and ask
 * for codes. A new phone registers in two steps, first the code and then the account and password,
 * and logs in from the success screen. Registration stops when the agreement is unticked or the
 * code is wrong, no code is sent to a phone that is already registered, and a profile is completed
 * by choosing a business type.
 */
package com.mitevia.qcsuser.account;

import static com.mitevia.qcsuser.account.LoginTest.dialogMessage;
import static com.mitevia.qcsuser.account.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.LoginActivity;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.RegistSucessActivity;
import com.mitevia.qcsuser.ui.RegisterActivity;
import com.mitevia.qcsuser.ui.RegisterInfoActivity;
import com.mitevia.qcsuser.ui.SubmitRegisterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    /** The code of the last SMS the server replacement sent to tel (read from its SMS log). */
    static String smsCode(String tel) {
        // The lazy ".*?" stops at the first six-digit run after "to <tel>: ", so a log line "to
        // 13600000001: code 123456" gives group 1 "123456".
        Matcher m = Pattern.compile("to " + tel + ": .*?(\\d{6})").matcher(Host.server("GET", "/__stub/sms"));
        // The loop keeps the last match, so a code sent later replaces earlier ones; the result is
        // null when nothing was sent to that phone.
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    static JsonObject customer(String loginName) {
        JsonObject c = JsonParser.parseString(Host.server("GET", "/__stub/state")).getAsJsonObject().getAsJsonObject("customers");
        // Null when no customer has that login name.
        return c.has(loginName) ? c.getAsJsonObject(loginName) : null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for an SMS code on the current screen (its "registerCode" button) and waits until it is sent. */
    static String askCode(Host host, String tel) {
        // The earlier code is noted first, so a code left from a previous step is not taken as the
        // new one; the wait ends only when the latest code differs.
        String before = smsCode(tel);
        Host.click(host.current().findViewById(R.id.registerCode));
        assertTrue(host.runUntil(() -> smsCode(tel) != null && !smsCode(tel).equals(before), 20000));
        return smsCode(tel);
    }

    private RegisterActivity openRegister() {
        Host.click(host.loginScreen().findViewById(R.id.login_tv_register));
        assertTrue(host.runUntilScreen(RegisterActivity.class, 5000));
        return (RegisterActivity) host.current();
    }

    @Test
    public void aNewAccountIsRegisteredWithTheSmsCodeAndLogsIn() {
        RegisterActivity r = openRegister();
        type(r, R.id.login_et_phone, "13600000001");
        type(r, R.id.login_et_code, askCode(host, "13600000001"));
        Host.click(r.findViewById(R.id.login_btn_submit));
        assertTrue(host.runUntilScreen(SubmitRegisterActivity.class, 20000));

        Activity s = host.current();
        type(s, R.id.userAccout, "newuser01");
        type(s, R.id.userNewPass, "abc123");
        // The mismatched confirmation is submitted first and must be refused with a toast; the
        // matching one is then typed and submitted.
        type(s, R.id.userAgPass, "abc124");
        Host.click(s.findViewById(R.id.ok));
        assertTrue(toast(host, "两次输入的新密码不一致"));
        type(s, R.id.userAgPass, "abc123");
        Host.click(s.findViewById(R.id.ok));
        assertTrue(host.runUntilScreen(RegistSucessActivity.class, 20000));
        // The new customer is keyed by the chosen account name and keeps the phone that received
        // the code.
        assertEquals("13600000001", customer("newuser01").get("userTel").getAsString());

        Host.click(host.current().findViewById(R.id.btn_enter));
        assertTrue(host.runUntilScreen(MainActivity.class, 20000));
        assertTrue(Host.server("GET", "/__stub/state").contains("\"newuser01\""));
    }

    @Test
    public void theAgreementAndAWrongSmsCodeStopRegistration() {
        RegisterActivity r = openRegister();
        type(r, R.id.login_et_phone, "13600000002");
        String code = askCode(host, "13600000002");
        // Picks whichever of two fixed codes differs from the real one, so the entered code is
        // always wrong: a real "000000" gives "111111", and any other code gives "000000".
        type(r, R.id.login_et_code, code.equals("000000") ? "111111" : "000000");
        // The agreement starts ticked, so this first tap unticks it for the refusal and the tap
        // after the toast ticks it again.
        Host.click(r.findViewById(R.id.iv_isAgree));
        Host.click(r.findViewById(R.id.login_btn_submit));
        assertTrue(toast(host, "请阅读并同意注册协议"));
        Host.click(r.findViewById(R.id.iv_isAgree));
        Host.click(r.findViewById(R.id.login_btn_submit));
        assertTrue(toast(host, "验证码错误"));
        assertTrue(host.current() instanceof RegisterActivity);
    }

    @Test
    public void anAlreadyRegisteredPhoneGetsNoCode() {
        RegisterActivity r = openRegister();
        type(r, R.id.login_et_phone, "13800000000");
        Host.click(r.findViewById(R.id.registerCode));
        assertTrue(toast(host, "该手机号已注册"));
        // No SMS was logged for the registered phone, so the server refused before sending.
        assertEquals(null, smsCode("13800000000"));
    }

    @Test
    public void theProfileIsCompletedWithABusinessType() {
        host.login("13800000000", "123456");
        Bundle b = new Bundle();
        b.putString("phone", "13800000000");
        RegisterInfoActivity info = host.start(RegisterInfoActivity.class, new Intent().putExtra("bundle", b));
        // Submitting before a skill is chosen is refused first.
        Host.click(info.findViewById(R.id.button));
        assertTrue(toast(host, "请选择技能"));

        Host.click(info.findViewById(R.id.skill));
        GridView types = host.dialog().findViewById(R.id.gv_type);
        // The type list fills after a reply, and waiting for four entries ensures position 1
        // exists before it is clicked.
        assertTrue(host.runUntil(() -> types.getAdapter().getCount() == 4, 20000));
        // Position 1 is the second entry; its label is checked on the next line and it is stored
        // as businessType "2".
        types.performItemClick(null, 1, 1);
        assertEquals("家用电器", ((TextView) info.findViewById(R.id.skill)).getText().toString());
        type(info, R.id.companyName, "新示例装饰公司");
        type(info, R.id.userName, "张三丰");
        Host.click(info.findViewById(R.id.button));
        assertTrue(host.runUntil(() -> "信息完善成功".equals(dialogMessage(host)), 20000));
        JsonObject c = customer("13800000000");
        assertEquals("2", c.get("businessType").getAsString());
        assertEquals("新示例装饰公司", c.get("companyName").getAsString());
    }
}
