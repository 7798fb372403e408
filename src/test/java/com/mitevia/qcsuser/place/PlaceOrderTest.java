/*
 * Places repair orders through the app's order forms as a user would, then checks what the stub
 * server stored. loggedIn and form() set up a logged-in main screen and open a form. pickShop,
 * pickTime, describe, uploadPicture and pickSupplier each open one picker from the form, make a
 * choice and wait until the form is current again, so they are called only while a form is
 * showing. submitAndConfirm ends on the main screen's orders tab, and placed then finds the stored
 * order by its type and status 100. The main field, set by loggedIn or by one test's login, is
 * compared to the current screen by identity.
 */
package com.mitevia.qcsuser.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.ImagePicker.ImagePickerActivity;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.OrderListFragment;
import com.mitevia.qcsuser.ui.release.bzwx.BaoXiuTimeActivity;
import com.mitevia.qcsuser.ui.release.bzwx.ShopListActivity;
import com.mitevia.qcsuser.ui.release.newVerson.AddBaoXiuContentActivity;
import com.mitevia.qcsuser.ui.release.newVerson.BaoXiuPicActivity;
import com.mitevia.qcsuser.ui.release.newVerson.BaoXiuTypeActivity;
import com.mitevia.qcsuser.ui.release.newVerson.ContentDetailActivity;
import com.mitevia.qcsuser.ui.release.newVerson.GysActivity;
import com.mitevia.qcsuser.ui.release.newVerson.MoreTypeContentDetailActivity;
import com.mitevia.qcsuser.ui.release.newVerson.OPPOSupplierListActivity;
import com.mitevia.qcsuser.ui.release.newVerson.SearchBrandNameActivity;
import com.mitevia.qcsuser.ui.release.newVerson.SelectOrderTypeActivity;
import com.mitevia.qcsuser.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        // Every test starts from reset stub data and a gallery holding one picture, site.png, the
        // only picture the image picker later lists.
        Host.server("POST", "/__stub/reset");
        host.grantAll();
        host.galleryWithOnePicture("site.png");
    }

    /**
     * Main screen of the current test; backOnTheOrdersTab compares the current activity to it by
     * identity.
     */
    Activity main;

    /** The stored customer is logged in silently and MainActivity opens. */
    void loggedIn() {
        // Saved before launch, so these preferences are in place when the app starts; the wait of
        // 30000 covers the whole start up to MainActivity.
        SharedPrefUtil.saveBoolean(host.app(), "checkXy", true);
        SharedPrefUtil.saveString(host.app(), "showHomeGuid", "1");
        SharedPrefUtil.saveString(host.app(), "userAccount", "13800000000");
        host.launch(null);
        assertTrue(host.runUntilScreen(MainActivity.class, 30000));
        main = host.current();
    }

    /** The one main screen is back, on its orders tab. */
    void backOnTheOrdersTab() {
        assertTrue(host.runUntil(() -> host.current() == main, 10000));
        // Page 1 of the main view pager is the orders tab; the check fails if the flow returned to
        // another tab.
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    static JsonObject state() {
        // Reads the stub server's whole state as JSON; orders and files are looked up in it by
        // key.
        return JsonParser.parseString(Host.server("GET", "/__stub/state")).getAsJsonObject();
    }

    static View row(RecyclerView rv, int i) {
        // Exact 480 by 2000 specs and a layout bind the rows that fit; for a row beyond that
        // height or not yet loaded, the holder lookup returns null and reading itemView fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    boolean toast(String text) {
        // True once the latest toast equals the text within 5000; an earlier matching toast does
        // not count if another toast came after it.
        return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** A finger tap on a row of a list (the row pickers watch touches). */
    static void tap(RecyclerView rv, int i) {
        Host.touch(rv, row(rv, i));
    }

    @Test
    public void orderNowListsTheTypesShowsTheTipOnceAndOpensTheForm() {
        loggedIn();
        Host.click(host.current().findViewById(R.id.order_now));
        assertTrue(host.runUntilScreen(SelectOrderTypeActivity.class, 5000));
        Activity select = host.current();
        // The first visit shows a tip dialog; ticking ll_select before confirming stores
        // is_show_cgwx_tip as 1, which the next test sets up front so that no tip appears.
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing(), 10000));
        Dialog tip = host.dialog();
        assertTrue(Host.texts(tip.getWindow().getDecorView()).contains("常规维修"));
        Host.click(tip.findViewById(R.id.ll_select));
        Host.click(tip.findViewById(R.id.btn_confirm));
        assertEquals(1, SharedPrefUtil.getInt(host.app(), Const.is_show_cgwx_tip, 0));

        RecyclerView child = select.findViewById(R.id.rv_child_type);
        // Row 1 of the sub-type list is "空调维修"; it opens the single-type form with code 11303002
        // and that name as title.
        assertEquals("空调维修", ((TextView) row(child, 1).findViewById(R.id.tv_name)).getText().toString());
        Host.click(row(child, 1));
        assertTrue(host.runUntilScreen(ContentDetailActivity.class, 5000));
        Intent form = host.current().getIntent();
        assertEquals("11303002", form.getStringExtra("subitemCode"));
        assertEquals("空调维修", ((TextView) host.current().findViewById(R.id.nav_bar_title)).getText().toString());
    }

    @Test
    public void aMultiCategoryOrderIsOpenedFromTheTypeListFilledPerCategoryAndPlaced() throws Exception {
        SharedPrefUtil.saveInt(host.app(), Const.is_show_cgwx_tip, 1);
        loggedIn();
        Host.click(host.current().findViewById(R.id.order_now));
        assertTrue(host.runUntilScreen(SelectOrderTypeActivity.class, 5000));
        Activity select = host.current();
        RecyclerView child = select.findViewById(R.id.rv_child_type);
        // The four sub-types load asynchronously; row 3 is the multi-category type, whose form
        // receives three codes as codeList.
        assertTrue(host.runUntil(() -> child.getAdapter().getItemCount() == 4, 10000));
        assertFalse(host.dialog() != null && host.dialog().isShowing());
        Host.click(row(child, 3));
        assertTrue(host.runUntilScreen(MoreTypeContentDetailActivity.class, 5000));
        Activity form = host.current();
        assertEquals("[11303001, 11303002, 11303003]", form.getIntent().getStringArrayListExtra("codeList").toString());
        // Pickers are opened only once the form's right-hand view is visible.
        assertTrue(host.runUntil(() -> form.findViewById(R.id.right).getVisibility() == View.VISIBLE, 15000));
        pickShop(form);
        pickTime(form);

        RecyclerView rows = form.findViewById(R.id.rv_bx_type); // the first category row: its type, text and picture
        // The row's type name opens the type picker listing the three categories; entry 1 is
        // chosen and confirmed.
        Host.click(row(rows, 0).findViewById(R.id.tv_type_name));
        host.step();
        assertTrue(host.runUntilScreen(BaoXiuTypeActivity.class, 5000));
        ListView types = host.current().findViewById(R.id.lv_type);
        assertEquals(3, types.getAdapter().getCount());
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        click(R.id.btn_confirm);
        assertTrue(host.runUntil(() -> host.current() == form, 5000));
        // Back on the form, row 0 shows the chosen type; its demand text and picture are filled
        // next.
        assertEquals("空调维修", ((TextView) row(rows, 0).findViewById(R.id.tv_type_name)).getText().toString());
        ((EditText) row(rows, 0).findViewById(R.id.et_demand)).setText("空调不制冷");
        // The row's picture field opens the picture screen that uploadPicture works through.
        Host.click(row(rows, 0).findViewById(R.id.tv_type_pic));
        host.step();
        uploadPicture(form);
        assertEquals("已上传1张", ((TextView) row(rows, 0).findViewById(R.id.tv_type_pic)).getText().toString());
        pickSupplier(form);
        submitAndConfirm();

        // The multi-category order is stored as type 11303009; its description joins the row's
        // type and demand as "空调维修：空调不制冷", and its repair list starts with that type.
        JsonObject placed = placed("11303009");
        assertEquals("空调维修：空调不制冷", placed.get("workDescription").getAsString());
        assertEquals("空调维修", placed.getAsJsonArray("repairList").get(0).getAsJsonObject().get("repairType").getAsString());
        assertEquals(1, placed.getAsJsonArray("workSitePictures").size());
    }

    @Test
    public void theMultiCategoryFormKeepsOneIncompleteRowAndRefusesToSubmitIt() {
        loggedIn();
        Intent i = new Intent();
        // Starts the form directly with two categories, passed in codeList and nameList the way
        // the type list passes them.
        i.putExtra("subitemCode", "11303009");
        i.putExtra("subitemName", "多类别报修");
        i.putStringArrayListExtra("codeList", new java.util.ArrayList<>(Arrays.asList("11303001", "11303002")));
        i.putStringArrayListExtra("nameList", new java.util.ArrayList<>(Arrays.asList("门店快修", "空调维修")));
        Activity form = host.start(MoreTypeContentDetailActivity.class, i);
        assertTrue(host.runUntil(() -> form.findViewById(R.id.right).getVisibility() == View.VISIBLE, 15000));
        pickShop(form);
        pickTime(form);
        RecyclerView rows = form.findViewById(R.id.rv_bx_type);
        ((EditText) row(rows, 0).findViewById(R.id.et_demand)).setText("空调不制冷");
        // Adding a row while row 0 is incomplete is refused with a toast, and the row count stays
        // at 1.
        click(R.id.ll_add_type);
        assertTrue(toast("维修类别信息未补充完整"));
        assertEquals(1, rows.getAdapter().getItemCount());
        pickSupplier(form);
        // Submitting the incomplete row is refused as well, and no order of type 11303009 reaches
        // status 100.
        click(R.id.button);
        assertTrue(toast("请补全维修类别信息"));
        assertEquals(null, placed("11303009"));
    }

    /** The form of a single-type order, opened as the type list opens it, once its shop list is in. */
    Activity form() {
        loggedIn();
        Intent i = new Intent();
        i.putExtra("subitemCode", "11303001");
        i.putExtra("subitemName", "门店快修");
        Activity form = host.start(ContentDetailActivity.class, i);
        assertTrue(host.runUntil(() -> form.findViewById(R.id.right).getVisibility() == View.VISIBLE, 15000));
        return form;
    }

    /** Chooses an entry of the action sheet that is showing. */
    void choose(int position) {
        // Waits until a dialog is showing and its window holds a ListView; the sheet's entries are
        // that list's items.
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing() && list(host.dialog().getWindow().getDecorView()) != null, 10000));
        ListView lv = list(host.dialog().getWindow().getDecorView());
        // performItemClick with a view from the adapter fires the list's item listener for that
        // position; the step lets the result run.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        host.step();
    }

    static ListView list(View v) {
        // Depth-first search of the view tree: returns the first ListView met in child order, or
        // null when there is none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    void click(int id) {
        // Clicks the view with this id on whichever activity is current, then steps once so the
        // click's result is handled.
        Host.click(host.current().findViewById(id));
        host.step();
    }


    @Test
    public void aSingleTypeOrderIsFilledThroughEachPickerWithAnUploadedPictureAndPlaced() throws Exception {
        Activity form = form();
        pickShop(form);
        // The chosen shop fills the address field with its address.
        assertEquals("上海市浦东新区世纪大道1号", ((TextView) form.findViewById(R.id.tv_address_value)).getText().toString());
        click(R.id.layout_fwxy_time); // response level
        choose(0);
        // Entry 0 of the response sheet is the "4小时响应" level shown on the form.
        assertEquals("4小时响应", ((TextView) form.findViewById(R.id.tv_fwxy_time_value)).getText().toString());
        pickTime(form);
        // The slot the time picker offers ends with 12:00-18:00.
        assertTrue(((TextView) form.findViewById(R.id.tv_sm_time_value)).getText().toString().endsWith("12:00-18:00"));
        describe(form);
        click(R.id.layout_baoxiu_pic);
        uploadPicture(form);
        // The picture field counts uploads: one album picture gives "已上传1张".
        assertEquals("已上传1张", ((TextView) form.findViewById(R.id.tv_tv_baoxiu_pic_value)).getText().toString());
        pickSupplier(form);
        submitAndConfirm();

        // The stored order carries the shop's name, the first partner supplier's code S001, and
        // the content built as text, space, count and unit: "门头灯箱不亮", " ", "2", "个".
        JsonObject placed = placed("11303001");
        assertEquals("示例门店一号店", placed.get("storeName").getAsString());
        assertEquals("S001", placed.get("supplierCode").getAsString());
        assertEquals("门头灯箱不亮 2个", placed.get("workDescription").getAsString());
        JsonArray pics = placed.getAsJsonArray("workSitePictures");
        assertEquals(1, pics.size());
        // The picture's fileId is a key of the server's files map, so the stored picture is the
        // uploaded one.
        assertTrue(state().getAsJsonObject("files").has(pics.get(0).getAsJsonObject().get("fileId").getAsString()));

        Host.click(host.current().findViewById(R.id.tab_order)); // the order list, its "published" tab
        assertTrue(host.runUntil(() -> orderList() != null && orderList().findViewById(R.id.tab_order) != null, 10000));
        ((TabLayout) orderList().findViewById(R.id.tab_order)).getTabAt(2).select();
        assertTrue(host.runUntil(() -> {
            RecyclerView rv = orderList().findViewById(R.id.rv_list);
            if (rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0) return false;
            String rows = Host.texts(row(rv, 0));
            return rows.contains("示例门店一号店") && rows.contains("订单已发布，等待师傅接单");
        }, 10000));
    }

    @Test
    public void anOrderAwaitingItsSupplierIsAssignedOneFromItsDetailButNotWithoutOne() {
        // Puts order 20240001 in shop 20001 with dayCode 1 and gives status 080 a single button
        // for assigning the supplier again.
        Host.post("/__stub/state", "{\"orders\":{\"20240001\":{\"shopId\":\"20001\",\"dayCode\":\"1\"}},\"orderStatuses\":{\"080\":{\"jfSupplierBtns\":"
                + "[{\"buttonName\":\"再次指派该供应商\",\"identification\":\"buttonZJZPGGYS080\",\"isLick\":\"1\",\"isShadow\":\"0\"}]}}}");
        main = host.login("13800000000", "123456");
        Host.click(main.findViewById(R.id.tab_order));
        assertTrue(host.runUntil(() -> orderList() != null && Host.texts(orderList()).contains("示例门店一号店"), 20000));
        Host.click(orderList().findViewById(R.id.rv_list).findViewById(R.id.layout_order_detail));
        assertTrue(host.runUntilScreen(OrderDetailsActivity.class, 10000));
        Activity detail = host.current();
        // The more button appears only after the order's buttons have loaded.
        assertTrue(host.runUntil(() -> detail.findViewById(R.id.tv_bottom_more).getVisibility() == View.VISIBLE, 10000));
        Host.click(detail.findViewById(R.id.tv_bottom_more));
        GridView buttons = host.dialog().findViewById(R.id.dialog_gridview);
        // Entry 2 of the more menu's grid opens the form titled for supplier assignment, prefilled
        // with the order's shop and its one uploaded picture.
        buttons.performItemClick(buttons.getAdapter().getView(2, null, buttons), 2, 2);
        assertTrue(host.runUntilScreen(ContentDetailActivity.class, 5000));
        Activity form = host.current();
        assertTrue(host.runUntil(() -> form.findViewById(R.id.layout_gys).getVisibility() == View.VISIBLE, 10000));
        assertEquals("指派供应商", ((TextView) form.findViewById(R.id.nav_bar_title)).getText().toString());
        assertEquals("示例门店一号店", ((TextView) form.findViewById(R.id.tv_dp_value)).getText().toString());
        assertEquals("已上传1张", ((TextView) form.findViewById(R.id.tv_tv_baoxiu_pic_value)).getText().toString());
        click(R.id.layout_fwxy_time);
        choose(0);
        describe(form);
        click(R.id.button);
        // Submitting before a supplier is picked is refused with a toast.
        assertTrue(toast("请选择供应商"));

        click(R.id.layout_gys);
        assertTrue(host.runUntilScreen(GysActivity.class, 5000));
        ListView suppliers = host.current().findViewById(R.id.lv_type);
        // Two suppliers load; entry 1 is chosen, which the stored order later holds as supplierId
        // 30002.
        assertTrue(host.runUntil(() -> suppliers.getAdapter().getCount() == 2, 10000));
        suppliers.performItemClick(suppliers.getAdapter().getView(1, null, suppliers), 1, 1);
        assertTrue(host.runUntil(() -> host.current() == form, 5000));
        // A step after returning lets the chosen supplier reach the form before its name is read.
        host.step();
        assertEquals("示例供应商乙", ((TextView) form.findViewById(R.id.tv_gys_value)).getText().toString());
        click(R.id.button);
        assertTrue(toast("发布订单成功"));
        backOnTheOrdersTab();
        JsonObject o = state().getAsJsonObject("orders").getAsJsonObject("20240001");
        assertEquals("30002", o.get("supplierId").getAsString());
        // The assignment republishes the order, so its status becomes 100.
        assertEquals("100", o.get("status").getAsString());
    }

    /** Picks the first shop of the list; its brand and address fill the form. */
    void pickShop(Activity form) {
        // The shop value opens the shop list, which must hold both shops before the first is
        // tapped; the wait ends when the form shows that shop's brand.
        click(R.id.tv_dp_value);
        assertTrue(host.runUntilScreen(ShopListActivity.class, 5000));
        RecyclerView shops = host.current().findViewById(R.id.rv_list);
        assertTrue(host.runUntil(() -> shops.getAdapter().getItemCount() == 2, 10000));
        tap(shops, 0);
        assertTrue(host.runUntil(() -> host.current() == form && "示例品牌".contentEquals(((TextView) form.findViewById(R.id.tv_pp_value)).getText()), 10000));
    }

    /** Takes the time the picker offers once its slots are in. */
    void pickTime(Activity form) {
        click(R.id.layout_sm_time);
        assertTrue(host.runUntilScreen(BaoXiuTimeActivity.class, 5000));
        Activity time = host.current();
        assertTrue(host.runUntil(() -> { // a tap before the slots are in only shows a toast
            if (host.current() == time) Host.click(time.findViewById(R.id.button));
            return host.current() == form;
        }, 10000));
        host.step(); // the result is handed back
        // Any non-empty value passes; the single-type test checks the exact slot.
        assertFalse(((TextView) form.findViewById(R.id.tv_sm_time_value)).getText().toString().isEmpty());
    }

    /** One line of repair content in the editor: text, count and the first unit. */
    void describe(Activity form) {
        click(R.id.layout_bxContent);
        assertTrue(host.runUntilScreen(AddBaoXiuContentActivity.class, 5000));
        ListView lines = host.current().findViewById(R.id.lv);
        View line = lines.getAdapter().getView(0, null, lines);
        ((EditText) line.findViewById(R.id.ed_content)).setText("门头灯箱不亮");
        ((EditText) line.findViewById(R.id.tv_num)).setText("2");
        host.quiet(20000); // the units come in
        // The unit field opens an action sheet of the loaded units; entry 0 is the first unit.
        Host.click(line.findViewById(R.id.tv_unit));
        choose(0);
        click(R.id.tv_confirm);
        assertTrue(host.runUntil(() -> host.current() == form, 5000));
        // The form counts content lines: one line gives "共1条".
        assertEquals("共1条", ((TextView) form.findViewById(R.id.tv_bxContent)).getText().toString());
    }

    /** On the picture screen: the album's picture through the picker, uploaded to OSS, then back. */
    void uploadPicture(Activity form) {
        assertTrue(host.runUntilScreen(BaoXiuPicActivity.class, 5000));
        // The original-picture row opens an action sheet whose entry 1 leads to the image picker.
        click(R.id.layout_yuanshi);
        choose(1);
        assertTrue(host.runUntilScreen(ImagePickerActivity.class, 5000));
        GridView grid = host.current().findViewById(R.id.gv_media);
        // The picker lists only the picture that setUp put in the gallery.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Selecting it shows 1 of at most 9 on the commit button.
        assertEquals("确定(1/9)", ((TextView) host.current().findViewById(R.id.tv_commit)).getText().toString());
        Host.click(host.current().findViewById(R.id.tv_commit));
        // The upload runs after commit; the wait of 20000 ends when the picture screen shows its
        // bottom bar.
        assertTrue(host.runUntil(() -> host.current() instanceof BaoXiuPicActivity && host.current().findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE, 20000));
        // button_right closes the picture screen and hands the uploads back to the form.
        click(R.id.button_right);
        assertTrue(host.runUntil(() -> host.current() == form, 5000));
        host.step();
    }

    /** The supplier of a partner shop: the first of the list. */
    void pickSupplier(Activity form) {
        click(R.id.layout_oppo_gys);
        assertTrue(host.runUntilScreen(OPPOSupplierListActivity.class, 5000));
        ListView suppliers = host.current().findViewById(R.id.rl_list);
        // The adapter is set only once the list loads, so it is checked for null before getCount.
        assertTrue(host.runUntil(() -> suppliers.getAdapter() != null && suppliers.getAdapter().getCount() == 2, 10000));
        suppliers.performItemClick(suppliers.getAdapter().getView(0, null, suppliers), 0, 0);
        assertTrue(host.runUntil(() -> host.current() == form, 5000));
        host.step();
    }

    /** Submits; the success dialog's confirm leads back to the main screen's orders tab. */
    void submitAndConfirm() {
        click(R.id.button);
        // Submitting shows a result dialog whose ok button leads to the orders tab.
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing() && host.dialog().findViewById(R.id.popup_bt_ok) != null, 10000));
        Host.click(host.dialog().findViewById(R.id.popup_bt_ok));
        backOnTheOrdersTab();
    }

    /** The order of this type that the server now holds as newly placed (status 100), or null. */
    static JsonObject placed(String type) {
        // Scans the orders map in the order its JSON lists them and returns the first with this
        // orderType and status 100, or null.
        JsonObject orders = state().getAsJsonObject("orders");
        for (String id : orders.keySet()) {
            JsonObject o = orders.getAsJsonObject(id);
            if (type.equals(o.get("orderType").getAsString()) && "100".equals(o.get("status").getAsString())) return o;
        }
        return null;
    }

    View orderList() {
        // Same lookup as OrderListTest.listView: the view of the first OrderListFragment in the
        // current activity that has one, or null.
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments())
            if (f instanceof OrderListFragment && f.getView() != null) return f.getView();
        return null;
    }

    @Test
    public void theFormRefusesASubmitWithoutAgreementOrShopAndTheTimeBeforeTheResponseLevel() {
        Activity form = form();
        // The agreement box starts ticked, so this tap unticks it and the submit is refused for
        // the missing agreement.
        click(R.id.iv_isAgree);
        click(R.id.button);
        assertTrue(toast("请同意并阅读<<快修下单须知>>"));
        // Ticking it again moves the refusal on to the missing shop name.
        click(R.id.iv_isAgree);
        click(R.id.button);
        assertTrue(toast("请输入店铺名"));
        // Each picker checks its precondition first: the time needs a response level and the brand
        // needs a shop, so neither opens a screen.
        click(R.id.layout_sm_time);
        assertTrue(toast("请先选择服务响应时间"));
        click(R.id.tv_pp_value);
        assertTrue(toast("请选择店铺"));
        assertTrue(host.current() == form);
    }

    /** The form's role is the customer's: one of role 2 picks a brand before a shop. */
    @Test
    public void aCustomerOfRoleTwoPicksTheBrandWithoutAShop() {
        // Sets the customer's roleTypeId to 2; with that role the brand row opens the brand search
        // instead of asking for a shop.
        Host.post("/__stub/state", "{\"customers\":{\"13800000000\":{\"roleTypeId\":\"2\"}}}");
        form();
        click(R.id.tv_pp_value);
        assertTrue(host.runUntilScreen(SearchBrandNameActivity.class, 5000));
    }
}
