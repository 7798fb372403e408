/*
 * Drives the standalone input screens of the older order flow under Robolectric, each started on
 * its own with a bundle or an empty intent rather than from an order page. Each test logs in
 * against a freshly reset stub server, fills a screen through taps, pickers and typed text, and
 * then either checks the result intent the screen finishes with or checks the refusal toast it
 * shows while staying open. The helpers share one ordering rule: every tap goes through
 * ReleaseOrderTest.tap and then host.step, and a result is read only after the screen is finishing
 * with RESULT_OK.
 */
package com.mitevia.qcsuser.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.companyinfo.CityActivity;
import com.mitevia.qcsuser.ui.release.SendPartsJson;
import com.mitevia.qcsuser.ui.release.editnext.AddressCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.AddressListActivity;
import com.mitevia.qcsuser.ui.release.editnext.FahuoEmailCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.KaikongCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.OneAutoTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.PartsEmailCallActivity;
import com.mitevia.qcsuser.ui.trace.MarkerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The older order screens' input screens not driven through an order type: each hands back what its caller reads. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseInputsTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void setUp() {
        // The stub is reset before the login so that the account, areas and places every test
        // reads come from its initial data and not from an earlier test.
        Host.server("POST", "/__stub/reset");
        host.grantAll();
        host.login("13800000000", "123456");
    }

    /**
     * Only the text of the latest toast is compared, so an earlier toast with the same text still
     * counts as shown.
     */
    boolean toast(String text) {
        return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /**
     * The shared tap waits out the click-drop window before clicking; the step afterwards lets the
     * click's work run before the test looks at the screen again.
     */
    void tap(View v) {
        ReleaseOrderTest.tap(v);
        host.step();
    }

    /**
     * Every caller reads extras from the intent returned here, so a screen that finishes cancelled
     * or never finishes fails on these asserts and not on a null extra.
     */
    Intent resultOf(Activity a) {
        assertTrue(host.runUntil(a::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    /** The level list of the area picker: taps the row that shows the name. */
    void pickArea(String name) {
        // Each level loads its names from the server, which is why this wait is longer than the
        // others; the name must show somewhere on the screen before any row is searched.
        assertTrue(host.runUntil(() -> host.current() instanceof CityActivity && Host.texts(host.current().getWindow().getDecorView()).contains(name), 20000));
        RecyclerView rv = host.current().findViewById(R.id.rv_list);
        // Only rows the list has laid out are children, so a name that sits below the visible rows
        // ends in the "no" error.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Host.texts(rv.getChildAt(i)).contains(name)) {
                Host.click(rv.getChildAt(i));
                // The condition never holds, so the wait runs its whole 300 limit and gives the
                // next level time to replace this one.
                host.runUntil(() -> false, 300);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void anAddressIsTheAreaPickedAndAPlaceFoundInItsCity() throws Exception {
        Bundle b = new Bundle();
        b.putString(AddressCallActivity.NAME, "施工地址");
        AddressCallActivity call = host.start(AddressCallActivity.class, new Intent().putExtra("bundle", b));
        // Searching for a place before any area is picked is refused with a toast.
        tap(call.findViewById(R.id.stepto));
        assertTrue(toast("请选择所在区域"));
        tap(call.findViewById(R.id.citySelect));
        pickArea("广东省");
        pickArea("深圳市");
        pickArea("南山区");
        assertTrue(host.runUntil(() -> host.current() == call, 10000));
        // The three picked levels are joined with no separator: 广东省 + 深圳市 + 南山区.
        assertEquals("广东省深圳市南山区", ((TextView) call.findViewById(R.id.areaInfo)).getText().toString());
        // Confirming with only the area and no chosen place is refused.
        tap(call.findViewById(R.id.pub));
        assertTrue(toast("请填写详细地址"));

        tap(call.findViewById(R.id.stepto)); // the places of the area's city, searched by the typed words
        assertTrue(host.runUntilScreen(AddressListActivity.class, 5000));
        Activity list = host.current();
        ((EditText) list.findViewById(R.id.search)).setText("深圳湾");
        // The listener is private to SwipeRefreshLayout; calling its onRefresh directly runs the
        // same search as a pull-down, with the text typed just above as the query.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the pull-down gesture
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(list.findViewById(R.id.swipeLayout))).onRefresh();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // The stub returns exactly one place for this query in this city.
        assertTrue(host.runUntil(() -> rv.getAdapter().getItemCount() == 1, 10000));
        View row = ReleaseOrderTest.row(rv, 0);
        assertEquals("深圳湾公园", ((TextView) row.findViewById(R.id.storeName)).getText().toString());

        // A touch on the row's location icon opens the map for that place instead of choosing it.
        Host.touch(rv, row.findViewById(R.id.location)); // its place on the map
        assertTrue(host.runUntilScreen(MarkerActivity.class, 5000));
        assertEquals("深圳湾公园", ((TextView) host.current().findViewById(R.id.nav_bar_title)).getText().toString());
        assertEquals("滨海大道", ((TextView) host.current().findViewById(R.id.tv_address)).getText().toString());
        host.current().onBackPressed();
        assertTrue(host.runUntil(() -> host.current() == list, 5000));

        // A touch elsewhere on the row chooses the place and goes back to the address screen.
        Host.touch(rv, ReleaseOrderTest.row(rv, 0)); // the place is chosen
        assertTrue(host.runUntil(() -> host.current() == call, 5000));
        tap(call.findViewById(R.id.pub));
        Intent address = resultOf(call);
        // The value is the area line, a carriage return, then the place's own address line.
        assertEquals("广东省深圳市南山区\r深圳市南山区滨海大道", address.getStringExtra(AddressCallActivity.VALUE));
        // The code of the picked district is handed back as its own extra beside the text value.
        assertEquals("440305", address.getStringExtra(AddressCallActivity.CODE));
        assertEquals("深圳湾公园", ((PoiItem) address.getParcelableExtra("bean")).getTitle());
    }

    @Test
    public void theExpressNumberIsScannedIntoTheShippedPartsForm() throws Exception {
        FahuoEmailCallActivity ship = host.start(FahuoEmailCallActivity.class, new Intent());
        tap(ship.findViewById(R.id.HaMEView));
        // The code must be put before the camera first, since the scanner reads it as soon as it
        // opens.
        host.showToCamera("YT5566778899"); // the code is before the camera when the scanner opens
        tap(ship.findViewById(R.id.qrCode));
        assertTrue(host.runUntil(() -> host.current() == ship, 10000));
        // The host's log holding the capture screen shows the number came through the scanner and
        // was not typed.
        assertTrue(host.log.contains("ui.WeChatCaptureActivity"));
        assertEquals("YT5566778899", ((TextView) ship.findViewById(R.id.orderNum)).getText().toString());
        tap(ship.findViewById(R.id.sign_bt));
        // A scanned number alone is refused until an express company is chosen.
        assertTrue(toast("请选择快递公司"));
        tap(ship.findViewById(R.id.chooseExpress));
        // The wheel is searched out of the dialog's views and turned to its first option before
        // OK.
        ReleaseOrderTest.wheel(host.dialog().getWindow().getDecorView()).setCurrentItem(0);
        Host.click(host.dialog().findViewById(R.id.popup_bt_ok));
        host.step();
        tap(ship.findViewById(R.id.sign_bt));
        SendPartsJson parts = (SendPartsJson) resultOf(ship).getSerializableExtra("bean");
        assertEquals(1, parts.isSend);
        assertEquals("YT5566778899", parts.orderNum);
        // The company code is not pinned to a value, only required to be set from the wheel.
        assertFalse(parts.expressCode.isEmpty());
    }

    @Test
    public void theStoreNameHolesAndMailBackScreensRefuseIncompleteInput() {
        Bundle b = new Bundle(); // the store name typed by hand
        b.putString(OneAutoTextCallActivity.NAME, "店铺名称");
        b.putString(OneAutoTextCallActivity.TITLE, "基本信息");
        // An empty pattern is passed, so only the empty-field check applies to this screen.
        b.putString("regex", "");
        Activity name = host.start(OneAutoTextCallActivity.class, new Intent().putExtra("bundle", b));
        // The hint is built from the NAME extra with 请填写 in front.
        assertEquals("请填写店铺名称", ((TextView) name.findViewById(R.id.valueName)).getHint().toString());
        tap(name.findViewById(R.id.sign_bt));
        assertTrue(toast("请填写信息后提交"));
        ((TextView) name.findViewById(R.id.valueName)).setText("示例门店三号店");
        tap(name.findViewById(R.id.sign_bt));
        assertEquals("示例门店三号店", resultOf(name).getStringExtra(OneAutoTextCallActivity.VALUE));

        Activity holes = host.start(KaikongCallActivity.class, new Intent()); // the hole size must be a number
        tap(holes.findViewById(R.id.HaMEView));
        ((EditText) holes.findViewById(R.id.partsName)).setText("七十五");
        tap(holes.findViewById(R.id.sign_bt));
        assertTrue(toast("请输入正确的开孔尺寸"));
        assertFalse(holes.isFinishing());

        Activity back = host.start(PartsEmailCallActivity.class, new Intent()); // mailing back needs an address
        // The screen loads data on start; letting it settle first keeps the taps below from
        // landing before it is ready.
        host.quiet(10000);
        tap(back.findViewById(R.id.HaMEView));
        // Submitting without choosing a return address is refused and the screen stays open.
        tap(back.findViewById(R.id.submit));
        assertTrue(toast("请填写收件地址"));
        assertFalse(back.isFinishing());
    }
}
