package com.mitevia.qcsuser.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.ShopInfoListActivity;
import com.mitevia.qcsuser.ui.release.ChargePersonFragment;
import com.mitevia.qcsuser.ui.release.OrderBaseFragment;
import com.mitevia.qcsuser.ui.release.ReleaseOrderActivity;
import com.mitevia.qcsuser.ui.release.ReleaseType;
import com.mitevia.qcsuser.ui.release.Type_qt_Fragment;
import com.mitevia.qcsuser.ui.release.Type_tg_Fragment;
import com.mitevia.qcsuser.ui.release.editnext.EditTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.OneTextCallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.mitevia.qcsuser.ui.ServiceTimeActivity;
import com.mitevia.qcsuser.ui.release.SendPartsJson;
import com.mitevia.qcsuser.ui.release.editnext.BanzhengCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.BiaoshiTypeActivity;
import com.mitevia.qcsuser.ui.release.editnext.FahuoEmailCallActivity;

@RunWith(RobolectricTestRunner.class)
public class ReleaseOrderTest {
    final Host host = new Host();

    @Before
    public void setUp() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    static JsonObject state() {
        return JsonParser.parseString(Host.server("GET", "/__stub/state")).getAsJsonObject();
    }

    /** ReleaseOrderActivity started by its intent for one order type, as its older callers did. */
    ReleaseOrderActivity release(String type) {
        Bundle b = new Bundle();
        b.putSerializable("bean", ReleaseType.getReleaseByTag(type));
        ReleaseOrderActivity a = host.start(ReleaseOrderActivity.class, new Intent().putExtra("bundle", b));
        host.runUntil(() -> false, 1500); // customer info and the shops come in
        return a;
    }

    /** The page of the given fragment class (all three pages stay attached). */
    static View page(Activity a, Class<? extends Fragment> cls) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + cls);
    }

    /** A tap, apart from the last one: xUtils drops clicks that come within 300 ms of the previous one. */
    static void tap(View v) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        v.performClick();
    }

    void click(View page, int id) {
        tap(page.findViewById(id));
        host.step();
    }

    /** Types into the one-line input screen that the row opens, and submits it. */
    void oneText(View page, int id, String value) {
        Activity caller = host.current();
        click(page, id);
        assertTrue(host.runUntilScreen(OneTextCallActivity.class, 5000));
        ((EditText) host.current().findViewById(R.id.valueName)).setText(value);
        tap(host.current().findViewById(R.id.submit));
        assertTrue(host.runUntil(() -> host.current() == caller, 5000));
    }

    boolean toast(String text) {
        return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    void pickerOk() {
        Dialog d = host.dialog();
        d.findViewById(R.id.popup_bt_ok).performClick();
        host.step();
    }

    @Test
    public void aDimmingOrderIsReleasedFromAChosenShopThroughTheThreePages() {
        Host.post("/__stub/state", "{\"ucCentres\":{\"13800000000\":{\"company\":{\"customerType\":\"0\"}}}}");
        host.login("13800000000", "123456");
        ReleaseOrderActivity a = release("103");
        View base = page(a, OrderBaseFragment.class);

        click(base, R.id.storeName); // a customer with several shops picks one
        assertTrue(host.runUntilScreen(ShopInfoListActivity.class, 5000));
        ListView shops = host.current().findViewById(R.id.list_shop_info);
        assertTrue(host.runUntil(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2, 10000));
        shops.performItemClick(shops.getAdapter().getView(1, null, shops), 1, 0);
        assertTrue(host.runUntil(() -> host.current() == a, 5000));
        assertEquals("示例门店二号店", ((TextView) base.findViewById(R.id.storeName)).getText().toString());
        assertEquals("上海市徐汇区漕溪北路2号", ((TextView) base.findViewById(R.id.workLocation)).getText().toString());

        click(base, R.id.workDateView);
        host.dialog().findViewById(R.id.radioNight).performClick();
        pickerOk();
        assertTrue(((TextView) base.findViewById(R.id.workDate)).getText().toString().endsWith("(夜晚)"));
        click(base, R.id.button);
        assertEquals(1, a.<android.support.v4.view.ViewPager>findViewById(R.id.viewpager).getCurrentItem());

        View detail = page(a, Type_tg_Fragment.class);
        oneText(detail, R.id.maxHeight, "3.5");
        click(detail, R.id.num);
        pickerOk();
        click(detail, R.id.standard);
        assertTrue(host.runUntilScreen(EditTextCallActivity.class, 5000));
        ((EditText) host.current().findViewById(R.id.userIdea)).setText("全部调至暖光");
        tap(host.current().findViewById(R.id.sign_bt));
        assertTrue(host.runUntil(() -> host.current() == a, 5000));
        click(detail, R.id.button);
        assertEquals(2, a.<android.support.v4.view.ViewPager>findViewById(R.id.viewpager).getCurrentItem());

        View person = page(a, ChargePersonFragment.class);
        assertEquals("张三", ((TextView) person.findViewById(R.id.principal_name)).getText().toString());
        oneText(person, R.id.local_principal_name, "王五");
        oneText(person, R.id.local_principal_phone, "13900000002");
        click(person, R.id.button);
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing() && host.dialog().findViewById(R.id.popup_bt_ok) != null, 10000));
        String shown = ((TextView) host.dialog().findViewById(R.id.message)).getText().toString();
        host.dialog().findViewById(R.id.popup_bt_ok).performClick();
        assertTrue(host.runUntil(a::isFinishing, 5000));

        JsonObject orders = state().getAsJsonObject("orders"), placed = null;
        for (String id : orders.keySet()) if ("103".equals(orders.getAsJsonObject(id).get("orderType").getAsString())) placed = orders.getAsJsonObject(id);
        assertEquals("订单" + placed.get("orderId").getAsString() + "已发布，请等待师傅接单", shown);
        assertEquals("示例门店二号店", placed.get("storeName").getAsString());
        assertEquals("310104", placed.get("workAreaId").getAsString());
        assertTrue(placed.get("workStartTime").getAsString().endsWith("夜晚"));
        assertEquals("王五", placed.get("localPrincipalName").getAsString());
        assertTrue(placed.get("orderAttribute").toString().contains("\"value\":\"全部调至暖光\""));
    }

    static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    Intent resultOf(Activity a) {
        assertTrue(host.runUntil(a::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void theInputScreensHandBackWhatTheirCallersRead() {
        host.login("13800000000", "123456");
        // product type: a type with children opens its own level; the leaf comes back through both
        Activity types = host.start(BiaoshiTypeActivity.class, new Intent());
        RecyclerView top = types.findViewById(R.id.rv_list);
        assertTrue(host.runUntil(() -> top.getAdapter().getItemCount() == 2, 10000));
        row(top, 1).performClick();
        assertTrue(host.runUntil(() -> host.current() != types && host.current() instanceof BiaoshiTypeActivity, 5000));
        assertEquals("门头招牌", ((TextView) host.current().findViewById(R.id.nav_bar_title)).getText().toString());
        RecyclerView sub = host.current().findViewById(R.id.rv_list);
        assertTrue(host.runUntil(() -> sub.getAdapter().getItemCount() == 2, 10000));
        View leaf = row(sub, 0);
        assertEquals("发光字", ((TextView) leaf.findViewById(R.id.tv_name)).getText().toString());
        leaf.performClick();
        Intent type = resultOf(types);
        assertEquals("B11", type.getStringExtra("areaCode"));

        // service response time of a shop
        Activity time = host.start(ServiceTimeActivity.class, new Intent().putExtra("shopId", "20001"));
        RecyclerView levels = time.findViewById(R.id.lv_serviceTime);
        assertTrue(host.runUntil(() -> levels.getAdapter() != null && levels.getAdapter().getItemCount() == 3, 10000));
        row(levels, 1).findViewById(R.id.ll_service_time).performClick();
        Intent level = resultOf(time);
        assertEquals("4小时响应", level.getStringExtra("serviceTime"));
        assertEquals("2", level.getStringExtra("serviceTimeCode"));

        // shipped parts: the express company from the picker and the number typed in
        Activity ship = host.start(FahuoEmailCallActivity.class, new Intent());
        tap(ship.findViewById(R.id.HaMEView));
        assertEquals(View.VISIBLE, ship.findViewById(R.id.MEinfoView).getVisibility());
        tap(ship.findViewById(R.id.chooseExpress));
        pickerOk();
        String company = ((TextView) ship.findViewById(R.id.expressCode)).getText().toString();
        assertFalse(company.isEmpty());
        ((EditText) ship.findViewById(R.id.orderNum)).setText("SF1234567890");
        tap(ship.findViewById(R.id.sign_bt));
        SendPartsJson parts = (SendPartsJson) resultOf(ship).getSerializableExtra("bean");
        assertEquals(1, parts.isSend);
        assertEquals("SF1234567890", parts.orderNum);
    }

    @Test
    public void theFormsRefuseMissingOrMalformedInput() {
        host.login("13800000000", "123456");
        ReleaseOrderActivity a = release("999");
        click(page(a, OrderBaseFragment.class), R.id.button);
        assertTrue(toast("请填写店铺名称"));

        click(page(a, Type_qt_Fragment.class), R.id.button); // the detail page asks for its own fields
        assertTrue(toast("请填写施工需求（备注）"));

        Bundle b = new Bundle(); // a height must be a plain number
        b.putString(OneTextCallActivity.NAME, "最大施工高度(米)");
        b.putString("regex", "^\\d+(\\.\\d+)?$");
        Activity height = host.start(OneTextCallActivity.class, new Intent().putExtra("bundle", b));
        ((EditText) height.findViewById(R.id.valueName)).setText("3米");
        tap(height.findViewById(R.id.submit));
        assertTrue(toast("3米不符合输入要求"));
        assertFalse(height.isFinishing());

        Activity cert = host.start(BanzhengCallActivity.class, new Intent()); // a permit needs its kind
        tap(cert.findViewById(R.id.HaMEView));
        tap(cert.findViewById(R.id.next));
        assertTrue(toast("请选择证件类型"));
        assertFalse(cert.isFinishing());
    }
}
