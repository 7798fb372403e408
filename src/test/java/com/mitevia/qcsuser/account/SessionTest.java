/*
 * Tests what happens when the server forgets a login the app still holds. lapse logs in, opens the
 * password-change screen, resets the stub server, submits a change, then waits for the
 * expired-login prompt and checks that the "LoginOutTime" count is 1. The prompt's OK button leads
 * to the login screen and its cancel button to the main screen. Closing it with back lets it show
 * again at the next lapse. A separate test checks that an account missing its profile is sent to
 * complete it from a QR confirmation.
 */
package com.mitevia.qcsuser.account;

import static com.mitevia.qcsuser.account.LoginTest.dialogMessage;
import static com.mitevia.qcsuser.account.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.CaptureNewActivity;
import com.mitevia.qcsuser.ui.ChangePassActivity;
import com.mitevia.qcsuser.ui.LoginActivity;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.RegisterInfoActivity;
import com.mitevia.qcsuser.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    /** Logs in, lets the server forget the login (its reset keeps keys, drops logins) and calls a path that needs one. */
    private void lapse() {
        host.login("13800000000", "123456");
        ChangePassActivity c = host.start(ChangePassActivity.class, null);
        // Resetting after the change screen has opened, but before submitting, makes the
        // submission the first request the server no longer accepts.
        Host.server("POST", "/__stub/reset");
        type(c, R.id.userOldPass, "123456");
        type(c, R.id.userNewPass, "abc123");
        type(c, R.id.userAgPass, "abc123");
        Host.click(c.findViewById(R.id.btn_submit));
        assertTrue(host.runUntil(() -> "登录已失效，请重新登录".equals(dialogMessage(host)), 20000));
        // Checked at every lapse, including the second one in the back-press test, so the count
        // does not build up across lapses.
        assertEquals(1, SharedPrefUtil.getInt(host.app(), "LoginOutTime", 0));
    }

    @Test
    public void aLapsedLoginLeadsToTheLoginScreen() {
        lapse();
        // OK on the prompt goes to the login screen.
        Host.click(host.dialog().findViewById(R.id.popup_bt_ok));
        assertTrue(host.runUntilScreen(LoginActivity.class, 5000));
    }

    @Test
    public void aLapsedLoginMayGoOnBrowsing() {
        lapse();
        // Cancel on the prompt keeps the user browsing on the main screen.
        Host.click(host.dialog().findViewById(R.id.popup_bt_cancle));
        assertTrue(host.runUntilScreen(MainActivity.class, 5000));
    }

    @Test
    public void aLapsedLoginPromptClosedWithBackShowsAtTheNextLapse() {
        lapse();
        host.dialog().onBackPressed();
        // After back closed the prompt, this second lapse must show it again, which the dialog
        // wait inside lapse asserts.
        lapse();
        host.dialog().onBackPressed(); // the prompt's flag is static: the next test starts with it clear
        host.step();
    }

    @Test
    public void aMissingProfileLeadsToCompletingIt() {
        // 13900000000 is the account that gets the complete-your-profile message when it confirms
        // a web login.
        host.login("13900000000", "123456");
        String qr = Host.server("GET", "/__stub/qrLogin");
        // The QR payload is passed straight in as the "data" extra, skipping the camera.
        CaptureNewActivity c = host.start(CaptureNewActivity.class, new Intent().putExtra("data", qr));
        Host.click(c.findViewById(R.id.btn_confirm));
        assertTrue(host.runUntil(() -> "请先完善信息".equals(dialogMessage(host)), 20000));
        host.dialog().onBackPressed(); // the prompt shows again at the next try
        Host.click(c.findViewById(R.id.btn_confirm));
        assertTrue(host.runUntil(() -> "请先完善信息".equals(dialogMessage(host)), 20000));
        Host.click(host.dialog().findViewById(R.id.popup_bt_ok));
        assertTrue(host.runUntilScreen(RegisterInfoActivity.class, 5000));
        RegisterInfoActivity info = (RegisterInfoActivity) host.current();
        // The phone field is filled after a reply, so the test waits for it.
        assertTrue(host.runUntil(() -> "13900000000".equals(((TextView) info.findViewById(R.id.phone)).getText().toString()), 20000));
        // After a quiet spell of up to 20 seconds the completion screen must still be open, so
        // nothing that arrived later closed it.
        host.quiet(20000);
        assertFalse(info.isFinishing());
    }
}
