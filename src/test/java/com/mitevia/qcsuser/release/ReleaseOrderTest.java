/*
 * Releases orders of each order type through ReleaseOrderActivity's three pages (base, type
 * detail, persons) and checks both the toasts that refuse bad input and the order the stub server
 * ends up holding. Each test resets the stub and seeds it through its state endpoint, logs in,
 * starts the activity with a ReleaseType bean, and fills rows by opening their input screens and
 * waiting until the activity is current again. Pickers are confirmed through the dialog's OK
 * button after turning the wheel found inside it; pictures go through the album and upload
 * screens. submit reads the new order's id from the success dialog and looks it up in the stub's
 * state, so every order assertion reads what the server stored. Several helpers here are static
 * and are also called from ReleaseInputsTest.
 */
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
import com.mitevia.qcsuser.ui.construction.ConstructionSiteSearchActivity;
import com.mitevia.qcsuser.ui.release.ChargePersonFragment;
import com.mitevia.qcsuser.ui.release.OrderBaseFragment;
import com.mitevia.qcsuser.ui.release.ReleaseOrderActivity;
import com.mitevia.qcsuser.ui.release.ReleaseType;
import com.mitevia.qcsuser.ui.release.Type_qt_Fragment;
import com.mitevia.qcsuser.ui.release.Type_tg_Fragment;
import com.mitevia.qcsuser.ui.release.editnext.EditTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.OneAutoTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.OneTextCallActivity;

import android.view.ViewGroup;
import android.widget.GridView;

import com.bigkoo.pickerview.lib.WheelView;
import com.mitevia.qcsuser.ui.form.HandinPicActivity;
import com.mitevia.qcsuser.ui.invoice.MailAddressActivity;
import com.mitevia.qcsuser.ui.release.Type_bsaz_Fragment;
import com.mitevia.qcsuser.ui.release.Type_bswx_Fragment;
import com.mitevia.qcsuser.ui.release.Type_djaz_Fragment;
import com.mitevia.qcsuser.ui.release.Type_djwx_Fragment;
import com.mitevia.qcsuser.ui.release.Type_dpwb_Fragment;
import com.mitevia.qcsuser.ui.release.Type_hjaz_Fragment;
import com.mitevia.qcsuser.ui.release.Type_zmaz_Fragment;
import com.mitevia.qcsuser.ui.release.Type_zmwx_Fragment;
import com.mitevia.qcsuser.ui.release.editnext.ChooseImagesActivity;
import com.mitevia.qcsuser.ui.release.editnext.KaikongCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.PartsEmailCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.PeiJianEmailCallActivity;
import com.mitevia.qcsuser.view.BGASortableNinePhotoLayout;

import org.junit.Before;
import org.junit.Rule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
    @Rule
    public final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        // Every test starts from the stub's initial data; login is left to each test because some
        // first post a customer type that must be in place before it.
        Host.server("POST", "/__stub/reset");
        host.grantAll();
        // The album then holds this one picture, which photos relies on when it expects exactly
        // two album cells.
        host.galleryWithOnePicture("site.png");
    }


    /**
     * The whole stub state is fetched fresh on each call, so it reflects orders placed up to that
     * moment.
     */
    static JsonObject state() {
        return JsonParser.parseString(Host.server("GET", "/__stub/state")).getAsJsonObject();
    }

    /** ReleaseOrderActivity started by its intent for one order type, as its older callers did. */
    ReleaseOrderActivity release(String type) {
        Bundle b = new Bundle();
        // The activity reads its order type from a serializable bean inside the "bundle" extra;
        // the tag is looked up in ReleaseType.
        b.putSerializable("bean", ReleaseType.getReleaseByTag(type));
        ReleaseOrderActivity a = host.start(ReleaseOrderActivity.class, new Intent().putExtra("bundle", b));
        host.quiet(10000); // customer info and the shops come in
        return a;
    }

    /** The page of the given fragment class (all three pages stay attached). */
    static View page(Activity a, Class<? extends Fragment> cls) {
        // The first attached fragment of the class wins; its root view is returned so rows can be
        // found by id.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + cls);
    }

    /** A tap, apart from the last one: xUtils drops clicks that come within 300 ms of the previous one. */
    static void tap(View v) {
        try {
            // The sleep is taken before the click, so the first tap of a test also waits; each tap
            // costs about 310 ms of real time.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Host.click(v);
    }

    /**
     * The step after the tap lets the page's click handler open its screen or dialog before the
     * caller checks for it.
     */
    void click(View page, int id) {
        tap(page.findViewById(id));
        host.step();
    }

    /** Types into the one-line input screen that the row opens, and submits it. */
    void oneText(View page, int id, String value) {
        input(page, id, OneTextCallActivity.class, R.id.valueName, R.id.submit, value);
    }

    /** Types into the input screen that the row opens (its text field, then its submit button). */
    void input(View page, int id, Class<? extends Activity> screen, int field, int submit, String value) {
        // The caller is remembered before the tap so the wait below can tell when the input screen
        // has handed back and closed.
        Activity caller = host.current();
        click(page, id);
        assertTrue(host.runUntilScreen(screen, 5000));
        ((EditText) host.current().findViewById(field)).setText(value);
        tap(host.current().findViewById(submit));
        assertTrue(host.runUntil(() -> host.current() == caller, 5000));
    }

    boolean toast(String text) {
        return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /**
     * The dialog is clicked without turning its wheel, so it confirms whatever option it opened
     * on.
     */
    void pickerOk() {
        Dialog d = host.dialog();
        Host.click(d.findViewById(R.id.popup_bt_ok));
        host.step();
    }

    @Test
    public void aDimmingOrderIsReleasedFromAChosenShopThroughTheThreePages() {
        // Posted before the login so the customer type is already in place when the account's data
        // is read.
        Host.post("/__stub/state", "{\"ucCentres\":{\"13800000000\":{\"company\":{\"customerType\":\"0\"}}}}");
        host.login("13800000000", "123456");
        ReleaseOrderActivity a = release("103");
        View base = page(a, OrderBaseFragment.class);

        click(base, R.id.storeName); // a customer with several shops picks one
        assertTrue(host.runUntilScreen(ShopInfoListActivity.class, 5000));
        ListView shops = host.current().findViewById(R.id.list_shop_info);
        assertTrue(host.runUntil(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2, 10000));
        // Position 1 picks the second of the two shops listed.
        shops.performItemClick(shops.getAdapter().getView(1, null, shops), 1, 0);
        assertTrue(host.runUntil(() -> host.current() == a, 5000));
        assertEquals("示例门店二号店", ((TextView) base.findViewById(R.id.storeName)).getText().toString());
        assertEquals("上海市徐汇区漕溪北路2号", ((TextView) base.findViewById(R.id.workLocation)).getText().toString());

        click(base, R.id.workDateView);
        // The night option makes the chosen date end with (夜晚).
        Host.click(host.dialog().findViewById(R.id.radioNight));
        pickerOk();
        assertTrue(((TextView) base.findViewById(R.id.workDate)).getText().toString().endsWith("(夜晚)"));
        click(base, R.id.button);
        // The next button moves the pager only when the page's checks pass; index 1 is the detail
        // page.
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
        // The success dialog is waited for by its OK button, since it only appears after the
        // server accepts the order.
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing() && host.dialog().findViewById(R.id.popup_bt_ok) != null, 10000));
        String shown = ((TextView) host.dialog().findViewById(R.id.message)).getText().toString();
        Host.click(host.dialog().findViewById(R.id.popup_bt_ok));
        assertTrue(host.runUntil(a::isFinishing, 5000));

        JsonObject orders = state().getAsJsonObject("orders"), placed = null;
        // The loop keeps the last order with type 103; after the reset only this test places one.
        for (String id : orders.keySet()) if ("103".equals(orders.getAsJsonObject(id).get("orderType").getAsString())) placed = orders.getAsJsonObject(id);
        // The dialog's message carries the server-assigned order id, checked against the stored
        // order.
        assertEquals("订单" + placed.get("orderId").getAsString() + "已发布，请等待师傅接单", shown);
        assertEquals("示例门店二号店", placed.get("storeName").getAsString());
        assertEquals("310104", placed.get("workAreaId").getAsString());
        assertTrue(placed.get("workStartTime").getAsString().endsWith("夜晚"));
        assertEquals("王五", placed.get("localPrincipalName").getAsString());
        assertTrue(placed.get("orderAttribute").toString().contains("\"value\":\"全部调至暖光\""));
    }

    static View row(RecyclerView rv, int i) {
        // A RecyclerView under test has no layout pass of its own; an exact 480 by 2000 measure
        // and layout binds the rows so their holders exist.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so a
        // row past 2000 pixels would fail here.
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
        // The top level lists two types; row 1 opens a second level rather than returning a value.
        assertTrue(host.runUntil(() -> top.getAdapter().getItemCount() == 2, 10000));
        Host.click(row(top, 1));
        assertTrue(host.runUntil(() -> host.current() != types && host.current() instanceof BiaoshiTypeActivity, 5000));
        assertEquals("门头招牌", ((TextView) host.current().findViewById(R.id.nav_bar_title)).getText().toString());
        RecyclerView sub = host.current().findViewById(R.id.rv_list);
        assertTrue(host.runUntil(() -> sub.getAdapter().getItemCount() == 2, 10000));
        View leaf = row(sub, 0);
        assertEquals("发光字", ((TextView) leaf.findViewById(R.id.tv_name)).getText().toString());
        Host.click(leaf);
        Intent type = resultOf(types);
        // The code is read from the first-level screen, which finishes only after the leaf's
        // result has passed back through it.
        assertEquals("B11", type.getStringExtra("areaCode"));

        // service response time of a shop
        Activity time = host.start(ServiceTimeActivity.class, new Intent().putExtra("shopId", "20001"));
        RecyclerView levels = time.findViewById(R.id.lv_serviceTime);
        assertTrue(host.runUntil(() -> levels.getAdapter() != null && levels.getAdapter().getItemCount() == 3, 10000));
        // Row 1 of the three levels gives the text 4小时响应 and the code "2".
        Host.click(row(levels, 1).findViewById(R.id.ll_service_time));
        Intent level = resultOf(time);
        assertEquals("4小时响应", level.getStringExtra("serviceTime"));
        assertEquals("2", level.getStringExtra("serviceTimeCode"));

        // shipped parts: the express company from the picker and the number typed in
        Activity ship = host.start(FahuoEmailCallActivity.class, new Intent());
        tap(ship.findViewById(R.id.HaMEView));
        // The toggle must be turned on first; it shows the section with the express and number
        // fields.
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
        // With nothing filled in, the base page's first check is the store name.
        click(page(a, OrderBaseFragment.class), R.id.button);
        assertTrue(toast("请填写店铺名称"));

        click(page(a, Type_qt_Fragment.class), R.id.button); // the detail page asks for its own fields
        assertTrue(toast("请填写施工需求（备注）"));

        Bundle b = new Bundle(); // a height must be a plain number
        b.putString(OneTextCallActivity.NAME, "最大施工高度(米)");
        // The pattern accepts digits with an optional decimal part, so "3.5" passes and "3米"
        // fails.
        b.putString("regex", "^\\d+(\\.\\d+)?$");
        Activity height = host.start(OneTextCallActivity.class, new Intent().putExtra("bundle", b));
        ((EditText) height.findViewById(R.id.valueName)).setText("3米");
        tap(height.findViewById(R.id.submit));
        // The refusal text is the typed value followed by 不符合输入要求.
        assertTrue(toast("3米不符合输入要求"));
        assertFalse(height.isFinishing());

        Activity cert = host.start(BanzhengCallActivity.class, new Intent()); // a permit needs its kind
        tap(cert.findViewById(R.id.HaMEView));
        tap(cert.findViewById(R.id.next));
        assertTrue(toast("请选择证件类型"));
        assertFalse(cert.isFinishing());
    }

    @Test
    public void aCustomerOfAnotherTypeTypesTheStoreNameAndPicksThePlaceOnTheMap() {
        // Customer type 1 has no shop list, so the store name is typed by hand instead of picked.
        Host.post("/__stub/state", "{\"ucCentres\":{\"13800000000\":{\"company\":{\"customerType\":\"1\"}}}}");
        // A location is set before login so the site search has a place to search around.
        host.located();
        host.login("13800000000", "123456");
        ReleaseOrderActivity a = release("999");
        View base = page(a, OrderBaseFragment.class);
        input(base, R.id.storeName, OneAutoTextCallActivity.class, R.id.valueName, R.id.sign_bt, "自营体验店");
        click(base, R.id.workDateView);
        pickerOk();
        click(base, R.id.button);
        assertTrue(toast("请填写施工地址"));

        click(base, R.id.workLocationView);
        assertTrue(host.runUntilScreen(ConstructionSiteSearchActivity.class, 5000));
        Activity site = host.current();
        RecyclerView places = site.findViewById(R.id.message_recl);
        assertTrue(host.runUntil(() -> places.getAdapter().getItemCount() > 0, 10000));
        Host.click(row(places, 0));
        // The place tapped in the list is confirmed with tv_cer, and the site screen then hands
        // back to the activity.
        tap(site.findViewById(R.id.tv_cer));
        backTo(a);
        assertEquals("陆家嘴世纪大道", text(base, R.id.workLocation));
        View d = page(a, Type_qt_Fragment.class);
        // The base page moves on only once the store, date and address are all set.
        toNextPage(a, base, 1);
        editText(d, R.id.description, "更换门头灯箱布");
        photos(d, R.id.photoIds);
        toNextPage(a, d, 2);
        JsonObject o = submit(a);
        assertEquals("自营体验店", o.get("storeName").getAsString());
        // A store name typed by hand carries no shop, so the stored shopId is empty.
        assertEquals("", o.get("shopId").getAsString());
        assertEquals("陆家嘴世纪大道", o.get("workAddress").getAsString());
        assertEquals("310115", o.get("workAreaId").getAsString());
    }

    // ---- the other order types: each type's page, its own release path and payloads ----

    /** The customer keeps one shop (the second goes to another account): the base page fills it in by itself. */
    void loginWithOneShop() {
        // Shop 20002 is moved to another account, leaving this customer one shop so the base page
        // fills it without a picker.
        Host.post("/__stub/state", "{\"ucCentres\":{\"13800000000\":{\"company\":{\"customerType\":\"0\"}}},\"shops\":{\"20002\":{\"account\":\"13899999999\"}}}");
        host.login("13800000000", "123456");
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The base page: the one shop is filled in, the user picks tomorrow; returns the detail page. */
    View basePage(ReleaseOrderActivity a, Class<? extends Fragment> detail) {
        View base = page(a, OrderBaseFragment.class);
        // The single shop arrives with the customer data, so its name is waited for before any
        // tap.
        assertTrue(host.runUntil(() -> "示例门店一号店".equals(text(base, R.id.storeName)), 10000));
        click(base, R.id.workDateView);
        // The date picker is confirmed on the option it opens with.
        pickerOk();
        return page(a, detail);
    }

    void toNextPage(ReleaseOrderActivity a, View page, int item) {
        click(page, R.id.button);
        // The pager's current index shows whether the page accepted its input: 1 is detail, 2 is
        // persons.
        assertEquals(item, a.<android.support.v4.view.ViewPager>findViewById(R.id.viewpager).getCurrentItem());
    }

    /** The multi-line input screen that the row opens. */
    void editText(View page, int id, String value) {
        // EditTextCallActivity takes its text in userIdea and submits with sign_bt, unlike the
        // one-line screen's valueName and submit.
        input(page, id, EditTextCallActivity.class, R.id.userIdea, R.id.sign_bt, value);
    }

    /** Turns the picker's wheel to the given option and confirms. */
    void pick(int option) {
        // The dialog is waited for by its OK button, since some pickers load their options from
        // the server first.
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing() && host.dialog().findViewById(R.id.popup_bt_ok) != null, 10000));
        wheel(host.dialog().getWindow().getDecorView()).setCurrentItem(option);
        pickerOk();
    }

    static WheelView wheel(View v) {
        // A depth-first search returns the first WheelView under the view, or null when there is
        // none.
        if (v instanceof WheelView) return (WheelView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            WheelView w = wheel(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }



    /** The picture row: the album's picture through the picker, uploaded, and handed back with its file id. */
    void photos(View page, int id) {
        Activity caller = host.current();
        click(page, id);
        assertTrue(host.runUntilScreen(ChooseImagesActivity.class, 5000));
        Activity choose = host.current();
        BGASortableNinePhotoLayout grid = choose.findViewById(R.id.snpl_moment_add_photos);
        // The plus cell is always the last child, after any pictures already added.
        tap(grid.getChildAt(grid.getChildCount() - 1)); // the plus cell
        assertTrue(host.runUntilScreen(HandinPicActivity.class, 5000));
        GridView album = host.current().findViewById(R.id.gridview);
        // Two cells mean the camera cell at position 0 and the seeded picture at position 1.
        assertTrue(host.runUntil(() -> album.getAdapter().getCount() == 2, 5000)); // the camera cell and the picture
        album.performItemClick(album.getAdapter().getView(1, null, album), 1, 1);
        // performClick is called directly, without the tap delay, since the previous tap already
        // waited its 310 ms.
        host.current().findViewById(R.id.ok).performClick();
        // The longer wait covers the upload; the grid holds the picture only once it is back.
        assertTrue(host.runUntil(() -> host.current() == choose && grid.getData() != null && grid.getData().size() == 1, 20000));
        tap(choose.findViewById(R.id.nav_text_right));
        assertTrue(host.runUntil(() -> host.current() == caller, 5000));
        // The row shows the picture count followed by 张.
        assertEquals("1张", text(page, id));
    }

    /** The persons page: the on-site contact typed in; submitted, the success dialog confirmed. Returns the order the server holds. */
    JsonObject submit(ReleaseOrderActivity a) {
        View person = page(a, ChargePersonFragment.class);
        oneText(person, R.id.local_principal_name, "王五");
        oneText(person, R.id.local_principal_phone, "13900000002");
        click(person, R.id.button);
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing() && host.dialog().findViewById(R.id.message) != null, 15000));
        // The order id is taken from the dialog's text, e.g. 订单1234已发布 gives 1234.
        Matcher m = Pattern.compile("订单(\\d+)已发布").matcher(((TextView) host.dialog().findViewById(R.id.message)).getText());
        assertTrue(m.find());
        Host.click(host.dialog().findViewById(R.id.popup_bt_ok));
        assertTrue(host.runUntil(a::isFinishing, 5000));
        // The step lets the activity finish fully before the stub's state is read.
        host.step();
        JsonObject placed = state().getAsJsonObject("orders").getAsJsonObject(m.group(1));
        assertEquals("王五", placed.get("localPrincipalName").getAsString());
        // Every order submitted here carries the single picture added by photos.
        assertEquals(1, placed.getAsJsonArray("workSitePictures").size());
        return placed;
    }

    void backTo(Activity caller) {
        assertTrue(host.runUntil(() -> host.current() == caller, 5000));
        host.step(); // a result handed on through a screen between comes in a turn later
    }

    /** The value of one row of the order's details, or null. */
    static String attr(JsonObject order, String name) {
        for (com.google.gson.JsonElement e : order.getAsJsonArray("orderAttribute"))
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject().get("value").getAsString();
        return null;
    }

    @Test
    public void lightingInstallAndRepairAndShopCareOrdersAreReleasedWithTheirPayloads() {
        loginWithOneShop();
        // lighting install: holes to cut (TrepanningJson) and new wiring
        ReleaseOrderActivity a = release("101");
        View d = basePage(a, Type_zmaz_Fragment.class);
        toNextPage(a, page(a, OrderBaseFragment.class), 1);
        oneText(d, R.id.maxHeight, "4");
        editText(d, R.id.lamps_type, "筒灯");
        click(d, R.id.dealWithCount);
        // The wheel is zero-based: option 5 is stored as the count "6".
        pick(5);
        click(d, R.id.is_wiring);
        // Option 1 of this picker is stored as 是.
        pick(1);
        click(d, R.id.trepanningJson);
        assertTrue(host.runUntilScreen(KaikongCallActivity.class, 5000));
        tap(host.current().findViewById(R.id.HaMEView));
        ((EditText) host.current().findViewById(R.id.partsName)).setText("75");
        ((EditText) host.current().findViewById(R.id.partsCount)).setText("石膏板");
        tap(host.current().findViewById(R.id.sign_bt));
        backTo(a);
        photos(d, R.id.photoIds);
        toNextPage(a, d, 2);
        JsonObject o = submit(a);
        assertEquals("101", o.get("orderType").getAsString());
        assertEquals("6", attr(o, "报修数量"));
        assertEquals("是", attr(o, "是否布线"));
        // The holes row joins the two fields with a space: "75" and 石膏板 give "75 石膏板".
        assertEquals("75 石膏板", attr(o, "是否开孔"));
        // No parts were sent on this order, so that row holds 否.
        assertEquals("否", attr(o, "配件发货"));
        assertEquals("示例门店一号店", o.get("storeName").getAsString());
        assertEquals("310115", o.get("workAreaId").getAsString());

        // lighting repair: the spare parts sent (SendPartsJson) typed in
        a = release("102");
        d = basePage(a, Type_zmwx_Fragment.class);
        toNextPage(a, page(a, OrderBaseFragment.class), 1);
        oneText(d, R.id.maxHeight, "3");
        editText(d, R.id.lamps_type, "射灯");
        editText(d, R.id.description, "三盏射灯不亮");
        click(d, R.id.dealWithCount);
        // Option 2 is stored as the count "3".
        pick(2);
        click(d, R.id.sendPartsJson);
        assertTrue(host.runUntilScreen(PeiJianEmailCallActivity.class, 5000));
        Activity parts = host.current();
        tap(parts.findViewById(R.id.HaMEView));
        ((EditText) parts.findViewById(R.id.partsName)).setText("射灯灯泡");
        ((EditText) parts.findViewById(R.id.partsCount)).setText("3");
        ((EditText) parts.findViewById(R.id.orderNum)).setText("SF2233445566");
        tap(parts.findViewById(R.id.expressCode));
        pickerOk();
        String company = ((TextView) parts.findViewById(R.id.expressCode)).getText().toString();
        tap(parts.findViewById(R.id.submit));
        backTo(a);
        photos(d, R.id.photoIds);
        toNextPage(a, d, 2);
        o = submit(a);
        assertEquals("102", o.get("orderType").getAsString());
        assertEquals("三盏射灯不亮", o.get("workDescription").getAsString());
        assertEquals("3", attr(o, "报修数量"));
        // The row starts with the part name and ends with the tracking number, each set off by a
        // space; the company in between is not pinned.
        assertTrue(attr(o, "配件发货").startsWith("射灯灯泡 ") && attr(o, "配件发货").endsWith(" SF2233445566"));
        assertFalse(company.isEmpty());

        // shop care: the response level of the shop is required; faulty parts mailed back (SendComponentJson)
        a = release("303");
        d = basePage(a, Type_dpwb_Fragment.class);
        View base = page(a, OrderBaseFragment.class);
        // This type's base page also needs a service response time, checked after the shop and
        // date.
        click(base, R.id.button);
        assertTrue(toast("请选择服务响应时间"));
        click(base, R.id.sendServiceTimeJsonView);
        assertTrue(host.runUntilScreen(ServiceTimeActivity.class, 5000));
        RecyclerView levels = host.current().findViewById(R.id.lv_serviceTime);
        assertTrue(host.runUntil(() -> levels.getAdapter() != null && levels.getAdapter().getItemCount() == 3, 10000));
        // Row 0 of the three levels is stored as response level "1".
        Host.click(row(levels, 0).findViewById(R.id.ll_service_time));
        backTo(a);
        click(base, R.id.sendComponentJsonView);
        assertTrue(host.runUntilScreen(PartsEmailCallActivity.class, 5000));
        Activity back = host.current();
        // The screen loads data on start; it is left to settle before the toggle is tapped.
        host.quiet(10000);
        tap(back.findViewById(R.id.HaMEView));
        tap(back.findViewById(R.id.tv_change));
        assertTrue(host.runUntilScreen(MailAddressActivity.class, 5000));
        RecyclerView addresses = host.current().findViewById(R.id.rv_list);
        assertTrue(host.runUntil(() -> addresses.getAdapter() != null && addresses.getAdapter().getItemCount() >= 2, 10000));
        // The second address is chosen; at least two are waited for so row 1 exists.
        Host.touch(addresses, row(addresses, 1));
        assertTrue(host.runUntil(() -> host.current() == back, 5000));
        assertEquals("上海市浦东新区示例大道8号", ((TextView) back.findViewById(R.id.tv_address)).getText().toString());
        tap(back.findViewById(R.id.submit));
        backTo(a);
        // Once the mail-back form is handed back, the base row shows 是 and the order stores
        // sendComponent as 1.
        assertEquals("是", text(base, R.id.sendComponentJson));
        toNextPage(a, base, 1);
        editText(d, R.id.description, "门店整体巡检");
        click(d, R.id.dealWithCount);
        // Option 0 is stored as the count "1".
        pick(0);
        photos(d, R.id.photoIds);
        toNextPage(a, d, 2);
        o = submit(a);
        assertEquals("303", o.get("orderType").getAsString());
        assertEquals("1", o.get("responseLevel").getAsString());
        assertEquals(1, o.get("sendComponent").getAsInt());
        assertEquals("1", attr(o, "报修数量"));
    }

    @Test
    public void signRepairAndInstallOrdersAreReleasedWithTheChosenTypesAndPermits() {
        loginWithOneShop();
        // sign repair: the repair type from the product-type tree, the question type from the server's list
        ReleaseOrderActivity a = release("2");
        View d = basePage(a, Type_bswx_Fragment.class);
        toNextPage(a, page(a, OrderBaseFragment.class), 1);
        oneText(d, R.id.maxHeight, "6");
        productType(a, d);
        click(d, R.id.questionType);
        // Option 1 of the server's question list is 字体脱落, shown on the row and stored under 问题类型.
        pick(1);
        assertEquals("字体脱落", text(d, R.id.questionType));
        click(d, R.id.peopleCount);
        // Option 1 of the worker picker is stored as "2".
        pick(1);
        editText(d, R.id.description, "招牌两个字脱落");
        photos(d, R.id.photoIds);
        toNextPage(a, d, 2);
        JsonObject o = submit(a);
        assertEquals("2", o.get("orderType").getAsString());
        assertEquals("发光字", attr(o, "维修类别"));
        assertEquals("字体脱落", attr(o, "问题类型"));
        assertEquals("2", attr(o, "施工人数"));

        // sign install: a permit to get (TransCertJson)
        a = release("3");
        d = basePage(a, Type_bsaz_Fragment.class);
        toNextPage(a, page(a, OrderBaseFragment.class), 1);
        oneText(d, R.id.maxHeight, "8");
        productType(a, d);
        click(d, R.id.transCertJson);
        assertTrue(host.runUntilScreen(BanzhengCallActivity.class, 5000));
        tap(host.current().findViewById(R.id.HaMEView));
        // The check view picks the permit kind; without it next is refused, as the forms test
        // shows.
        tap(host.current().findViewById(R.id.zdCheckView));
        tap(host.current().findViewById(R.id.next));
        backTo(a);
        photos(d, R.id.photoIds);
        toNextPage(a, d, 2);
        o = submit(a);
        assertEquals("3", o.get("orderType").getAsString());
        assertEquals("发光字", attr(o, "产品类别"));
        // The permit row is stored as the string asserted here.
        assertEquals("11", attr(o, "是否办证"));
    }

    /** The product type row: the top level's 门头招牌, then its first child. */
    void productType(ReleaseOrderActivity a, View d) {
        click(d, R.id.serviceType);
        assertTrue(host.runUntilScreen(BiaoshiTypeActivity.class, 5000));
        RecyclerView top = host.current().findViewById(R.id.rv_list);
        assertTrue(host.runUntil(() -> top.getAdapter().getItemCount() == 2, 10000));
        Host.click(row(top, 1));
        // The next level is open once the current screen's list is no longer the top level's.
        assertTrue(host.runUntil(() -> host.current().findViewById(R.id.rv_list) != top, 5000));
        RecyclerView sub = host.current().findViewById(R.id.rv_list);
        assertTrue(host.runUntil(() -> sub.getAdapter().getItemCount() == 2, 10000));
        Host.click(row(sub, 0));
        backTo(a);
        assertEquals("发光字", text(d, R.id.serviceType));
    }

    @Test
    public void propShelfAndOtherOrdersAreReleasedOnTheirOwnPaths() {
        loginWithOneShop();
        // prop repair
        ReleaseOrderActivity a = release("302");
        View d = basePage(a, Type_djwx_Fragment.class);
        toNextPage(a, page(a, OrderBaseFragment.class), 1);
        oneText(d, R.id.maxHeight, "2");
        editText(d, R.id.description, "展柜玻璃破裂");
        photos(d, R.id.photoIds);
        toNextPage(a, d, 2);
        JsonObject o = submit(a);
        assertEquals("302", o.get("orderType").getAsString());
        assertEquals("展柜玻璃破裂", o.get("workDescription").getAsString());
        assertEquals("否", attr(o, "配件发货"));

        // prop install: the product type from the server's list
        a = release("301");
        d = basePage(a, Type_djaz_Fragment.class);
        toNextPage(a, page(a, OrderBaseFragment.class), 1);
        oneText(d, R.id.maxHeight, "2.5");
        click(d, R.id.productType);
        pick(2);
        // Option 2 of the server's product list is 背景墙.
        assertEquals("背景墙", text(d, R.id.productType));
        photos(d, R.id.photoIds);
        toNextPage(a, d, 2);
        o = submit(a);
        assertEquals("301", o.get("orderType").getAsString());
        assertEquals("背景墙", attr(o, "产品类别"));
        // The height is stored as typed, with its decimal part kept.
        assertEquals("2.5", attr(o, "最大施工高度(米)"));

        // shelf install: groups and workers
        a = release("1");
        d = basePage(a, Type_hjaz_Fragment.class);
        toNextPage(a, page(a, OrderBaseFragment.class), 1);
        click(d, R.id.groupNum);
        // Option 3 gives "4" groups and option 1 gives "2" workers.
        pick(3);
        click(d, R.id.peopleNum);
        pick(1);
        photos(d, R.id.photoIds);
        toNextPage(a, d, 2);
        o = submit(a);
        assertEquals("1", o.get("orderType").getAsString());
        assertEquals("4", attr(o, "货架组数"));
        assertEquals("2", attr(o, "施工人数"));

        // other
        a = release("999");
        d = basePage(a, Type_qt_Fragment.class);
        toNextPage(a, page(a, OrderBaseFragment.class), 1);
        // This type's detail page needs only the description and the pictures.
        editText(d, R.id.description, "更换门头灯箱布");
        photos(d, R.id.photoIds);
        toNextPage(a, d, 2);
        o = submit(a);
        assertEquals("999", o.get("orderType").getAsString());
        assertEquals("更换门头灯箱布", o.get("workDescription").getAsString());
    }
}
