package com.mitevia.qcsuser.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.mitevia.qcsuser.ui.order.OrderMessageEditActivity;
import com.mitevia.qcsuser.ui.order.WorkerMapActivity;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The screens from older versions, started by their intents as their code expects. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    final Host host = new Host();

    @Before
    public void setUp() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
        host.login("13800000000", "123456");
    }

    static JsonObject state() {
        return JsonParser.parseString(Host.server("GET", "/__stub/state")).getAsJsonObject();
    }

    boolean toast(String text) {
        return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Taps the view with that id that the user sees (an empty list's hidden placeholder may share the id). */
    void click(int id) {
        Host.click(shown(host.current().getWindow().getDecorView(), id));
        host.step();
    }

    static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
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
        b.putSerializable("bean", new ReleaseType("2", "标识维修", 0));
        Intent i = new Intent();
        i.putExtra("bundle", b);
        Activity form = host.start(BzwxActivity.class, i);
        assertTrue(host.runUntil(() -> state().getAsJsonObject("orderIds").size() > 0, 10000));
        return form;
    }

    /** Confirms a wheel picker once its list has come in; back on the screen that opened it. */
    void pick(Class<? extends Activity> picker, Activity back) {
        assertTrue(host.runUntilScreen(picker, 5000));
        Activity p = host.current();
        host.runUntil(() -> false, 1500);
        Host.click(p.findViewById(R.id.button));
        assertTrue(host.runUntil(() -> host.current() == back, 5000));
    }

    static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void aRepairContentIsWrittenThroughItsPickersWithAnUploadedPictureAndCountedOnTheBzwxForm() throws Exception {
        File pic = new File(host.app().getFilesDir(), "sign.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RoboCursor media = new RoboCursor();
        media.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA));
        media.setResults(new Object[][]{{pic.getAbsolutePath()}});
        shadowOf(host.app().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
        Activity form = bzwx();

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
        pick(WxContentSelectActivity.class, edit);
        click(R.id.layout_baoxiu_xianxiang);
        pick(WxContentSelectActivity.class, edit);
        assertEquals("不亮", text(edit, R.id.tv_baoxiu_xianxiang_value));
        ((EditText) edit.findViewById(R.id.tv_tv_baoxiu_num_value)).setText("2");
        ((EditText) edit.findViewById(R.id.et_demand)).setText("更换灯管");

        click(R.id.layout_baoxiu_pic);
        assertTrue(host.runUntilScreen(BaoXiuPicActivity.class, 5000));
        click(R.id.layout_yuanshi);
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing() && list(host.dialog().getWindow().getDecorView()) != null, 10000));
        ListView sheet = list(host.dialog().getWindow().getDecorView());
        sheet.performItemClick(sheet.getAdapter().getView(1, null, sheet), 1, 1);
        assertTrue(host.runUntilScreen(ImagePickerActivity.class, 5000));
        GridView grid = host.current().findViewById(R.id.gv_media);
        assertTrue(host.runUntil(() -> grid.getAdapter().getCount() == 1, 5000));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(R.id.tv_commit);
        assertTrue(host.runUntil(() -> host.current() instanceof BaoXiuPicActivity && host.current().findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE, 20000));
        click(R.id.button_right);
        assertTrue(host.runUntil(() -> host.current() == edit, 5000));
        assertEquals("1", text(edit, R.id.tv_tv_baoxiu_pic_value));

        click(R.id.button);
        assertTrue(host.runUntil(() -> host.current() == content, 10000));
        RecyclerView rows = content.findViewById(R.id.rv_list);
        assertTrue(host.runUntil(() -> rows.getAdapter().getItemCount() == 1, 10000));
        click(R.id.tv_button);
        assertTrue(host.runUntil(() -> host.current() == form, 5000));
        assertEquals("已报1项", text(form, R.id.tv_bx_detail_value));

        JsonObject groups = state().getAsJsonObject("bswxGroups");
        JsonArray g = groups.getAsJsonArray(groups.keySet().iterator().next());
        assertEquals(1, g.size());
        assertEquals("[{\"key\":\"维修类别\",\"value\":\"门头灯箱\"},{\"key\":\"安装方式\",\"value\":\"\"},{\"key\":\"尺寸\",\"value\":\"1米以下\"},"
                + "{\"key\":\"报修现象\",\"value\":\"不亮\"},{\"key\":\"报修数量\",\"value\":\"2\"},{\"key\":\"施工要求\",\"value\":\"更换灯管\"}]",
                g.get(0).getAsJsonObject().get("attrs").toString());
        assertEquals(1, g.get(0).getAsJsonObject().getAsJsonArray("pics").size());
    }

    @Test
    public void theBzwxFormsRefuseWhatIsMissing() {
        Activity form = bzwx();
        click(R.id.button);
        assertTrue(toast("请填写店铺名称"));
        ((EditText) form.findViewById(R.id.tv_dp_value)).setText("示例门店");
        click(R.id.button);
        assertTrue(toast("请设置店铺详细地址"));

        click(R.id.layout_fzr_content); // the contacts: the on-site contact first
        assertTrue(host.runUntilScreen(BzwxChargePersonActivity.class, 5000));
        click(R.id.button);
        assertTrue(toast("请填写现场联系人姓名"));

        Host.click(host.current().findViewById(R.id.nav_bar_back));
        assertTrue(host.runUntil(() -> host.current() == form, 5000));
        click(R.id.layout_yz_yaoqiu); // acceptance: "其他" chosen without its text
        assertTrue(host.runUntilScreen(CacClaimActivity.class, 5000));
        Activity cac = host.current();
        ViewGroup items = cac.findViewById(R.id.layout_cac);
        assertTrue(host.runUntil(() -> items.getChildCount() == 4, 10000));
        items.getChildAt(3).performClick();
        click(R.id.button);
        assertTrue(toast("请填写您要求的图片类型"));
    }

    @Test
    public void theOlderEditFormShowsTheOrderAndRefusesASubmitWithoutPictures() {
        Bundle b = new Bundle();
        b.putString("id", "20240001");
        Intent i = new Intent();
        i.putExtra("bundle", b);
        Activity edit = host.start(OrderMessageEditActivity.class, i);
        assertTrue(host.runUntil(() -> "示例门店一号店".equals(text(edit, R.id.tvStoreName)), 10000));
        assertEquals("4小时响应", text(edit, R.id.tv_sendServiceTime));
        assertEquals("1张", text(edit, R.id.photoIds));
        click(R.id.tv_commit_audit_change);
        assertTrue(toast("请选择上传的图片"));
    }

    @Test
    public void theWorkerMapListsTheOrdersWorkers() {
        Intent i = new Intent();
        i.putExtra("orderId", "20240002");
        Activity map = host.start(WorkerMapActivity.class, i);
        RecyclerView workers = map.findViewById(R.id.worker_layout);
        assertTrue(host.runUntil(() -> workers.getAdapter().getItemCount() == 1, 10000));
        workers.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        workers.layout(0, 0, 480, 800);
        assertEquals("赵师傅", ((TextView) workers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_worker_name)).getText().toString());
    }
}
