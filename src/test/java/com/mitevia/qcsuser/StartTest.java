package com.mitevia.qcsuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.YinDaoActivity;
import com.mitevia.qcsuser.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    private View agreementButton() {
        Dialog d = host.dialog();
        return d != null && d.isShowing() ? d.findViewById(R.id.btn_confirm) : null;
    }

    @Test
    public void firstRunShowsTheAgreementAfterTheKeyExchangeThenTheGuide() {
        host.launch(null);
        assertTrue(host.runUntil(() -> agreementButton() != null, 20000));
        assertTrue(host.log.contains("url.HttpKey"));
        Host.click(agreementButton());
        assertTrue(SharedPrefUtil.getBoolean(host.app(), "checkXy", false));
        assertTrue(host.runUntilScreen(YinDaoActivity.class, 30000));
    }

    @Test
    public void aStoredAccountIsLoggedInSilentlyAndMainOpens() {
        SharedPrefUtil.saveBoolean(host.app(), "checkXy", true);
        SharedPrefUtil.saveString(host.app(), "showHomeGuid", "1");
        SharedPrefUtil.saveString(host.app(), "userAccount", "13800000000");
        host.launch(null);
        assertTrue(host.runUntilScreen(MainActivity.class, 30000));
        assertEquals("13800000000", SharedPrefUtil.getString(host.app(), "loginName", ""));
    }
}
