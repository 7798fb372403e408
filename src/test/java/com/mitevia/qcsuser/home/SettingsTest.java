/*
 * Drives the Settings screen and the help and feedback screens under Robolectric, checking both
 * what the app shows and what the test server records. Each test starts from a reset server state,
 * and most reach Settings through settings(), which logs in with one fixed account and taps the
 * home page's settings icon. Tests seed server state with Host.post before opening a screen, then
 * read it back with state() to confirm what the app sent. Toasts and message dialogs appear
 * asynchronously, so toast() and shownDialog() wait for them rather than checking once.
 */
package com.mitevia.qcsuser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.LoginActivity;
import com.mitevia.qcsuser.ui.QusetionActivity;
import com.mitevia.qcsuser.ui.SettingActivity;
import com.mitevia.qcsuser.ui.WebViewActivity;
import com.mitevia.qcsuser.ui.help.HelpActivity;
import com.mitevia.qcsuser.ui.help.HelpDetailActivity;
import com.mitevia.qcsuser.utils.SharedPrefUtil;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings (switches, agreement, cache, log out, update check), help and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit builds a new test object for each test method, so each test gets its own Host.
     */
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        // Resetting first keeps tests independent of run order, so customers, versions or
        // feedbacks seeded by an earlier test do not carry over.
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    /**
     * Parses the server's whole state as one JSON object and fetches it again on each call, so
     * call it after the action whose effect is being checked.
     */
    static JsonObject state() {
        return JsonParser.parseString(Host.server("GET", "/__stub/state")).getAsJsonObject();
    }

    /** Logs in and opens Settings from the home page's settings icon. */
    SettingActivity settings() {
        // This account number is the one later assertions expect as the saved account and as the
        // account on a stored feedback.
        Activity main = host.login("13800000000", "123456");
        Host.click(main.findViewById(R.id.iv_setting));
        // The cast below depends on this wait. Only once runUntilScreen has returned true is
        // current() known to be a SettingActivity.
        assertTrue(host.runUntilScreen(SettingActivity.class, 10000));
        return (SettingActivity) host.current();
    }

    boolean toast(String text) {
        // Compares against the latest toast only, so a toast with the same text from an earlier
        // step would also satisfy it.
        return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    Dialog shownDialog() {
        // Reuses MainScreenTest's lookup of the app's message dialog. It waits until one exists
        // and then looks it up again to return it.
        assertTrue(host.runUntil(() -> MainScreenTest.messageDialog() != null, 15000));
        return MainScreenTest.messageDialog();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowTheAccountsSwitchesAndTheAgreementOpensInTheWebPage() {
        // With ysd_flag set to "1" on this account, the user_ysdgl_Lay row is expected to appear.
        // The address row stays hidden because mailAddress_flag is not seeded.
        Host.post("/__stub/state", "{\"customers\":{\"13800000000\":{\"ysd_flag\":\"1\"}}}");
        SettingActivity s = settings();
        // The row turns visible only after the account data loads, hence the wait. The hidden row
        // is then checked just once.
        assertTrue(host.runUntil(() -> s.findViewById(R.id.user_ysdgl_Lay).getVisibility() == View.VISIBLE, 15000));
        assertEquals(View.GONE, s.findViewById(R.id.user_ysdzgl_Lay).getVisibility());
        assertEquals("退出登录", ((TextView) s.findViewById(R.id.tv_login)).getText().toString());
        assertEquals("1.0", ((TextView) s.findViewById(R.id.version)).getText().toString());

        Host.click(s.findViewById(R.id.ll_yhxy));
        assertTrue(host.runUntilScreen(WebViewActivity.class, 15000));
        // The WebView is the first child of the wv_main container, so wv_main itself is not the
        // WebView.
        WebView web = (WebView) ((android.view.ViewGroup) host.current().findViewById(R.id.wv_main)).getChildAt(0);
        assertEquals("https://static.example/files/register-protocol.html", shadowOf(web).getLastLoadedUrl());
        // The right nav button closes the web page and returns to Settings.
        Host.click(host.current().findViewById(R.id.nav_bar_right));
        assertTrue(host.runUntilScreen(SettingActivity.class, 5000));
    }

    @Test
    public void clearingTheCacheKeepsTheLoginAndLoggingOutClearsItAndOpensLogin() throws Exception {
        // A 4096-byte file in the cache directory gives the clear action something to delete.
        SettingActivity s = settings();
        File cached = new File(s.getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        Host.click(s.findViewById(R.id.user_clear));
        Dialog d = shownDialog();
        assertEquals("您确定清理应用缓存吗？", text(d, R.id.message));
        Host.click(d.findViewById(R.id.popup_bt_ok));
        // This is checked right after the confirm click with no wait, so the clearing has to
        // finish synchronously on confirm.
        assertFalse(cached.exists());
        // Clearing the cache leaves the saved account in shared preferences. Logging out, below,
        // empties it.
        assertEquals("13800000000", SharedPrefUtil.getString(host.app(), "userAccount", ""));

        Host.click(s.findViewById(R.id.user_out));
        d = shownDialog();
        assertEquals("您确定退出登录？", text(d, R.id.message));
        Host.click(d.findViewById(R.id.popup_bt_ok));
        assertTrue(host.runUntilScreen(LoginActivity.class, 5000));
        // Settings itself finishes when Login opens.
        assertTrue(s.isFinishing());
        // The empty string is the default passed to getString, so this passes whether the key is
        // removed or set to empty.
        assertEquals("", SharedPrefUtil.getString(host.app(), "userAccount", ""));
    }

    /**
     * Builds the appVersion JSON by plain string concatenation, so the arguments must not contain
     * quotes or backslashes.
     */
    void version(String versionId, String updateType, String url) {
        Host.post("/__stub/state", "{\"appVersion\":{\"versionId\":\"" + versionId + "\",\"updateType\":\"" + updateType
                + "\",\"uploadUrl\":\"" + url + "\"}}");
    }

    @Test
    public void theUpdateCheckSaysUpToDateOrNothingNewAndAForcedUpdateHasOnlyItsButton() {
        SettingActivity s = settings();
        // With no version seeded, the reset state counts as up to date.
        Host.click(s.findViewById(R.id.user_update));
        assertTrue(toast("已是最新版本"));

        // updateType "1" with version 1.1 and an empty uploadUrl gives the no-new-version toast
        // rather than a dialog.
        version("1.1", "1", "");
        Host.click(s.findViewById(R.id.user_update));
        assertTrue(toast("没有发现新版本"));

        // A forced update whose address is no apk goes to a browser; there is none here.
        version("1.1", "2", "https://static.example/download.html");
        Host.click(s.findViewById(R.id.user_update));
        Dialog d = shownDialog();
        assertEquals("发现新版本", text(d, R.id.text_title));
        // A forced update (updateType "2") hides the cancel button and leaves only the update
        // button.
        assertEquals(View.GONE, d.findViewById(R.id.popup_bt_cancle).getVisibility());
        assertEquals("立即更新", text(d, R.id.popup_bt_ok));
        Host.click(d.findViewById(R.id.popup_bt_ok));
        assertTrue(toast("请安装浏览器进行更新"));
    }

    @Test
    public void anOptionalUpdateDownloadsTheApkAndHandsItToTheInstaller() {
        // External storage is marked as mounted so the download has a place to write. The apk is
        // looked for under getExternalFilesDir below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity s = settings();
        // A download that fails closes its progress dialog and says so.
        version("1.1", "1", "https://static.example/files/none.apk");
        Host.click(s.findViewById(R.id.user_update));
        // This first dialog points at an apk the server does not have.
        Dialog failing = shownDialog();
        Host.click(failing.findViewById(R.id.popup_bt_ok));
        // This is fetched right after confirming, so host.dialog() here is the progress dialog the
        // download opens.
        Dialog progress = host.dialog();
        assertTrue(toast("下载出错"));
        assertTrue(host.runUntil(() -> !progress.isShowing(), 10000));
        // The failed update dialog still responds after the error, and its cancel button closes it
        // before the second attempt.
        Host.click(failing.findViewById(R.id.popup_bt_cancle));

        version("1.1", "1", "https://static.example/files/app.apk");
        Host.click(s.findViewById(R.id.user_update));
        Dialog d = shownDialog();
        assertEquals("修复已知问题", text(d, R.id.message));
        assertEquals(View.VISIBLE, d.findViewById(R.id.popup_bt_cancle).getVisibility());
        Host.click(d.findViewById(R.id.popup_bt_ok));
        // The download runs on its own thread and ends by closing the screens and starting the installer:
        // watch for that start without running the main looper meanwhile.
        Intent install = null;
        // Polls up to 300 times at 100 ms each, about 30 seconds, by sleeping this thread instead
        // of advancing the looper. Because peekNextStartedActivity does not remove the intent it
        // returns, the loop waits until an ACTION_VIEW intent is the next one.
        for (int i = 0; i < 300 && install == null; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Intent next = shadowOf(host.app()).peekNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install = next;
        }
        assertTrue(install != null);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content uri under the app's file provider authority, not a file path.
        assertTrue(install.getData().toString().startsWith("content://com.baiying.client.provider/"));
        // The saved file name is AppContext.lucherTime followed by a fixed suffix, so the test
        // rebuilds it the same way.
        File apk = new File(host.app().getExternalFilesDir(null), com.mitevia.qcsuser.AppContext.lucherTime + "百应客户.apk");
        // Matching the size of the server's copy under the working directory confirms that the
        // whole file arrived.
        assertEquals(new File(System.getProperty("user.dir"), "stubs/server/data/files/app.apk").length(), apk.length());
        assertTrue(s.isFinishing());
    }

    /**
     * Lays the list out at 480×800 so that findViewByPosition can return a row. Without a layout
     * pass the RecyclerView has no child views to touch.
     */
    static void tap(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        Host.touch(rv, rv.getLayoutManager().findViewByPosition(position));
    }

    @Test
    public void helpListsTheTopicsAndOpensOneAndAMissingTopicIsReported() {
        Host.click(settings().findViewById(R.id.user_help));
        assertTrue(host.runUntilScreen(HelpActivity.class, 10000));
        RecyclerView list = host.current().findViewById(R.id.rv_list);
        int topics = state().getAsJsonArray("helps").size();
        // The adapter holds one row more than the server's helps array. Tapping position 1 opens
        // the topic whose title is checked below.
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 1 + topics, 15000));
        tap(list, 1);
        assertTrue(host.runUntilScreen(HelpDetailActivity.class, 10000));
        Activity detail = host.current();
        assertTrue(host.runUntil(() -> "如何下单报修".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()), 15000));
        assertTrue(((TextView) detail.findViewById(R.id.tv_subName)).getText().toString().startsWith("在首页点击下单"));
        detail.onBackPressed();
        assertTrue(host.runUntilScreen(HelpActivity.class, 5000));

        // A topic the server no longer has.
        Bundle b = new Bundle();
        b.putString("id", "999");
        // The id travels inside a Bundle stored under the extra key "bundle", which is the shape
        // the detail screen reads.
        host.start(HelpDetailActivity.class, new Intent().putExtra("bundle", b));
        assertTrue(toast("帮助内容不存在"));
    }

    @Test
    public void feedbackNeedsATextAndThenTheServerKeepsIt() {
        Host.click(settings().findViewById(R.id.user_question));
        assertTrue(host.runUntilScreen(QusetionActivity.class, 10000));
        Activity q = host.current();
        GridView types = q.findViewById(R.id.gv_feedback);
        // Three feedback types come from the server, and the wait covers their loading.
        assertTrue(host.runUntil(() -> types.getAdapter().getCount() == 3, 15000));
        Host.click(q.findViewById(R.id.nav_text_right));
        assertTrue(toast("请填写您的宝贵意见"));
        // Empty feedback is refused before anything is sent, so the state still has no feedbacks
        // key.
        assertFalse(state().has("feedbacks"));

        // Position 1 of the grid is stored as type "2" in the saved feedback, as asserted below.
        types.performItemClick(null, 1, 1);
        ((EditText) q.findViewById(R.id.userIdea)).setText("订单页希望能按门店筛选");
        Host.click(q.findViewById(R.id.nav_text_right));
        assertTrue(toast("提交成功，感谢您的宝贵意见"));
        assertTrue(q.isFinishing());
        JsonArray f = state().getAsJsonArray("feedbacks");
        assertEquals(1, f.size());
        assertEquals("2", f.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("订单页希望能按门店筛选", f.get(0).getAsJsonObject().get("content").getAsString());
        // The feedback is stored with the logged-in account.
        assertEquals("13800000000", f.get(0).getAsJsonObject().get("account").getAsString());
    }
}
