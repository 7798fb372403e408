/*
 * Drives the app's start-up with Robolectric against the stub server, which each test resets
 * before running with all permissions granted. On a first run with nothing stored, the agreement
 * dialog must appear after the key request has been logged. Confirming it stores the "checkXy"
 * flag and leads to the guide screen. When the agreement flag, the home-guide flag and an account
 * are already stored, the app logs in without any input, and tapping the countdown opens exactly
 * one main screen.
 */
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

    /**
     * Returns null both while no dialog is showing and while the showing dialog has no confirm
     * button, so it can serve directly as a wait condition.
     */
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
    public void aStoredAccountIsLoggedInSilentlyAndATapOnTheCountdownOpensOneMain() {
        SharedPrefUtil.saveBoolean(host.app(), "checkXy", true);
        SharedPrefUtil.saveString(host.app(), "showHomeGuid", "1");
        SharedPrefUtil.saveString(host.app(), "userAccount", "13800000000");
        host.launch(null);
        View countdown = host.current().findViewById(R.id.costomCirc);
        // The countdown view gets its click listener only once it is running, so the test waits
        // for the listener before tapping.
        assertTrue(host.runUntil(countdown::hasOnClickListeners, 30000)); // the countdown runs
        Host.click(countdown); // the user skips it
        assertTrue(host.runUntilScreen(MainActivity.class, 30000));
        assertEquals("13800000000", SharedPrefUtil.getString(host.app(), "loginName", ""));
        // Counting the log entries, rather than just finding one, catches a second start of the
        // main screen after the skip.
        assertEquals(1, host.log.stream().filter("ui.MainActivity"::equals).count());
    }
}
