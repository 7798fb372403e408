/*
 * Drives one app launch through Host: it grants every requested permission, starts the launcher
 * activity, and waits until a dialog holding btn_confirm shows or MainActivity or YinDaoActivity
 * is current. It confirms that dialog if present, and on YinDaoActivity clicks iv_guid3 and waits
 * for MainActivity. It then runs two more seconds, saves a PNG named after the current activity's
 * class, and prints the chain of screens.
 */
package com.mitevia.qcsuser;

import android.app.Dialog;
import android.view.View;

import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.YinDaoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (build/start.sh): launches the app through its MAIN/LAUNCHER intent against
 * stubs/server, prints each screen reached and leaves a screenshot of the last one (native graphics, which draw text).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.print = true;
        host.grantAll();
        host.launch(null);
        // All three outcomes are in one condition, so the test works whether or not the dialog
        // appears.
        host.runUntil(() -> {
            Dialog d = host.dialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn_confirm) != null
                    || host.current() instanceof MainActivity || host.current() instanceof YinDaoActivity;
        }, 30000);
        Dialog d = host.dialog();
        if (d != null && d.isShowing() && d.findViewById(R.id.btn_confirm) != null) {
            System.out.println("agreement dialog: the user accepts it");
            Host.click(d.findViewById(R.id.btn_confirm));
        }
        host.runUntil(() -> host.current() instanceof MainActivity || host.current() instanceof YinDaoActivity, 30000);
        if (host.current() instanceof YinDaoActivity) {
            System.out.println("guide: the user taps its last picture");
            Host.click(host.current().findViewById(R.id.iv_guid3));
            host.runUntil(() -> host.current() instanceof MainActivity, 30000);
        }
        // The condition is never true, so turns run for the full 2000 ms, letting the last
        // screen's loads arrive before the screenshot.
        host.runUntil(() -> false, 2000);
        // The file takes the simple class name, for example target/screens/MainActivity.png.
        File png = new File("target/screens/" + host.current().getClass().getSimpleName() + ".png");
        host.screenshot(png);
        System.out.println(String.join(" -> ", host.log));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
