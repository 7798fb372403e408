/*
 * Opens the web page, ad page and picture screens directly with hand-built intents and checks how
 * each one handles its extras. No login or server reset happens here; only grantAll runs before
 * each test. The ad page test calls the JavaScript interface registered on the WebView the way the
 * page's script would, and the pager test uses its arrow and delete buttons.
 */
package com.mitevia.qcsuser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.WebViewActivity;
import com.mitevia.qcsuser.ui.home.AdPicHomeJumpActivity;
import com.mitevia.qcsuser.ui.home.BigImageActivity;
import com.mitevia.qcsuser.ui.home.JavaScriptInterface;
import com.mitevia.qcsuser.ui.yulanpic.ImagePagerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web page screens and the picture viewers. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void grant() {
        host.grantAll();
    }

    @Test
    public void theWebPageScreenClosesAtOnceWithoutAnAddress() {
        Bundle b = new Bundle();
        b.putString("title", "说明");
        // The bundle has a title but no address, so the screen finishes while it starts.
        Activity a = host.start(WebViewActivity.class, new Intent().putExtra("bundle", b));
        assertTrue(a.isFinishing());
    }

    @Test
    public void anAdPageLoadsItsLinkAndAPictureTappedInItOpensLarge() {
        Activity a = host.start(AdPicHomeJumpActivity.class, new Intent()
                .putExtra("jumpUrl", "https://static.example/files/register-protocol.html").putExtra("jumpTitle", "春季保养"));
        WebView web = a.findViewById(R.id.webView);
        assertEquals("https://static.example/files/register-protocol.html", shadowOf(web).getLastLoadedUrl());
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("imagelistner")).openImage("https://static.example/files/pic-1.png");
        assertTrue(host.runUntilScreen(BigImageActivity.class, 5000));
        assertEquals("https://static.example/files/pic-1.png", host.current().getIntent().getStringExtra("image"));
    }

    @Test
    public void thePicturePagerCountsPagesAndItsArrowsStopAtTheEnds() {
        Activity a = host.start(ImagePagerActivity.class, new Intent().putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS,
                new String[]{"https://static.example/files/a.png", "https://static.example/files/b.png"}));
        TextView indicator = a.findViewById(R.id.tv_imagepager_indicator);
        // The indicator reads current page over total, counting from one: "1/2" on the first page,
        // where the previous arrow is hidden.
        assertEquals("1/2", indicator.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.imv_yl_last).getVisibility());
        Host.click(a.findViewById(R.id.imv_yl_next));
        // Lets the pending page change run before the indicator is read.
        host.step();
        assertEquals("2/2", indicator.getText().toString());
        // On the last page the next arrow hides and the previous arrow shows, mirroring the first
        // page.
        assertEquals(View.GONE, a.findViewById(R.id.imv_yl_next).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imv_yl_last).getVisibility());
        // The delete icon closes the viewer.
        Host.click(a.findViewById(R.id.imv_yl_del));
        assertTrue(a.isFinishing());
    }
}
