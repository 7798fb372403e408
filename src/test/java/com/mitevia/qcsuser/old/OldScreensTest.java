/*
 * Runs screens from older versions by starting them directly with the intent extras their code
 * reads. Each test starts from a reset stub and a logged-in user. The helpers build the intents
 * (open, bzwx), tap the visible view by id and let posted work run (click), confirm wheel pickers
 * (pick), and read the stub's JSON (state). Tests walk a form through its sub-screens, each of
 * which returns to its opener. They then assert on the form's texts and on what the stub stored:
 * orders, repair groups, acceptance reports.
 */
package com.mitevia.qcsuser.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;
import com.amap.api.services.core.PoiItem;
import com.mitevia.qcsuser.ui.OrderItem;
import com.mitevia.qcsuser.ui.SearchListActivity;
import com.mitevia.qcsuser.ui.construction.ConstructionSiteSearchActivity;
import com.mitevia.qcsuser.ui.form.CheckFormActivity;
import com.mitevia.qcsuser.ui.form.HandinPicActivity;
import com.mitevia.qcsuser.ui.order.WorkerDetailActivity;
import com.mitevia.qcsuser.ui.release.bzwx.BaoXiuContentDetailActivity;
import com.mitevia.qcsuser.ui.release.bzwx.BaoXiuTimeActivity;
import com.mitevia.qcsuser.ui.release.bzwx.ShopListActivity;
import com.mitevia.qcsuser.ui.release.editnext.ChooseImagesActivity;
import com.mitevia.qcsuser.view.BGASortableNinePhotoLayout;
import java.time.LocalDate;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.ImagePicker.ImagePickerActivity;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.order.OrderMessageEditActivity;
import com.mitevia.qcsuser.ui.order.WorkerMapActivity;
import com.mitevia.qcsuser.ui.trace.MarkerActivity;
import com.mitevia.qcsuser.ui.release.ReleaseType;
import com.mitevia.qcsuser.ui.release.bzwx.BaoXiuContentActivity;
import com.mitevia.qcsuser.ui.release.bzwx.BaoXiuContentEditActivity;
import com.mitevia.qcsuser.ui.release.bzwx.BzwxActivity;
import com.mitevia.qcsuser.ui.release.bzwx.BzwxChargePersonActivity;
import com.mitevia.qcsuser.ui.release.bzwx.CacClaimActivity;
import com.mitevia.qcsuser.ui.release.bzwx.WeiXiuTypeSelectActivity;
import com.mitevia.qcsuser.ui.release.bzwx.WxContentSelectActivity;
import com.mitevia.qcsuser.ui.release.newVerson.BaoXiuPicActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The screens from older versions, started by their intents as their code expects. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void setUp() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
        // Logging in here means every test starts on the screen shown after login, which the order
        // list test uses as its host activity.
        host.login("13800000000", "123456");
    }

    /** Starts a screen as the app's JumpClass.page does: one value in the "bundle" extra. */
    Activity open(Class<? extends Activity> screen, String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        // The screens read their argument from a Bundle under the "bundle" extra, not from a
        // top-level extra.
        return host.start(screen, new Intent().putExtra("bundle", b));
    }

    static JsonObject state() {
        // Fetched fresh on each call so conditions polled in runUntil see the server's latest
        // changes.
        return JsonParser.parseString(Host.server("GET", "/__stub/state")).getAsJsonObject();
    }

    boolean toast(String text) {
        // Only the latest toast is compared, so a matching toast already replaced by a later one
        // does not count.
        return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Taps the view with that id that the user sees: the page's own, not a list's placeholder row that shares the id. */
    void click(int id) {
        Host.click(shown(host.current().getWindow().getDecorView(), id));
        // A step after the click lets work the click posted run before the caller looks at the
        // result.
        host.step();
    }

    static View shown(View v, int id) {
        // A hidden or gone view rules out its whole subtree, so an invisible view sharing the id
        // can never be chosen.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        // Children are searched from last to first, so a later sibling, drawn on top, wins over an
        // earlier one with the same id.
        if (v instanceof ViewGroup) for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
            View f = shown(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    Activity bzwx() {
        Bundle b = new Bundle();
        // The form reads its release type as a Serializable "bean" inside the "bundle" extra.
        b.putSerializable("bean", new ReleaseType("2", "标识维修", 0));
        Intent i = new Intent();
        i.putExtra("bundle", b);
        Activity form = host.start(BzwxActivity.class, i);
        // Two-stage wait: first until the stub has handed out an order id, then until the app is
        // idle so the reply has reached the form.
        assertTrue(host.runUntil(() -> state().has("orderIds") && state().getAsJsonObject("orderIds").size() > 0, 10000));
        assertTrue(host.quiet(20000)); // the order id has come back to the form
        return form;
    }

    /** Confirms a wheel picker once its list has come in; back on the screen that opened it. */
    void pick(Class<? extends Activity> picker, Activity back) {
        assertTrue(host.runUntilScreen(picker, 5000));
        Activity p = host.current();
        // A condition that is never true just runs the loop for 1500, giving the picker time to
        // load its list; the result is left unasserted as it always times out.
        host.runUntil(() -> false, 1500);
        // Confirming without turning the wheel takes its current entry; the asserts after each
        // pick show which entry that is.
        Host.click(p.findViewById(R.id.button));
        assertTrue(host.runUntil(() -> host.current() == back, 5000));
    }


    static ListView list(View v) {
        // Depth-first in child order; returns the first ListView, used to find the option list
        // inside a dialog's window.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void aRepairContentIsWrittenThroughItsPickersWithAnUploadedPictureAndCountedOnTheBzwxForm() throws Exception {
        // With one picture in the gallery, the picker grid below holds exactly one item.
        host.galleryWithOnePicture("sign.png");
        Activity form = bzwx();

        // The path runs form, content list, content editor, then one picker per field, each
        // returning to its opener.
        click(R.id.layout_bx_content);
        assertTrue(host.runUntilScreen(BaoXiuContentActivity.class, 5000));
        Activity content = host.current();
        click(R.id.tv_add_baoxiu);
        assertTrue(host.runUntilScreen(BaoXiuContentEditActivity.class, 5000));
        Activity edit = host.current();
        click(R.id.layout_leibie);
        pick(WeiXiuTypeSelectActivity.class, edit);
        assertEquals("门头灯箱", text(edit, R.id.tv_type_value));
        click(R.id.layout_chicun);
        // The size picked here is not shown in an assert; it reaches the server as "1米以下" in the
        // stored attrs.
        pick(WxContentSelectActivity.class, edit);
        click(R.id.layout_baoxiu_xianxiang);
        pick(WxContentSelectActivity.class, edit);
        assertEquals("不亮", text(edit, R.id.tv_baoxiu_xianxiang_value));
        ((EditText) edit.findViewById(R.id.tv_tv_baoxiu_num_value)).setText("2");
        ((EditText) edit.findViewById(R.id.et_demand)).setText("更换灯管");

        click(R.id.layout_baoxiu_pic);
        assertTrue(host.runUntilScreen(BaoXiuPicActivity.class, 5000));
        click(R.id.layout_yuanshi);
        // The pictures screen opens an option sheet as a dialog; the wait lasts until its list
        // view exists.
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing() && list(host.dialog().getWindow().getDecorView()) != null, 10000));
        ListView sheet = list(host.dialog().getWindow().getDecorView());
        // Position 1 of the sheet leads to the image picker screen asserted next.
        sheet.performItemClick(sheet.getAdapter().getView(1, null, sheet), 1, 1);
        assertTrue(host.runUntilScreen(ImagePickerActivity.class, 5000));
        GridView grid = host.current().findViewById(R.id.gv_media);
        assertTrue(host.runUntil(() -> grid.getAdapter().getCount() == 1, 5000));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Committing the chosen picture starts its upload; the bottom bar showing on the pictures
        // screen marks it done.
        click(R.id.tv_commit);
        assertTrue(host.runUntil(() -> host.current() instanceof BaoXiuPicActivity && host.current().findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE, 20000));
        click(R.id.button_right);
        assertTrue(host.runUntil(() -> host.current() == edit, 5000));
        // The editor now counts one picture.
        assertEquals("1", text(edit, R.id.tv_tv_baoxiu_pic_value));
        assertTrue(host.quiet(20000));
        // Saving the content returns to the content list, whose data must then hold one row.
        click(R.id.button);
        assertTrue(host.runUntil(() -> host.current() == content, 10000));
        RecyclerView rows = content.findViewById(R.id.rv_list);
        assertTrue(host.runUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1, 10000));
        click(R.id.tv_button);
        assertTrue(host.runUntil(() -> host.current() == form, 5000));
        // The form counts one reported item.
        assertEquals("已报1项", text(form, R.id.tv_bx_detail_value));

        JsonObject groups = state().getAsJsonObject("bswxGroups");
        // Repair groups are keyed by order id; after the reset only this test's order exists, so
        // the first key is it.
        JsonArray g = groups.getAsJsonArray(groups.keySet().iterator().next());
        assertEquals(1, g.size());
        // The attrs keep a fixed order, and a field never picked, the install method, is still
        // sent with an empty value.
        assertEquals("[{\"key\":\"维修类别\",\"value\":\"门头灯箱\"},{\"key\":\"安装方式\",\"value\":\"\"},{\"key\":\"尺寸\",\"value\":\"1米以下\"},"
                + "{\"key\":\"报修现象\",\"value\":\"不亮\"},{\"key\":\"报修数量\",\"value\":\"2\"},{\"key\":\"施工要求\",\"value\":\"更换灯管\"}]",
                g.get(0).getAsJsonObject().get("attrs").toString());
        assertEquals(1, g.get(0).getAsJsonObject().getAsJsonArray("pics").size());
    }

    @Test
    public void theBzwxFormsRefuseWhatIsMissing() {
        Activity form = bzwx();
        // The submit checks fields in order, store name before address, so each toast appears only
        // once the field before it is filled.
        click(R.id.button);
        assertTrue(toast("请填写店铺名称"));
        ((EditText) form.findViewById(R.id.tv_dp_value)).setText("示例门店");
        click(R.id.button);
        assertTrue(toast("请设置店铺详细地址"));

        click(R.id.layout_fzr_content); // the contacts: the on-site contact first
        assertTrue(host.runUntilScreen(BzwxChargePersonActivity.class, 5000));
        // Saving the contacts screen empty is refused before anything returns to the form.
        click(R.id.button);
        assertTrue(toast("请填写现场联系人姓名"));

        // Going back without saving leaves the form's contacts unset.
        Host.click(host.current().findViewById(R.id.nav_bar_back));
        assertTrue(host.runUntil(() -> host.current() == form, 5000));
        click(R.id.layout_yz_yaoqiu); // acceptance: "其他" chosen without its text
        assertTrue(host.runUntilScreen(CacClaimActivity.class, 5000));
        Activity cac = host.current();
        ViewGroup items = cac.findViewById(R.id.layout_cac);
        // The acceptance options are added as four child views once loaded; index 3 is the last of
        // them.
        assertTrue(host.runUntil(() -> items.getChildCount() == 4, 10000));
        Host.click(items.getChildAt(3));
        click(R.id.button);
        assertTrue(toast("请填写您要求的图片类型"));
    }

    @Test
    public void theOlderEditFormShowsTheOrderAndRefusesASubmitWithoutPictures() {
        Activity edit = open(OrderMessageEditActivity.class, "id", "20240001");
        assertTrue(host.runUntil(() -> "示例门店一号店".equals(text(edit, R.id.tvStoreName)), 10000));
        assertEquals("4小时响应", text(edit, R.id.tv_sendServiceTime));
        // The picture count comes from the order the screen loaded.
        assertEquals("1张", text(edit, R.id.photoIds));
        // Submitting before any new picture is chosen is refused with a toast.
        click(R.id.tv_commit_audit_change);
        assertTrue(toast("请选择上传的图片"));
    }

    @Test
    public void theWorkerMapListsTheOrdersWorkers() {
        // This screen reads its key as "orderId", unlike the "id" of the edit form.
        Activity map = open(WorkerMapActivity.class, "orderId", "20240002"); // as the search list's "实时位置" opens it
        RecyclerView workers = map.findViewById(R.id.worker_layout);
        assertTrue(host.runUntil(() -> workers.getAdapter().getItemCount() == 1, 10000));
        // Laid out by hand so the adapter binds row 0 before its view holder is read.
        workers.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        workers.layout(0, 0, 480, 800);
        assertEquals("赵师傅", ((TextView) workers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_worker_name)).getText().toString());
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static View row(RecyclerView rv, int i) {
        // Lays the list out at 480 by 800 so the holder at position i exists; a row outside that
        // height has no holder and the call fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A finger's tap on a row, as the rows' touch listener reads it. */
    static void tap(RecyclerView rv, int i) {
        // childId 0 means the row itself, as no view has id 0.
        tap(rv, i, 0);
    }

    /** A finger's tap on a row, or on one of its views. */
    static void tap(RecyclerView rv, int i, int childId) {
        // The touch goes through the list so its item touch listener, not a click listener,
        // handles it.
        Host.touch(rv, childId == 0 ? row(rv, i) : row(rv, i).findViewById(childId));
    }

    @Test
    public void theBzwxOrderIsFilledThroughItsScreensAndPlaced() {
        host.located();
        Activity form = bzwx();
        // Not asserted; only gives the form time to settle.
        host.quiet(10000);
        // The reset stub holds a single order id, the one this form was given.
        String id = state().getAsJsonObject("orderIds").keySet().iterator().next();
        // Writes a repair group for this order straight into the stub, skipping the content
        // screens covered by the first test. Its phenomenon and count become the order's
        // description "不亮 2处".
        Host.post("/__stub/state", "{\"bswxGroups\":{\"" + id + "\":[{\"groupId\":\"g1\",\"attrs\":[{\"key\":\"维修类别\",\"value\":\"门头灯箱\"},"
                + "{\"key\":\"报修现象\",\"value\":\"不亮\"},{\"key\":\"报修数量\",\"value\":\"2\"},{\"key\":\"施工要求\",\"value\":\"更换灯管\"}],\"pics\":[]}]}}");
        type(form, R.id.tv_dp_value, "示例门店");
        // The form also carries a height field, filled here with 3.
        type(form, R.id.tv_height_value, "3");

        click(R.id.layout_address); // the place nearest the device, confirmed
        assertTrue(host.runUntilScreen(ConstructionSiteSearchActivity.class, 5000));
        Activity site = host.current();
        RecyclerView places = site.findViewById(R.id.message_recl);
        assertTrue(host.runUntil(() -> places.getAdapter().getItemCount() > 0, 10000));
        // Clicking row 0 chooses the nearest place, and tv_cer confirms it.
        Host.click(row(places, 0));
        click(R.id.tv_cer);
        assertTrue(host.runUntil(() -> host.current() == form, 5000));
        assertEquals("陆家嘴世纪大道", text(form, R.id.tv_address_value));

        click(R.id.layout_sm_time);
        assertTrue(host.runUntilScreen(BaoXiuTimeActivity.class, 5000));
        Activity time = host.current();
        assertTrue(host.runUntil(() -> { // a tap before the slots are in only shows a toast
            // Clicks only while the time screen is current, so no click lands on the form after it
            // has returned.
            if (host.current() == time) Host.click(time.findViewById(R.id.button));
            return host.current() == form;
        }, 10000));
        click(R.id.layout_pingpai_name);
        assertTrue(host.runUntilScreen(ShopListActivity.class, 5000));
        RecyclerView shops = host.current().findViewById(R.id.rv_list);
        // The shop list returns two shops; tapping the first chooses it and goes back to the form.
        assertTrue(host.runUntil(() -> shops.getAdapter().getItemCount() == 2, 10000));
        tap(shops, 0);
        assertTrue(host.runUntil(() -> host.current() == form, 10000));
        click(R.id.layout_dbgs);
        // Two wheel pickers use the same screen class; the second sets the field that reads "是".
        pick(WxContentSelectActivity.class, form);
        click(R.id.layout_ban_zhenng);
        pick(WxContentSelectActivity.class, form);
        assertEquals("是", text(form, R.id.tv_bz_value));
        click(R.id.layout_yz_yaoqiu); // the required pictures come chosen
        assertTrue(host.runUntilScreen(CacClaimActivity.class, 5000));
        ViewGroup items = host.current().findViewById(R.id.layout_cac);
        assertTrue(host.runUntil(() -> items.getChildCount() == 4, 10000));
        // Confirming unchanged keeps the preselected pictures, sent as "YS01,YS02".
        click(R.id.button);
        assertTrue(host.runUntil(() -> host.current() == form, 5000));
        click(R.id.layout_fzr_content);
        assertTrue(host.runUntilScreen(BzwxChargePersonActivity.class, 5000));
        Activity people = host.current();
        type(people, R.id.local_principal_name, "李四");
        type(people, R.id.local_principal_phone, "13900000001");
        type(people, R.id.principal_name, "张三");
        type(people, R.id.principal_phone, "13800000000");
        click(R.id.button);
        assertTrue(host.runUntil(() -> host.current() == form, 5000));
        // With all four contact fields filled, the form reads "已选择".
        assertEquals("已选择", text(form, R.id.tv_fzr_value));

        click(R.id.layout_bx_content); // the repair content, looked at in its detail
        assertTrue(host.runUntilScreen(BaoXiuContentActivity.class, 5000));
        Activity content = host.current();
        RecyclerView rows = content.findViewById(R.id.rv_list);
        // The adapter count alone could include a placeholder row, so the data size is checked
        // too.
        assertTrue(host.runUntil(() -> rows.getAdapter().getItemCount() == 1 && ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1, 10000));
        // The content part of a row opens its detail.
        Host.click(row(rows, 0).findViewById(R.id.layout_content));
        assertTrue(host.runUntilScreen(BaoXiuContentDetailActivity.class, 5000));
        Activity detail = host.current();
        assertTrue(host.runUntil(() -> "更换灯管".equals(text(detail, R.id.tv_desc)), 10000));
        // The detail shows three base-info rows, while the requirement text appears in tv_desc.
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.layout_attrBaseInfo)).getChildCount());
        Host.click(detail.findViewById(R.id.nav_bar_back));
        assertTrue(host.runUntil(() -> host.current() == content, 5000));
        click(R.id.tv_button);
        assertTrue(host.runUntil(() -> host.current() == form, 5000));

        click(R.id.button);
        // Submitting places the order under the same id the form was given at start.
        assertTrue(host.runUntil(() -> state().getAsJsonObject("orders").has(id), 10000));
        JsonObject order = state().getAsJsonObject("orders").getAsJsonObject(id);
        assertEquals("示例门店", order.get("storeName").getAsString());
        assertEquals("陆家嘴世纪大道", order.get("workAddress").getAsString());
        assertEquals("YS01,YS02", order.get("cacClaim").getAsString());
        assertEquals("不亮 2处", order.get("workDescription").getAsString());
        // A dialog shows once the order is placed.
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing(), 5000));
    }

    @Test
    public void theOlderEditFormChangesTheOrderWithANewPicture() throws Exception {
        host.galleryWithOnePicture("sign.png");
        String day = LocalDate.now().plusDays(1).toString(); // an order planned for tomorrow
        // The later assert expects this same date followed by "白天", so the date is computed once
        // here.
        Host.post("/__stub/state", "{\"orders\":{\"20240001\":{\"workStartTime\":\"" + day + " 09:00\"}}}");
        Activity edit = open(OrderMessageEditActivity.class, "id", "20240001");
        assertTrue(host.runUntil(() -> "示例门店一号店".equals(text(edit, R.id.tvStoreName)), 10000));
        // This row opens the picture chooser.
        click(R.id.ll_repair_photo);
        assertTrue(host.runUntilScreen(ChooseImagesActivity.class, 5000));
        Activity choose = host.current();
        BGASortableNinePhotoLayout grid = choose.findViewById(R.id.snpl_moment_add_photos);
        // The grid's last child is clicked to add a picture, which leads to the device's picture
        // grid.
        Host.click(grid.getChildAt(grid.getChildCount() - 1));
        handIn();
        // Back on the chooser, the grid holds the one uploaded picture.
        assertTrue(host.runUntil(() -> host.current() == choose && grid.getData() != null && grid.getData().size() == 1, 20000));
        host.quiet(10000);
        // The right nav text confirms the chosen pictures and returns to the edit form.
        click(R.id.nav_text_right);
        assertTrue(host.runUntil(() -> host.current() == edit, 5000));
        assertEquals("1张", text(edit, R.id.photoIds));
        // The pictures are saved before submitting, to prove the submit replaced them.
        String before = state().getAsJsonObject("orders").getAsJsonObject("20240001").getAsJsonArray("workSitePictures").toString();
        click(R.id.tv_commit_audit_change);
        // The latest toast is used as the failure message, so a failing run shows what appeared
        // instead.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), toast("提交成功"));
        JsonObject order = state().getAsJsonObject("orders").getAsJsonObject("20240001");
        assertEquals(1, order.getAsJsonArray("workSitePictures").size());
        assertFalse(before.equals(order.getAsJsonArray("workSitePictures").toString()));
        // The start keeps its date, followed by "白天".
        assertEquals(day + " 白天", order.get("workStartTime").getAsString());
    }

    /** On the device's picture grid: the gallery's one picture, confirmed. */
    void handIn() {
        assertTrue(host.runUntilScreen(HandinPicActivity.class, 5000));
        GridView cells = host.current().findViewById(R.id.gridview);
        // The grid fills in two cells; position 1 is the gallery's picture.
        assertTrue(host.runUntil(() -> cells.getAdapter().getCount() == 2, 10000));
        cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
        // ok confirms the choice and returns to the chooser.
        click(R.id.ok);
    }

    @Test
    public void theOlderWorkerCardShowsItsWorker() {
        // This card reads its key as "workId".
        Activity card = open(WorkerDetailActivity.class, "workId", "w1");
        assertTrue(host.runUntil(() -> "赵师傅".equals(text(card, R.id.tv_name)), 10000));
        assertEquals("接单量：120", text(card, R.id.tv_num));
    }

    @Test
    public void theOlderAcceptanceFormSetsThePlatformsFormAndRefusesTheCompanysWithoutAPicture() {
        Activity form = host.start(CheckFormActivity.class, null);
        // The company form shows its image view for a picture to be chosen, and submitting without
        // one is refused.
        click(R.id.companyFormView);
        assertTrue(host.runUntil(() -> form.findViewById(R.id.companyImageView).getVisibility() == View.VISIBLE, 10000));
        click(R.id.checkform_submit);
        assertTrue(toast("请选择验收单的图片文件"));
        click(R.id.miteviaFormView);
        // The platform form puts a tag on its image view once loaded and shows the button.
        assertTrue(host.runUntil(() -> form.findViewById(R.id.miteviaImageView).getTag() != null, 10000));
        assertEquals(View.VISIBLE, form.findViewById(R.id.button).getVisibility());
        click(R.id.checkform_submit);
        assertTrue(host.runUntil(() -> state().has("invReports") && state().getAsJsonObject("invReports").has("13800000000"), 10000));
        // The report is stored under the user's account, with type 1 for the platform form.
        assertEquals(1, state().getAsJsonObject("invReports").getAsJsonObject("13800000000").get("type").getAsInt());
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing(), 5000));
        host.dialog().cancel();
        // Cancelling the result dialog finishes the form.
        assertTrue(host.runUntil(form::isFinishing, 5000));
    }

    @Test
    public void theOlderOrderListShowsATabsOrdersAndTheSearchListThePlaces() {
        // After setUp's login, the current screen is a FragmentActivity that can host the
        // fragment.
        FragmentActivity main = (FragmentActivity) host.current();
        OrderItem item = new OrderItem();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, item).commitNow();
        RecyclerView orders = item.getView().findViewById(R.id.rv_list);
        host.quiet(10000);
        // The default tab lists no orders; the other tab clicked next lists one.
        assertEquals(0, ((BaseQuickAdapter<?, ?>) orders.getAdapter()).getData().size());
        Host.click(item.getView().findViewById(R.id.lay_daiyanshou));
        assertTrue(host.runUntil(() -> ((BaseQuickAdapter<?, ?>) orders.getAdapter()).getData().size() == 1, 10000));
        assertEquals("示例门店三号店", ((TextView) row(orders, 0).findViewById(R.id.tv_name)).getText().toString());

        Bundle b = new Bundle();
        b.putString("keyWord", "广场");
        b.putString("provinceName", "上海");
        Intent i = new Intent();
        i.putExtra("bundle", b);
        // The search list reads its keyword and province from the "bundle" extra.
        Activity search = host.start(SearchListActivity.class, i);
        RecyclerView places = search.findViewById(R.id.rv_list);
        assertTrue(host.runUntil(() -> ((BaseQuickAdapter<?, ?>) places.getAdapter()).getData().size() == 1, 10000));
        assertEquals("人民广场", ((TextView) row(places, 0).findViewById(R.id.storeName)).getText().toString());
        tap(places, 0, R.id.place); // the address is a child view that does nothing; the name opens the place on the map
        host.step();
        // Still on the search list, so tapping the address opened nothing.
        assertTrue(host.current() == search);
        tap(places, 0, R.id.storeName);
        assertTrue(host.runUntilScreen(MarkerActivity.class, 10000));
        // The map screen receives the chosen place as a Parcelable "bean" in its "bundle" extra.
        assertEquals("人民广场", ((PoiItem) host.current().getIntent().getBundleExtra("bundle").getParcelable("bean")).getTitle());
        host.current().finish();
        host.step();
        assertTrue(host.start(SearchListActivity.class, new Intent()).isFinishing()); // no keyword: nothing to search
    }
}
