/*
 * Checks the screens reached from the order list: search, the exception and completed-order lists
 * with logistics, and the order detail with its check records. Each test starts from
 * OrderListTest.openOrders after the stub reset. The static texts helper, also imported by the
 * detail tests, lays out a whole activity window at a fixed size and returns its text, which every
 * wait here polls.
 */
package com.mitevia.qcsuser.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.CheckOrderActivity;
import com.mitevia.qcsuser.ui.SearchActivity;
import com.mitevia.qcsuser.ui.order.ErrorOrderListActivity;
import com.mitevia.qcsuser.ui.order.OverOrderActivity;
import com.mitevia.qcsuser.ui.order.OverOrderExpressActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    static String texts(Activity a) {
        View root = a.getWindow().getDecorView();
        // Exact 480 by 4000 specs force a full measure and layout, so lists inside the window bind
        // their rows before the text is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return Host.texts(root);
    }

    @Test
    public void searchFindsByKeyAndAnEmptyKeySendsNothing() {
        View list = OrderListTest.openOrders(host);
        Host.click(list.findViewById(R.id.search_home));
        assertTrue(host.runUntilScreen(SearchActivity.class, 10000));
        Activity s = host.current();
        // Searches while the key is still empty; once the server falls quiet the search area must
        // still be visible, since no result page replaced it.
        Host.click(s.findViewById(R.id.tv_search));
        host.quiet(20000);
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_search).getVisibility());
        ((EditText) s.findViewById(R.id.search)).setText("二号店");
        Host.click(s.findViewById(R.id.tv_search));
        assertTrue(host.runUntil(() -> texts(s).contains("示例门店二号店"), 10000));
        // Only store two matches the key, so store one's order is absent from the results.
        assertTrue(!texts(s).contains("示例门店一号店"));
    }

    @Test
    public void exceptionOrdersShowUnderTheirTab() {
        View list = OrderListTest.openOrders(host);
        Host.click(list.findViewById(R.id.ll_error_order));
        assertTrue(host.runUntilScreen(ErrorOrderListActivity.class, 10000));
        Activity e = host.current();
        ((TabLayout) e.findViewById(R.id.tab_order)).getTabAt(1).select();
        assertTrue(host.runUntil(() -> texts(e).contains("示例门店三号店"), 10000));
    }

    @Test
    public void completedOrdersToEvaluateAndTheirLogistics() {
        View list = OrderListTest.openOrders(host);
        Host.click(list.findViewById(R.id.li_dpj));
        assertTrue(host.runUntilScreen(OverOrderActivity.class, 10000));
        Activity o = host.current();
        assertTrue(texts(o), host.runUntil(() -> texts(o).contains("示例门店四号店"), 10000));
        // A touch on the list reaches the logistics button of the first completed row; the
        // tracking text on the express screen arrives later and is waited for.
        Host.touch((RecyclerView) o.findViewById(R.id.rv_list), o.findViewById(R.id.logistics));
        assertTrue(host.runUntilScreen(OverOrderExpressActivity.class, 10000));
        assertTrue(host.runUntil(() -> texts(host.current()).contains("已揽收"), 10000));
    }

    @Test
    public void theDetailShowsTheOrderWithItsButtonsAndItsRecords() {
        View list = OrderListTest.openOrders(host);
        // Lays out the list so its rows exist; without the layout, findViewById would find no row.
        OrderListTest.rows(list);
        Host.click(list.findViewById(R.id.rv_list).findViewById(R.id.layout_order_detail));
        assertTrue(host.runUntilScreen(OrderDetailsActivity.class, 10000));
        Activity d = host.current();
        // contentEquals compares the CharSequence from getText directly; the wait ends once the
        // status name has loaded.
        assertTrue(host.runUntil(() -> "审核通过".contentEquals(((TextView) d.findViewById(R.id.orderStatusName)).getText()), 10000));
        assertEquals("取消订单", ((TextView) d.findViewById(R.id.serviceUserInfo)).getText().toString());

        // A failed check (status "0") shows its reason.
        Host.post("/__stub/state", "{\"orders\":{\"20240002\":{\"records\":[{\"checkStatus\":\"\",\"description\":\"提交报价\"},"
                + "{\"checkStatus\":\"0\",\"description\":\"报价过高\"}]}}}");
        // CheckOrderActivity gets the order id inside a Bundle extra named "bundle"; the posted
        // records give it one plain entry and one failed check.
        Bundle b = new Bundle();
        b.putString("id", "20240002");
        host.start(CheckOrderActivity.class, new Intent().putExtra("bundle", b));
        assertTrue(host.runUntil(() -> texts(host.current()).contains("提交报价") && texts(host.current()).contains("报价过高"), 10000));
    }
}
