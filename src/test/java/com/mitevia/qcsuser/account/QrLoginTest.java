/*
 * Tests the scanner screen that approves a web login. One test gets a login QR payload from the
 * stub server, puts it before the simulated camera, logs in, taps the scan icon and confirms. It
 * then checks that the server's web-login record for that token is confirmed for the account. The
 * other test starts the scanner screen directly with a "data" extra holding either an unrelated
 * URL or an expired login payload, and checks that each shows its error tip with the confirm
 * button gone.
 */
package com.mitevia.qcsuser.account;

import static com.mitevia.qcsuser.account.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.CaptureNewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    /**
     * The first tip line carries the verdict on the scanned code that the tests compare.
     */
    private static String tip(CaptureNewActivity c) {
        return ((TextView) c.findViewById(R.id.tv_tip1)).getText().toString();
    }

    @Test
    public void aScannedWebLoginQrIsApproved() throws Exception {
        String qr;
        do qr = Host.server("GET", "/__stub/qrLogin"); // the page shows a new code when the camera can't read one
        while (!host.showToCamera(qr)); // the code is before the camera when the scanner opens
        // The payload's access_token is the key of the server's web-login record checked at the
        // end.
        String token = JsonParser.parseString(qr).getAsJsonObject().get("access_token").getAsString();
        // Login returns the main screen, and its capture icon starts the scan.
        Host.click(host.login("13800000000", "123456").findViewById(R.id.iv_capture));
        // On failure the message prints the log and the current screen, to show where the flow
        // stopped.
        assertTrue(host.log + " " + host.current(), host.runUntilScreen(CaptureNewActivity.class, 10000));
        // The log must also record ui.WeChatCaptureActivity, so the confirm screen was reached
        // through that screen and not started directly.
        assertTrue(host.log.contains("ui.WeChatCaptureActivity"));
        CaptureNewActivity c = (CaptureNewActivity) host.current();
        assertEquals("即将在电脑上登录", tip(c));
        Host.click(c.findViewById(R.id.btn_confirm));
        assertTrue(toast(host, "登录成功"));
        JsonObject w = JsonParser.parseString(Host.server("GET", "/__stub/state")).getAsJsonObject()
                .getAsJsonObject("webLogins").getAsJsonObject(token);
        assertEquals("confirmed", w.get("status").getAsString());
        assertEquals("13800000000", w.get("account").getAsString());
    }

    @Test
    public void otherOrExpiredCodesAreNotOfferedForLogin() {
        CaptureNewActivity other = host.start(CaptureNewActivity.class, new Intent().putExtra("data", "https://www.example.org/"));
        assertEquals("无效二维码", tip(other));
        assertEquals(View.GONE, other.findViewById(R.id.btn_confirm).getVisibility());
        // A well-formed login payload whose expire_time lies in the past.
        String expired = "{\"type\":\"login\",\"role\":\"customer\",\"access_token\":\"t\",\"expire_time\":\"20200101000000\"}";
        CaptureNewActivity old = host.start(CaptureNewActivity.class, new Intent().putExtra("data", expired));
        assertEquals("二维码超时", tip(old));
        assertEquals(View.GONE, old.findViewById(R.id.btn_confirm).getVisibility());
    }
}
