/*
 * Tests MainActivity's tab bar, the home page's data, its ads and the first-run guide under
 * Robolectric. Each test runs against server data that resetServer() restores, and state() reads
 * that data back to check counted visits and clicks. guestMain() reaches MainActivity without a
 * login by presetting checkXy and showHomeGuid, while the other tests log in through Host.
 * messageDialog() and dialogMessage() detect the login prompt by its popup_bt_ok button, and
 * popup(), visits() and newsVisits() read the ad popup and the server's counters.
 */
package com.mitevia.qcsuser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.LoginActivity;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.WebViewActivity;
import com.mitevia.qcsuser.ui.YinDaoActivity;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.ui.home.AdPicHomeJumpActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen with its four tabs, the home page and the guide pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Host is created directly here, not through ActHost, so this class resets the server itself.
     */
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        // Before every test, the server data is reset and host.grantAll() runs.
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    static JsonObject state() {
        // Fetches and parses the whole state on every call, so polling lambdas always see current
        // values.
        return JsonParser.parseString(Host.server("GET", "/__stub/state")).getAsJsonObject();
    }

    /** A returning guest: the launcher opens MainActivity without a login. */
    MainActivity guestMain() {
        // With checkXy true and showHomeGuid set to 1, launching reaches MainActivity without the
        // first-run dialog or the guide that theGuideShowsThreePicturesAndTheThirdOpensMainOnce
        // goes through.
        SharedPrefUtil.saveBoolean(host.app(), "checkXy", true);
        SharedPrefUtil.saveString(host.app(), "showHomeGuid", "1");
        host.launch(null);
        assertTrue(host.runUntilScreen(MainActivity.class, 30000));
        host.runUntil(() -> false, 1500); // the launcher may start it twice: take the last one
        return (MainActivity) host.current();
    }

    int page() {
        // Returns the main pager's current index. The tests expect 2 after tab_news, 3 after
        // CompanyCenterSkip and 0 after TO_HOME_PAGE.
        return ((ViewPager) host.current().findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** The message dialog on show (a loading dialog may have come later). */
    static Dialog messageDialog() {
        // Scans every dialog shown so far and keeps the last one that is still showing and has
        // popup_bt_ok; returns null when none matches.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.popup_bt_ok) != null) found = d;
        }
        return found;
    }

    String dialogMessage() {
        Dialog d = messageDialog();
        // Returns null when no message dialog is showing, so tests can use assertEquals(null, …)
        // directly.
        return d == null ? null : ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void aGuestWhoOpensTheOrderNewsOrUserTabOrOrderNowIsAskedToLogIn() {
        MainActivity main = guestMain();
        // Each guarded entry must show the login prompt and leave the pager on page 0. After
        // cancel, no message dialog may remain.
        for (int tab : new int[]{R.id.tab_order, R.id.tab_news, R.id.tab_message, R.id.order_now}) {
            // The order list's own tab strip has the id tab_order too: take the bar's.
            Host.click(tab == R.id.tab_order ? (View) main.findViewById(R.id.tab_order_img).getParent() : main.findViewById(tab));
            assertEquals("需登录后才能查阅相关内容", dialogMessage());
            assertEquals(0, page());
            Host.click(messageDialog().findViewById(R.id.popup_bt_cancle));
            assertEquals(null, messageDialog());
        }
        // OK on the prompt from tab_message opens LoginActivity, with the extra login_out set to
        // login_out.
        Host.click(main.findViewById(R.id.tab_message));
        Host.click(messageDialog().findViewById(R.id.popup_bt_ok));
        assertTrue(host.runUntilScreen(LoginActivity.class, 5000));
        assertEquals("login_out", host.current().getIntent().getStringExtra("login_out"));
    }

    @Test
    public void aLoggedInUserSwitchesTabsByTapAndByEventAndBackTwiceQuits() {
        MainActivity main = (MainActivity) host.login("13800000000", "123456");
        Host.click(main.findViewById(R.id.tab_news));
        assertEquals(2, page());
        // The selected tab's title is enabled and the others are not, so isEnabled shows which tab
        // the bar marks.
        assertTrue(main.findViewById(R.id.tab_news_title).isEnabled());
        // Posting a MessageEvent on the default EventBus switches pages too; host.step() runs
        // before each check so the event has been handled.
        EventBus.getDefault().post(new MessageEvent(Const.CompanyCenterSkip));
        host.step();
        assertEquals(3, page());
        EventBus.getDefault().post(new MessageEvent(Const.TO_HOME_PAGE));
        host.step();
        assertEquals(0, page());
        assertTrue(main.findViewById(R.id.tab_home_title).isEnabled());
        assertFalse(main.findViewById(R.id.tab_news_title).isEnabled());

        // The first back press only shows the toast 连续按两次退出客户端 and keeps the activity; the second
        // press finishes it.
        main.onBackPressed();
        assertTrue(host.runUntil(() -> "连续按两次退出客户端".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePopupAdIsShownOnceAndItsCloseAndTapAreCounted() {
        // With RequesterUtil.hasShow true, logging in leads to the popup ad. Closing it with
        // iv_close must be stored as a visit with bus_type 14.
        RequesterUtil.hasShow = true;
        host.login("13800000000", "123456");
        assertTrue(host.runUntil(() -> popup() != null && popup().isShowing(), 20000));
        Host.click(popup().getContentView().findViewById(R.id.iv_close));
        assertFalse(popup().isShowing());
        // Polls because the visit is stored some time after the close.
        assertTrue(host.runUntil(() -> visits().size() > 0, 10000));
        assertEquals("14", visits().get(visits().size() - 1).getAsJsonObject().get("bus_type").getAsString());

        // A second resume asks for no ad; a new process (hasShow true again) shows it, and a tap opens its page.
        PopupWindow closed = popup();
        RequesterUtil.hasShow = true;
        host.current().finish(); // the old process's main screen is gone
        host.step();
        // A new MainActivity is started with no intent; with hasShow true again, it shows a fresh
        // popup.
        host.start(MainActivity.class, null);
        assertTrue(host.runUntil(() -> popup() != closed && popup().isShowing(), 20000));
        Host.click(popup().getContentView().findViewById(R.id.imv_pic));
        assertTrue(host.runUntilScreen(WebViewActivity.class, 10000));
        assertEquals("https://static.example/files/register-protocol.html",
                host.current().getIntent().getBundleExtra("bundle").getString("url"));
        // Exactly two visits: the close first, then the tap on imv_pic with bus_type 13 and ad_id
        // 51.
        assertTrue(host.runUntil(() -> visits().size() == 2, 10000));
        assertEquals("13", visits().get(1).getAsJsonObject().get("bus_type").getAsString());
        assertEquals("51", visits().get(1).getAsJsonObject().get("ad_id").getAsString());
    }

    PopupWindow popup() {
        return shadowOf(host.app()).getLatestPopupWindow();
    }

    JsonArray visits() {
        JsonObject s = state();
        // A missing visits key gives an empty array, so size checks can poll before the first
        // visit is stored.
        return s.has("visits") ? s.getAsJsonArray("visits") : new JsonArray();
    }

    @Test
    public void theHomePageShowsTheServersContentAndATapIsCountedThenOpensByJumpType() {
        MainActivity main = guestMain();
        // Once the order count reads 12860, the home data has been bound, so the money figure and
        // the other fields are checked without waiting.
        assertTrue(host.runUntil(() -> "12860".equals(text(main, R.id.tv_orderNum_home)), 20000));
        assertEquals("356.8万", text(main, R.id.tv_moneyNum_home));
        Banner banner = main.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        String notices = Host.texts(main.findViewById(R.id.limitScroll));
        assertTrue(notices, notices.contains("上海门店空调维修已完成"));
        RecyclerView news = main.findViewById(R.id.rv_myhome);
        assertEquals(2, news.getAdapter().getItemCount());
        // Measures the news list 480 px wide with unbounded height and lays it out, because
        // RecyclerView creates its child rows only during layout.
        news.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        news.layout(0, 0, 480, news.getMeasuredHeight());
        assertTrue(Host.texts(news.getChildAt(0)).contains("如何快速报修"));

        // jumpType 1: the web page screen with the news link; the tap is counted for that ad.
        Host.click(news.getChildAt(0));
        // Entry 0 has jumpType 1: it opens AdPicHomeJumpActivity with jumpUrl set to the link, and
        // its stored visitTimes must reach 9.
        assertTrue(host.runUntilScreen(AdPicHomeJumpActivity.class, 10000));
        assertEquals("https://static.example/files/register-protocol.html", host.current().getIntent().getStringExtra("jumpUrl"));
        assertTrue(host.runUntil(() -> "9".equals(newsVisits(0)), 10000));
        // The jump screen is closed and the looper stepped, so the next tap lands on the main
        // screen's list.
        host.current().finish();
        host.step();

        // jumpType 5: the text page of the news entry, through AppContext.toTextPage.
        Host.click(news.getChildAt(1));
        // Entry 1 has jumpType 5: it opens the same screen with a jumpTitle and with content given
        // as a data:text/html URL instead of a link.
        assertTrue(host.runUntilScreen(AdPicHomeJumpActivity.class, 10000));
        assertEquals("发票开具说明", host.current().getIntent().getStringExtra("jumpTitle"));
        assertTrue(host.current().getIntent().getStringExtra("jumpUrlContent").startsWith("data:text/html"));
        assertTrue(host.runUntil(() -> "4".equals(newsVisits(1)), 10000));
    }

    @Test
    public void theMiniProgramBannerGoesToTheWeChatSdkOnlyForALoggedInUser() {
        // Posts a homePage whose only advert, adId 33, has jumpType 6 and a page path as its jump
        // URL.
        Host.post("/__stub/state", "{\"homePage\":{\"advertBeans\":[{\"adId\":\"33\",\"adTitle\":\"小程序\","
                + "\"adPicUrl\":\"https://static.example/files/banner-3.png\",\"adJumpUrl\":\"pages/index/index\",\"jumpType\":\"6\"}]}}");
        MainActivity main = (MainActivity) host.login("13800000000", "123456");
        ViewPager pages = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        // Waits until the banner's inner ViewPager holds exactly one page, the posted advert.
        assertTrue(host.runUntil(() -> pages.getChildCount() == 1, 20000));
        Host.click(pages.getChildAt(0));
        host.step();
        // No WeChat app here: the SDK answers that it can't send, which the code leaves unshown.
        assertEquals(null, messageDialog());
        assertTrue(host.current() instanceof MainActivity);

        // With userAccount cleared, the same tap shows the login prompt. Both taps are still
        // stored in clickRates, and the second one has adId 33.
        SharedPrefUtil.saveString(host.app(), "userAccount", "");
        Host.click(pages.getChildAt(0));
        assertEquals("需登录后才能查阅相关内容", dialogMessage());
        assertTrue(host.runUntil(() -> state().has("clickRates") && state().getAsJsonArray("clickRates").size() == 2, 10000));
        assertEquals("33", state().getAsJsonArray("clickRates").get(1).getAsJsonObject().get("adId").getAsString());
    }

    @Test
    public void theGuideShowsThreePicturesAndTheThirdOpensMainOnce() {
        // Without the preset preferences, launching shows the first-run dialog, and its
        // btn_confirm leads to YinDaoActivity.
        host.launch(null);
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing(), 20000));
        Host.click(host.dialog().findViewById(R.id.btn_confirm));
        assertTrue(host.runUntilScreen(YinDaoActivity.class, 30000));
        Activity guide = host.current();
        // The first two guide pictures must have backgrounds. Tapping the third opens
        // MainActivity, finishes the guide and saves showHomeGuid as 1, the value guestMain
        // presets to skip it.
        assertNotNull(guide.findViewById(R.id.iv_guid1).getBackground());
        assertNotNull(guide.findViewById(R.id.iv_guid2).getBackground());
        Host.click(guide.findViewById(R.id.iv_guid3));
        assertTrue(host.runUntilScreen(MainActivity.class, 10000));
        assertTrue(guide.isFinishing());
        assertEquals("1", SharedPrefUtil.getString(host.app(), "showHomeGuid", ""));
    }

    static String text(Activity a, int id) {
        // Assumes the view with this id is a TextView on the given screen and returns its text.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    String newsVisits(int i) {
        // Reads visitTimes of news entry i from the stored homePage; fails if the state lacks that
        // entry.
        return state().getAsJsonObject("homePage").getAsJsonArray("newsBeans").get(i).getAsJsonObject().get("visitTimes").getAsString();
    }
}
