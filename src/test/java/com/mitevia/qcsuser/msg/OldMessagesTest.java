/*
 * Covers the older message centre screens and the push messages stored on the device. Each test
 * resets the stub server first. openOrderTab logs in, starts the message screen on its order tab,
 * and waits until server rows are bound. The UI is checked through MessagesTest's rows, tap, text
 * and record helpers. The push test writes JPushBean rows straight into the xUtils database before
 * starting the push list, so that list reads only local data.
 */
package com.mitevia.qcsuser.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.jpush.JPushBeanListActivity;
import com.mitevia.qcsuser.model.JPushBean;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.MyMessageActicity;
import com.mitevia.qcsuser.ui.OrderMessageDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.xutils.x;

/** The older message centre (screens with no route to them, started as they would be) and the stored push messages. */
@RunWith(RobolectricTestRunner.class)
public class OldMessagesTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    private RecyclerView openOrderTab() {
        host.login("13800000000", "123456");
        Intent i = new Intent();
        // The "tag" extra chooses the starting tab; 1 opens the tab whose rows the tests expect to
        // be order messages.
        i.putExtra("tag", 1);
        MyMessageActicity a = host.start(MyMessageActicity.class, i);
        RecyclerView rv = a.findViewById(R.id.rv_list);
        assertTrue(host.runUntil(() -> MessagesTest.rows(rv).contains("订单已派单"), 20000));
        return rv;
    }

    /** The view of a shown popup window that holds the given id. */
    private View popup(int id) {
        // Popup windows sit outside the activity's view tree, so each view held by the shadow
        // window manager is searched; returns the first match, or null when no shown popup holds
        // the id.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(host.current().getWindowManager())).getViews()) {
            if (v.findViewById(id) != null) return v.findViewById(id);
        }
        return null;
    }

    @Test
    public void anOrderMessageShowsItsDetailAndLeadsToTheOrder() {
        RecyclerView rv = openOrderTab();
        assertTrue(MessagesTest.rows(rv).contains("订单已完工"));
        MessagesTest.tap(rv, 0);
        assertTrue(host.runUntilScreen(OrderMessageDetailActivity.class, 10000));
        View d = host.current().getWindow().getDecorView();
        assertTrue(host.runUntil(() -> MessagesTest.text(d, R.id.tv_order_id).equals("订单号:20240001"), 20000));
        assertEquals("地点:上海市浦东新区示例路1号", MessagesTest.text(d, R.id.tv_address));
        assertEquals("施工:2024-05-08 09:00  结束:2024-05-09 18:00", MessagesTest.text(d, R.id.tv_order_date));
        // Opening the detail marked that push message read on the server.
        assertEquals("1", MessagesTest.record("pushMessages", "messageListId", "p5101").get("readStatus").getAsString());
        Host.click(d.findViewById(R.id.tv_look));
        assertTrue(host.runUntilScreen(OrderDetailsActivity.class, 10000));
        assertEquals("20240001", host.current().getIntent().getBundleExtra("bundle").getString("id"));
    }

    @Test
    public void clearingReadMessagesAsksFirstAndKeepsTheUnreadOnes() {
        RecyclerView rv = openOrderTab();
        Host.click(host.current().findViewById(R.id.layout_delete));
        // The delete button opens a popup menu; pop1 picks clearing read messages, which opens a
        // second popup to confirm.
        Host.click(popup(R.id.pop1));
        // One step lets the confirmation popup appear before it is looked up.
        host.step();
        // The prompt text sits in the same popup as tv_clear, so it is reached through that view's
        // root.
        assertEquals("确定清除已读消息？", ((TextView) popup(R.id.tv_clear).getRootView().findViewById(R.id.tv_content)).getText().toString());
        Host.click(popup(R.id.tv_clear));
        assertTrue(host.runUntil(() -> !MessagesTest.rows(rv).contains("订单已完工"), 20000));
        assertTrue(MessagesTest.rows(rv).contains("订单已派单"));
        // The read message is deleted on the server while the unread one stays.
        assertNull(MessagesTest.record("pushMessages", "messageListId", "p5201"));
        assertNotNull(MessagesTest.record("pushMessages", "messageListId", "p5101"));
    }

    @Test
    public void storedPushMessagesOfTheUserShowNewestFirst() throws Exception {
        host.login("13800000000", "123456");
        String me = AppContext.getUserModel().account;
        // Three pushes: two for the logged-in account at times 1000 and 2000, one for another
        // account at 3000. The newest overall belongs to another user, so the list must filter by
        // account as well as sort.
        x.getDb(AppContext.getInstance().daoConfig).save(push("1", me, "较早的推送", 1000L));
        x.getDb(AppContext.getInstance().daoConfig).save(push("2", me, "最新的推送", 2000L));
        x.getDb(AppContext.getInstance().daoConfig).save(push("3", "13900000000", "别人的推送", 3000L));
        RecyclerView rv = host.start(JPushBeanListActivity.class, null).findViewById(R.id.rv_list);
        assertTrue(host.runUntil(() -> MessagesTest.rows(rv).contains("较早的推送"), 20000));
        String rows = MessagesTest.rows(rv);
        // Newest first: time 2000 is listed above 1000.
        assertTrue(rows.indexOf("最新的推送") < rows.indexOf("较早的推送"));
        assertFalse(rows.contains("别人的推送"));
    }

    private static JPushBean push(String id, String account, String title, long time) {
        JPushBean b = new JPushBean();
        b.id = id;
        b.accout = account;
        b.title = title;
        // Content is derived from the title so each push has distinct content.
        b.content = title + "内容";
        b.time = time;
        return b;
    }
}
