/*
 * Exercises the message centre on the JVM against a stub server. Each test resets the server, logs
 * in, opens the messages tab and follows one message type into its list, detail or target screen.
 * It then checks both the UI and the server's recorded JSON state. The static helpers are reused
 * by OldMessagesTest. openNews waits for the tab's counts, and openList builds on it. rows forces
 * a layout so rows exist before their texts are read, tap sends touch events to a laid-out row,
 * and record and readFlag look up the stub's state by id.
 */
package com.mitevia.qcsuser.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.NewsFragment;
import com.mitevia.qcsuser.ui.home.AdPicHomeJumpActivity;
import com.mitevia.qcsuser.ui.message.FundMsgDetailActivity;
import com.mitevia.qcsuser.ui.message.OrderMessageListActivity;
import com.mitevia.qcsuser.ui.message.SystemMessageDetailActivity;
import com.mitevia.qcsuser.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * As a JUnit rule, a fresh Host wraps every test, so no helper state carries from one test to
     * the next.
     */
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        // Runs before every test so read flags and deletions made by an earlier test cannot change
        // the counts the next one asserts.
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    /** Logs in and opens the messages tab; returns the message types' view once their counts came. */
    static View openNews(Host host) {
        // login returns the screen shown after logging in; its tab bar holds the messages tab
        // clicked next.
        Activity main = host.login("13800000000", "123456");
        Host.click(main.findViewById(R.id.tab_news));
        // A one-element array lets the lambda below store the view it found, since a lambda can
        // only capture effectively final locals.
        View[] v = new View[1];
        // The order count reading "共2条" is the sign that the counts came back from the server; the
        // view alone exists before that. The assignment inside the condition keeps the view from
        // the last poll.
        assertTrue(host.runUntil(() -> (v[0] = newsView(host)) != null && text(v[0], R.id.tv_order_msg_num).equals("共2条"), 20000));
        return v[0];
    }

    static View newsView(Host host) {
        // Takes the first NewsFragment whose view has been created; returns null while the current
        // screen has none or its view is not built yet. The cast fails if the current screen is
        // not a FragmentActivity.
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment && f.getView() != null) return f.getView();
        }
        return null;
    }

    static String text(View root, int id) {
        // Throws if the id is missing or the view found is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens one message type's list from the messages tab and waits for its first rows. */
    static RecyclerView openList(Host host, int row, String firstTitle) {
        // All three message types (order, fund, system rows) open the same list screen class, so
        // only the row id and expected title differ.
        Host.click(openNews(host).findViewById(row));
        assertTrue(host.runUntilScreen(OrderMessageListActivity.class, 10000));
        RecyclerView rv = host.current().findViewById(R.id.rv_list);
        // Waiting for a known title ensures the server's rows are bound, not just an empty
        // adapter.
        assertTrue(host.runUntil(() -> rows(rv).contains(firstTitle), 20000));
        return rv;
    }

    static String rows(RecyclerView rv) {
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 480 by 4000 px to make it create and bind rows; the tall height lets every test row be
        // created at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return Host.texts(rv);
    }

    /** Taps a row as a finger would (down and up on it), so the list's touch listener sees it. */
    static void tap(RecyclerView rv, int position) {
        // Lays the list out first; without it findViewByPosition returns null for a row never laid
        // out.
        rows(rv);
        Host.touch(rv, rv.getLayoutManager().findViewByPosition(position));
    }

    /** A record of one of the server's lists, by its id field; null when it is not there. */
    static JsonObject record(String list, String idField, String id) {
        // Reads the whole stub state on each call, so polling callers see fresh data. Every
        // element of the named array must carry idField, or getAsString fails on null.
        for (JsonElement e : JsonParser.parseString(Host.server("GET", "/__stub/state")).getAsJsonObject().getAsJsonArray(list)) {
            if (id.equals(e.getAsJsonObject().get(idField).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    static String readFlag(String id) {
        // Throws if the message is gone, since record then returns null.
        return record("messages", "id", id).get("readFlag").getAsString();
    }

    @Test
    public void messageTypesShowTheirCountsAndUnreadBadgesAndSaveTheTotalForTheTab() {
        View news = openNews(host);
        assertEquals("共1条", text(news, R.id.tv_fund_msg_num));
        assertEquals("共2条", text(news, R.id.tv_system_msg_num));
        // The order type has one unread message; the system type only shows its badge, without a
        // number being checked.
        assertEquals("1", text(news, R.id.tv_order_unread));
        assertEquals(View.VISIBLE, news.findViewById(R.id.tv_sys_unread).getVisibility());
        // The -1 default tells a missing key apart from a saved zero; 3 is the unread total the
        // tab saved.
        assertEquals(3, SharedPrefUtil.getInt(host.app(), "unReadMsgCount", -1));
    }

    @Test
    public void tappingAnOrderMessageMarksItReadOpensTheOrderAndTheCountsFollow() {
        RecyclerView rv = openList(host, R.id.rl_orderMessage, "订单待审核");
        assertEquals("订单消息", text(host.current().getWindow().getDecorView(), R.id.nav_bar_title));
        // A message belonging to another user is never listed.
        assertFalse(rows(rv).contains("他人的订单消息"));
        tap(rv, 0);
        assertTrue(host.runUntilScreen(OrderDetailsActivity.class, 10000));
        // The order screen gets the order id in its "bundle" extra.
        assertEquals("20240001", host.current().getIntent().getBundleExtra("bundle").getString("id"));
        // Opening the message set its read flag on the server from "0" to "1".
        assertEquals("1", readFlag("m1001"));
        assertTrue(host.quiet(10000)); // the order has loaded before the user goes back
        host.current().finish();
        // Not asserted: the list may already be showing by the time this runs.
        host.runUntilScreen(OrderMessageListActivity.class, 5000);
        host.current().finish();
        // Back on the tab the counts reload; the order type's only unread message is read now, so
        // its badge is hidden and the saved total falls from 3 to 2.
        assertTrue(host.runUntil(() -> newsView(host) != null && newsView(host).findViewById(R.id.tv_order_unread).getVisibility() == View.GONE, 20000));
        assertEquals(2, SharedPrefUtil.getInt(host.app(), "unReadMsgCount", -1));
    }

    @Test
    public void deletingNeedsASelectionThenRemovesTheChosenMessages() {
        RecyclerView rv = openList(host, R.id.rl_orderMessage, "订单待审核");
        Activity list = host.current();
        // This toggle enters edit mode, which shows the bottom bar holding delete and mark-read.
        Host.click(list.findViewById(R.id.tv_coupon_common));
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_message_bottom).getVisibility());
        // Deleting with nothing chosen only shows a toast and sends no request.
        Host.click(list.findViewById(R.id.tv_delete));
        assertTrue(host.runUntil(() -> "请选择消息".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // In edit mode a tap on row 1 selects it instead of opening it.
        tap(rv, 1);
        Host.click(list.findViewById(R.id.tv_delete));
        // The delete asks for confirmation in a dialog first.
        Host.click(host.dialog().findViewById(R.id.popup_bt_ok));
        assertTrue(host.runUntil(() -> !rows(rv).contains("师傅已接单"), 20000));
        assertTrue(rows(rv).contains("订单待审核"));
        // Only the chosen message is removed on the server; the other stays, still unread.
        assertEquals(null, record("messages", "id", "m1002"));
        assertEquals("0", readFlag("m1001"));
    }

    @Test
    public void selectAllAfterLeavingAndReenteringEditMarksEveryMessageRead() {
        openList(host, R.id.rl_orderMessage, "订单待审核");
        Activity list = host.current();
        // Edit on, select all, edit off, edit on again, select all again: select all after
        // re-entering edit mode must still cover every message, shown by m1001 turning read.
        Host.click(list.findViewById(R.id.tv_coupon_common));
        Host.click(list.findViewById(R.id.isAllCheck));
        Host.click(list.findViewById(R.id.tv_coupon_common));
        Host.click(list.findViewById(R.id.tv_coupon_common));
        Host.click(list.findViewById(R.id.isAllCheck));
        Host.click(list.findViewById(R.id.tv_set_Read));
        assertTrue(host.runUntil(() -> "1".equals(readFlag("m1001")), 20000));
    }

    @Test
    public void aFundMessageOpensItsDetailWhichMarksItRead() {
        RecyclerView rv = openList(host, R.id.rl_fundMessage, "充值到账");
        tap(rv, 0);
        assertTrue(host.runUntilScreen(FundMsgDetailActivity.class, 10000));
        View d = host.current().getWindow().getDecorView();
        // The amount appears only after the detail's own request returns, so the wait is on the
        // amount text.
        assertTrue(host.runUntil(() -> text(d, R.id.tv_amount).equals("+500.00"), 20000));
        assertEquals("充值成功", text(d, R.id.tv_content));
        // Each data row's texts come out as label and value on separate lines.
        assertTrue(Host.texts(d.findViewById(R.id.ll_data)).contains("充值方式\n支付宝\n"));
        assertEquals("1", readFlag("m2001"));
    }

    @Test
    public void aSystemMessageOpensItsTextOrItsPageAsItsContentTypeSays() {
        RecyclerView rv = openList(host, R.id.rl_systemMessage, "系统维护通知");
        // Row 0 is a text message and opens the text detail; row 1 below is a page message and
        // opens the web page screen.
        tap(rv, 0);
        assertTrue(host.runUntilScreen(SystemMessageDetailActivity.class, 10000));
        View d = host.current().getWindow().getDecorView();
        assertTrue(host.runUntil(() -> text(d, R.id.tv_content).equals("系统将于5月10日凌晨2点至4点维护"), 20000));
        assertEquals("系统维护通知", text(d, R.id.tv_title));
        assertEquals("2024-05-03 18:00:00", text(d, R.id.tv_date));
        host.current().finish();
        // Finishing the detail returns to the same list screen and adapter, so rv is still the
        // live list.
        assertTrue(host.runUntilScreen(OrderMessageListActivity.class, 5000));
        tap(rv, 1);
        assertTrue(host.runUntilScreen(AdPicHomeJumpActivity.class, 20000));
        // The page screen receives its address and title as intent extras.
        assertEquals("https://static.example/files/register-protocol.html", host.current().getIntent().getStringExtra("jumpUrl"));
        assertEquals("服务协议更新", host.current().getIntent().getStringExtra("jumpTitle"));
    }

    @Test
    public void aDetailOfAMessageThatIsNotTheUsersShowsTheServersRefusal() {
        host.login("13800000000", "123456");
        // Started directly with the id of a message that is not the user's, as no list shows it.
        android.content.Intent i = new android.content.Intent();
        i.putExtra("id", "m9001");
        View d = host.start(FundMsgDetailActivity.class, i).getWindow().getDecorView();
        assertTrue(host.runUntil(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The refused request leaves the amount empty instead of showing stale data.
        assertEquals("", text(d, R.id.tv_amount));
    }
}
