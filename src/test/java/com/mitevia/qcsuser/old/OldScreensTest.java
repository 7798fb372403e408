package com.mitevia.qcsuser.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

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

    /** Taps the view with that id that the user sees: the page's own, not a list's placeholder row that shares the id. */
    void click(int id) {
        Host.click(shown(host.current().getWindow().getDecorView(), id));
        host.step();
    }

    static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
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
        b.putSerializable("bean", new ReleaseType("2", "标识维修", 0));
        Intent i = new Intent();
        i.putExtra("bundle", b);
        Activity form = host.start(BzwxActivity.class, i);
        assertTrue(host.runUntil(() -> state().has("orderIds") && state().getAsJsonObject("orderIds").size() > 0, 10000));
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

    /** The device's gallery: one picture. */
    public static class Gallery extends android.content.ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] c, String s, String[] a, String o) {
            android.database.MatrixCursor m = new android.database.MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            if (u.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) m.addRow(new Object[]{path});
            return m;
        }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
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
