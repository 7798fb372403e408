/*
 * Covers password recovery and password change against the stub server, reading its stored
 * customer records to confirm what was written. openForget goes from the login screen to the
 * forgotten-password form, fills in the account, phone and an SMS code from RegisterTest.askCode,
 * and submits. fillChange fills the change form with the same new password twice. The tests check
 * that a reset replaces the stored password, that a mismatched phone is refused, that 13900000000
 * is led from the initial-password prompt to a change, and that the change form rejects bad input
 * without touching the stored password.
 */
package com.mitevia.qcsuser.account;

import static com.mitevia.qcsuser.account.LoginTest.dialogMessage;
import static com.mitevia.qcsuser.account.LoginTest.toast;
import static com.mitevia.qcsuser.account.LoginTest.typeAndLogin;
import static com.mitevia.qcsuser.account.RegisterTest.askCode;
import static com.mitevia.qcsuser.account.RegisterTest.customer;
import static com.mitevia.qcsuser.account.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.ChangePassActivity;
import com.mitevia.qcsuser.ui.ForgetPassActivity;
import com.mitevia.qcsuser.ui.LoginActivity;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.SubmitPassActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    private ForgetPassActivity openForget(String account, String tel) {
        Host.click(host.loginScreen().findViewById(R.id.login_tv_forgetpass));
        assertTrue(host.runUntilScreen(ForgetPassActivity.class, 5000));
        ForgetPassActivity f = (ForgetPassActivity) host.current();
        type(f, R.id.login_et_accout, account);
        type(f, R.id.login_et_phone, tel);
        // The phone is typed before askCode, because askCode clicks the current screen's code
        // button and then waits for a new code in the server's SMS log.
        type(f, R.id.login_et_code, askCode(host, tel));
        // Returns without waiting, so each caller waits for its own outcome: the next screen or a
        // toast.
        Host.click(f.findViewById(R.id.registerOkbtn));
        return f;
    }

    private void fillChange(Activity a, String old, String pass) {
        type(a, R.id.userOldPass, old);
        type(a, R.id.userNewPass, pass);
        type(a, R.id.userAgPass, pass);
        Host.click(a.findViewById(R.id.btn_submit));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndOnlyTheNewOneLogsIn() {
        // The account and phone match here, so the flow moves on to the new-password screen.
        openForget("13800000000", "13800000000");
        assertTrue(host.runUntilScreen(SubmitPassActivity.class, 20000));
        Activity s = host.current();
        type(s, R.id.userNewPass, "newpass1");
        type(s, R.id.userAgPass, "newpass1");
        Host.click(s.findViewById(R.id.btn_submit));
        assertTrue(host.runUntil(() -> "密码重置成功，请使用新密码登录".equals(dialogMessage(host)), 20000));
        Host.click(host.dialog().findViewById(R.id.popup_bt_ok));
        assertTrue(host.runUntilScreen(LoginActivity.class, 5000));
        // Reads the stub server's stored record, so this confirms the server changed the password
        // and not only the screen.
        assertEquals("newpass1", customer("13800000000").get("password").getAsString());

        LoginActivity login = (LoginActivity) host.current();
        // The old password is tried first and its error dialog dismissed, so the same login screen
        // can take the second attempt with the new one.
        typeAndLogin(login, "13800000000", "123456");
        assertTrue(host.runUntil(() -> "账号或密码错误".equals(dialogMessage(host)), 20000));
        host.dialog().dismiss();
        typeAndLogin(login, "13800000000", "newpass1");
        assertTrue(host.runUntilScreen(MainActivity.class, 20000));
    }

    @Test
    public void anAccountWithAnotherPhoneCannotBeReset() {
        ForgetPassActivity f = openForget("13800000000", "13900000000");
        assertTrue(toast(host, "登录账号与注册手机号不匹配"));
        // An identity check: the same form instance is still current, so no other screen was
        // started.
        assertTrue(host.current() == f);
    }

    @Test
    public void theInitialPasswordDialogLeadsToChangeItAndThenToLogIn() {
        // The result of login is ignored here; the test waits for the initial-password prompt that
        // carries the confirm button.
        host.login("13900000000", "123456");
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing()
                && host.dialog().findViewById(R.id.btn_confirm) != null, 5000));
        Host.click(host.dialog().findViewById(R.id.btn_confirm));
        assertTrue(host.runUntilScreen(ChangePassActivity.class, 5000));
        fillChange(host.current(), "123456", "abc123");
        assertTrue(host.runUntil(() -> "密码修改成功，请重新登录".equals(dialogMessage(host)), 20000));
        Host.click(host.dialog().findViewById(R.id.popup_bt_ok));
        assertTrue(host.runUntilScreen(LoginActivity.class, 5000));
        assertEquals("abc123", customer("13900000000").get("password").getAsString());
        // After the change, the server's record also has its initial-password flag set to "0".
        assertEquals("0", customer("13900000000").get("isInitialPassword").getAsString());
    }

    @Test
    public void aChangeNeedsTheRightCurrentPasswordAndANewOne() {
        host.login("13800000000", "123456");
        ChangePassActivity c = host.start(ChangePassActivity.class, null);
        // The first submission reuses the current password as the new one and must be refused.
        fillChange(c, "123456", "123456");
        assertTrue(toast(host, "新密码不能和登录密码一样"));
        fillChange(c, "654321", "abc123");
        assertTrue(toast(host, "当前登录密码错误"));
        // Only the two new-password fields are retyped, so the wrong current password "654321"
        // from the previous try stays in place. The mismatch toast therefore shows that the
        // mismatch is reported ahead of the current-password check.
        type(c, R.id.userNewPass, "abc123");
        type(c, R.id.userAgPass, "ABC123");
        Host.click(c.findViewById(R.id.btn_submit));
        assertTrue(toast(host, "两次输入的新密码不一致"));
        // None of the three refused attempts changed the password the server stores.
        assertEquals("123456", customer("13800000000").get("password").getAsString());
    }
}
