package com.mitevia.qcsuser.account;

import static com.mitevia.qcsuser.account.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.jchat.utils.zxing.ScanCamera;
import com.mitevia.qcsuser.ui.CaptureNewActivity;
import com.mitevia.qcsuser.ui.WeChatCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
    private final Host host = new Host();

    @Before
    public void resetServer() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    /** Puts a QR code of text before the camera (its stand-in reads a grey PGM picture). */
    private void showToCamera(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("P5\n" + m.getWidth() + " " + m.getHeight() + "\n255\n").getBytes(StandardCharsets.US_ASCII));
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) out.write(m.get(x, y) ? 0 : 255);
        Files.write(ScanCamera.picture(host.app()).toPath(), out.toByteArray());
    }

    private static String tip(CaptureNewActivity c) {
        return ((TextView) c.findViewById(R.id.tv_tip1)).getText().toString();
    }

    @Test
    public void aScannedWebLoginQrIsApproved() throws Exception {
        String qr = Host.server("GET", "/__stub/qrLogin");
        String token = JsonParser.parseString(qr).getAsJsonObject().get("access_token").getAsString();
        Host.click(host.login("13800000000", "123456").findViewById(R.id.iv_capture));
        assertTrue(host.runUntilScreen(WeChatCaptureActivity.class, 5000));
        showToCamera(qr);
        assertTrue(host.runUntilScreen(CaptureNewActivity.class, 10000));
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
        String expired = "{\"type\":\"login\",\"role\":\"customer\",\"access_token\":\"t\",\"expire_time\":\"20200101000000\"}";
        CaptureNewActivity old = host.start(CaptureNewActivity.class, new Intent().putExtra("data", expired));
        assertEquals("二维码超时", tip(old));
        assertEquals(View.GONE, old.findViewById(R.id.btn_confirm).getVisibility());
    }
}
