/*
 * Tests the main screen's order list fragment: its tabs, counts, service-number dialog and how it
 * behaves after the activity is recreated. The static helpers here are also used by the other
 * order and detail tests. openOrders logs in and opens the list, listView finds the list
 * fragment's view in the current activity, and rows lays the list out so its row texts can be
 * read. Each test starts from reset stub data, and several post changes to it first.
 */
package com.mitevia.qcsuser.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.OrderListFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        // Resets the stub server so posted orders or an emptied service number do not carry over
        // between tests.
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    /** Logs in, opens the orders tab and returns the order list's view once its first rows came. */
    static View openOrders(Host host) {
        Activity main = host.login("13800000000", "123456");
        Host.click(main.findViewById(R.id.tab_order));
        View[] list = new View[1];
        // The view is looked up again on each poll because the fragment may not have created it
        // yet; the wait of 20000 ends once the first store's order shows.
        assertTrue(host.runUntil(() -> (list[0] = listView(host)) != null && Host.texts(list[0]).contains("示例门店一号店"), 20000));
        return list[0];
    }

    /**
     * Returns the view of the first OrderListFragment in the current activity that has created its
     * view, or null when none has, so callers can poll it until the list appears.
     */
    static View listView(Host host) {
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment && f.getView() != null) return f.getView();
        }
        return null;
    }

    static String rows(View list) {
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // RecyclerView creates row views only during layout, so measuring at an exact 480 by 4000
        // and laying out binds every row that fits before the text is collected.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return Host.texts(rv);
    }

    @Test
    public void ordersShowUnderTheirTabWithCountsAndANewOrderShowsUnderItsState() {
        View list = openOrders(host);
        String first = rows(list);
        // The first tab lists the order awaiting audit but not store two's order, which sits under
        // another tab.
        assertTrue(first, first.contains("订单待审核"));
        assertTrue(first, !first.contains("示例门店二号店"));
        TabLayout tabs = list.findViewById(R.id.tab_order);
        // Tab 0's custom view carries the count, "1", and the new-order badge, "+1"; the count is
        // waited for because it arrives after the rows.
        assertTrue(host.runUntil(() -> "1".equals(((android.widget.TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_order_num)).getText().toString()), 10000));
        assertEquals("+1", ((android.widget.TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_new_order_num)).getText().toString());

        // Adds an order with status 100 for the logged-in customer; tab 2 then lists it with the
        // published-state text.
        Host.post("/__stub/state", "{\"orders\":{\"30000001\":{\"orderId\":\"30000001\",\"customer\":\"13800000000\",\"status\":\"100\","
                + "\"createTime\":\"2024-06-01 10:00:00\",\"storeName\":\"新下单门店\",\"workAddress\":\"示例路9号\"}}}");
        tabs.getTabAt(2).select();
        assertTrue(host.runUntil(() -> rows(list).contains("新下单门店"), 10000));
        assertTrue(rows(list).contains("订单已发布，等待师傅接单"));
    }

    /** The order list once the system rebuilt the screen (as after a rotation) and the list has its rows. */
    View rebuilt(String rowText) {
        // After recreate the old fragment's views are gone, so the list is found again rather than
        // reused.
        host.recreate();
        View[] list = new View[1];
        assertTrue(host.runUntil(() -> (list[0] = listView(host)) != null && rows(list[0]).contains(rowText), 20000));
        return list[0];
    }

    @Test
    public void theServiceNumberOpensTheCallDialogAndCalls() {
        View list = openOrders(host);
        for (int i = 0; i < 2; i++) { // the second time in the rebuilt screen
            Host.click(list.findViewById(R.id.bt_kefu));
            assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing(), 10000));
            assertEquals("400-000-0000", ((android.widget.TextView) host.dialog().findViewById(R.id.tv_title)).getText().toString());
            Host.click(host.dialog().findViewById(R.id.imv_call));
            // The call shows only as ACTION_CALL in the log; the log is cleared before the second
            // round so that round's check cannot match the first call.
            assertTrue(host.log.toString(), host.runUntil(() -> host.log.stream().anyMatch(l -> l.contains(Intent.ACTION_CALL)), 10000));
            if (i == 0) {
                host.log.clear();
                // The list is swapped for the rebuilt screen's view, so the second click reaches
                // the new button.
                list = rebuilt("示例门店一号店");
            }
        }
    }

    @Test
    public void theAcceptanceTabKeepsItsSubFilterInTheRebuiltScreen() {
        // Adds order 30000002 with status 380 and searchFlag 2, an acceptance order that tab 5's
        // sub-filter keeps out of the rows.
        Host.post("/__stub/state", "{\"orders\":{\"30000002\":{\"orderId\":\"30000002\",\"customer\":\"13800000000\",\"status\":\"380\","
                + "\"searchFlag\":\"2\",\"createTime\":\"2024-06-01 10:00:00\",\"storeName\":\"他人验收门店\",\"workAddress\":\"示例路9号\"}}}");
        View list = openOrders(host);
        ((TabLayout) list.findViewById(R.id.tab_order)).getTabAt(5).select();
        assertTrue(host.runUntil(() -> rows(list).contains("示例门店三号店"), 10000));
        View again = rebuilt("示例门店三号店");
        // Waiting for quiet lets any late reload finish, so the absence check sees the final rows.
        host.quiet(10000);
        assertTrue(rows(again), !rows(again).contains("他人验收门店"));
    }

    @Test
    public void noServiceNumberGivesARetryToast() {
        // An empty serviceTel makes the service button show a retry toast instead of the call
        // dialog.
        Host.post("/__stub/state", "{\"serviceTel\":\"\"}");
        View list = openOrders(host);
        Host.click(list.findViewById(R.id.bt_kefu));
        assertTrue(host.runUntil(() -> "未获取到手机号，请重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
