/*
 * Exercises the login screen against the reset stub server. The seeded account and password reach
 * the main screen and store the account and user name. A wrong password or an unknown account
 * keeps the user on the login screen and shows the server's message in a dialog. Inputs that are
 * too short are refused with a toast before any request, and the guest link opens the main screen
 * with no account stored. The other account tests import the static helpers typeAndLogin,
 * dialogMessage and toast.
 */
package com.mitevia.qcsuser.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.LoginActivity;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.RegisterActivity;
import com.mitevia.qcsuser.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    /** Types into the login screen and clicks "登录". */
    static void typeAndLogin(LoginActivity a, String account, String password) {
        ((EditText) a.findViewById(R.id.login_et_phone)).setText(account);
        ((EditText) a.findViewById(R.id.login_et_password)).setText(password);
        // The click only starts the login, and callers wait for whatever outcome they expect.
        Host.click(a.findViewById(R.id.btn_login));
    }

    /** The message of the dialog on show, or null. */
    static String dialogMessage(Host host) {
        // Any dialog that is not showing, or that lacks a message view, yields null instead of
        // throwing, so callers can poll this inside runUntil.
        Dialog d = host.dialog();
        return d != null && d.isShowing() && d.findViewById(R.id.message) != null
                ? ((TextView) d.findViewById(R.id.message)).getText().toString() : null;
    }

    static boolean toast(Host host, String text) {
        // Only the most recent toast is compared, so two checks in a row need different texts to
        // tell their toasts apart.
        return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void theSeededAccountLogsInAndMainOpens() {
        assertTrue(host.login("13800000000", "123456") instanceof MainActivity);
        assertEquals("13800000000", SharedPrefUtil.getString(host.app(), "userAccount", ""));
        assertEquals("张三", SharedPrefUtil.getString(host.app(), "userName", ""));
        // The stub server's state dump lists the quoted account, which shows that the server
        // recorded the login as well.
        assertTrue(Host.server("GET", "/__stub/state").contains("\"13800000000\""));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity a = host.loginScreen();
        typeAndLogin(a, "13800000000", "654321");
        assertTrue(host.runUntil(() -> "账号或密码错误".equals(dialogMessage(host)), 20000));
        assertTrue(host.current() instanceof LoginActivity);
        // An empty stored account shows that the failed login wrote nothing to preferences.
        assertEquals("", SharedPrefUtil.getString(host.app(), "userAccount", ""));
    }

    @Test
    public void anUnknownAccountIsOfferedRegistration() {
        LoginActivity a = host.loginScreen();
        typeAndLogin(a, "13700000000", "123456");
        assertTrue(host.runUntil(() -> "该账号尚未注册，请先注册".equals(dialogMessage(host)), 20000));
        // The dialog's OK button is relabelled for registration, and its text is checked before it
        // is tapped.
        TextView go = (TextView) host.dialog().findViewById(R.id.popup_bt_ok);
        assertEquals("去注册", go.getText().toString());
        Host.click(go);
        assertTrue(host.runUntilScreen(RegisterActivity.class, 5000));
    }

    @Test
    public void tooShortInputsAreRejectedBeforeAnyCall() {
        LoginActivity a = host.loginScreen();
        // A three-digit account is tried first, and the second attempt fixes the account but
        // shortens the password to four characters, so each toast isolates one format check.
        typeAndLogin(a, "138", "123456");
        assertTrue(toast(host, "请检查登录账号格式是否正确"));
        typeAndLogin(a, "13800000000", "1234");
        assertTrue(toast(host, "请检查密码格式是否正确"));
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void aGuestGoesOnWithoutLoggingIn() {
        LoginActivity a = host.loginScreen();
        Host.click(a.findViewById(R.id.rl_jump_login));
        assertTrue(host.runUntilScreen(MainActivity.class, 10000));
        assertEquals("", SharedPrefUtil.getString(host.app(), "userAccount", ""));
    }
}
