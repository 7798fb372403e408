/*
 * Drives the evaluation and dispute screens under Robolectric and then reads the server's stored
 * data back, so each test checks both what the screen shows and what was saved. Each test begins
 * with reset() on the shared ActHost, whose Host is also the JUnit rule. The evaluation test opens
 * the screen for order 20240004 and shows that a worker rating of 2 is refused with a toast. The
 * evaluation is then saved once the rating is 5 and a tag is tapped. The dispute test goes from
 * the user centre to the dispute list, applies from tab 0, then opens the dispute from tab 1 to
 * add evidence and close it, with row() and takePhoto() holding the steps both halves share.
 */
package com.mitevia.qcsuser.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.takevideo.CameraActivity;
import com.mitevia.qcsuser.ui.dispute.ApplyDisputeActivity;
import com.mitevia.qcsuser.ui.dispute.ApplyDisputeDetailActivity;
import com.mitevia.qcsuser.ui.dispute.DisputeBuChongActivity;
import com.mitevia.qcsuser.ui.dispute.DisputeListActivity;
import com.mitevia.qcsuser.ui.order.EvaluateWorkerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Evaluating the worker of a finished order, and the disputes: list, apply, add evidence, close. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateAndDisputeTest {
    /**
     * One ActHost per test instance; its host field is republished below as the rule, so the Host
     * that JUnit prepares is the same one the helper drives.
     */
    private final ActHost a = new ActHost();
    /**
     * JUnit only accepts public fields as rules, which is why the helper's host is exposed again
     * here.
     */
    @Rule
    public final Host host = a.host;

    @Before
    public void reset() {
        // Called before every test. The dispute test treats the first key of disputes as its own
        // new dispute, which holds only if no earlier dispute is left in the data.
        a.reset();
    }

    @Test
    public void aLowRatingNeedsWordsThenTheEvaluationIsSaved() {
        // After login the evaluation screen is started directly, with orderId wrapped in a Bundle
        // passed under the extra named bundle.
        a.host.login("13800000000", "123456");
        Bundle b = new Bundle();
        b.putString("orderId", "20240004");
        EvaluateWorkerActivity e = a.host.start(EvaluateWorkerActivity.class, new Intent().putExtra("bundle", b));
        LinearLayout tags = e.findViewById(R.id.lin_worker);
        // The tag row fills in later, so the test waits up to 20 seconds for a first child; the
        // tag tapped below must exist by then.
        assertTrue(a.host.runUntil(() -> tags.getChildCount() > 0, 20000));
        ((SimpleRatingBar) e.findViewById(R.id.workerLevel)).setRating(2);
        ((SimpleRatingBar) e.findViewById(R.id.serverLevel)).setRating(5);
        // With the worker rating at 2 and nothing else given, submitting must be refused with the
        // toast asking for the user's thoughts on the worker.
        Host.click(e.findViewById(R.id.submit));
        assertTrue(a.toast("请输入对师傅的想法"));
        ((SimpleRatingBar) e.findViewById(R.id.workerLevel)).setRating(5);
        // The second submit differs from the first in two ways: the worker rating is now 5 and the
        // tag labelled 专业 has been tapped.
        Host.click(ActHost.find(tags, "专业"));
        Host.click(e.findViewById(R.id.submit));
        // The latest toast is the failure message, so a failed run shows what the screen said
        // instead.
        assertTrue(a.lastToast(), a.toast("感谢您对师傅的工作给予的评价!"));
        // The stored order must now carry isEvaluate 1, and its evaluation's evaluateStr must be
        // w51.
        assertEquals(1, ActHost.order("20240004").get("isEvaluate").getAsInt());
        assertEquals("w51", ActHost.order("20240004").getAsJsonObject("evaluation").get("evaluateStr").getAsString());
    }

    /** A row of the list's tab: tab 0 rows show the apply bar, tab 1 rows the dispute's progress bar. */
    private android.view.View row(int page) {
        // Assumes the dispute list is the current screen; the cast fails on any other screen.
        DisputeListActivity l = (DisputeListActivity) a.host.current();
        ((android.support.v4.view.ViewPager) l.findViewById(R.id.vp_dispute)).setCurrentItem(page);
        // A row belongs to the requested tab only when that tab's bar is present in it and
        // VISIBLE: rl_unapply_bottom for tab 0, layout_apply_bottom otherwise.
        int bar = page == 0 ? R.id.rl_unapply_bottom : R.id.layout_apply_bottom;
        // A one-element array lets the lambda store the found row, because lambdas capture only
        // effectively final locals.
        android.view.View[] row = new android.view.View[1];
        // Rescans on each poll and keeps the last matching row seen. runUntil's result is ignored
        // because the assertion below gives a message naming the page.
        a.host.runUntil(() -> {
            // ViewPager keeps neighbouring pages attached, so every nested RecyclerView is
            // searched, not only the one on the selected page.
            for (RecyclerView r : views(l.findViewById(R.id.vp_dispute)))
                for (int i = 0; i < r.getChildCount(); i++) {
                    android.view.View b = r.getChildAt(i).findViewById(bar);
                    if (b != null && b.getVisibility() == android.view.View.VISIBLE) row[0] = r.getChildAt(i);
                }
            return row[0] != null;
        }, 20000);
        assertTrue("no rows on page " + page, row[0] != null);
        return row[0];
    }

    /**
     * Depth-first collection of RecyclerViews under v. It does not descend into a RecyclerView it
     * finds, and a plain View gives an empty list.
     */
    private static java.util.List<RecyclerView> views(android.view.View v) {
        java.util.List<RecyclerView> l = new java.util.ArrayList<>();
        if (v instanceof RecyclerView) l.add((RecyclerView) v);
        else if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) l.addAll(views(((android.view.ViewGroup) v).getChildAt(i)));
        return l;
    }

    /** The add cell's sheet, item "拍照": with the permissions granted the camera screen opens; the user leaves it. */
    private void takePhoto(Activity screen) {
        // Waits until the picture grid's adapter has at least one cell, then uses its last cell,
        // which is the add cell.
        GridView grid = screen.findViewById(R.id.gv_add_pic);
        assertTrue(a.host.runUntil(() -> grid.getAdapter().getCount() > 0, 20000));
        // getView with a null convertView builds a fresh cell, so the click does not depend on the
        // grid having laid out its children.
        Host.click(grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.iv_waitOrder));
        // Finds the 拍照 text in the sheet, then climbs its parents to the view that sits directly
        // in the ListView, because performItemClick needs the list's own item view.
        android.view.View item = ActHost.find(a.dialogWith("拍照").getWindow().getDecorView(), "拍照");
        while (!(item.getParent() instanceof ListView)) item = (android.view.View) item.getParent();
        ((ListView) item.getParent()).performItemClick(item, 0, 0);
        // The camera screen is closed at once without taking a picture. The test then waits until
        // the calling screen is current again, so the following steps act on that screen.
        assertTrue(a.host.runUntilScreen(CameraActivity.class, 20000));
        a.host.current().finish();
        assertTrue(a.host.runUntil(() -> a.host.current() == screen, 20000));
    }

    @Test
    public void aDisputeIsAppliedForFromTheListThenEvidenceIsAddedAndItIsClosed() {
        Activity main = a.host.login("13800000000", "123456");
        Host.click(main.findViewById(R.id.tab_message)); // the user centre
        // The host's log is the failure message, so a missing user-centre entry shows what
        // happened in the meantime.
        assertTrue(a.host.log.toString(), a.host.runUntil(() -> main.findViewById(R.id.user_dispute_Lay) != null, 20000));
        Host.click(main.findViewById(R.id.user_dispute_Lay));
        assertTrue(a.host.runUntilScreen(DisputeListActivity.class, 20000));
        // The apply bar of a tab 0 row opens the application screen for that row's order.
        Host.click(row(0).findViewById(R.id.rl_unapply_bottom));
        assertTrue(a.host.runUntilScreen(ApplyDisputeActivity.class, 20000));
        Activity apply = a.host.current();
        // The camera is left without a picture. The later toast asking for a description or
        // screenshot shows that this attempt added no evidence.
        takePhoto(apply);
        Host.click(apply.findViewById(R.id.tv_submit));
        // The type is checked first: with no type chosen, submitting is refused before the
        // description is looked at.
        assertTrue(a.toast("请选择纠纷类型"));
        Host.click(apply.findViewById(R.id.ll_get_red_bag));
        // The type sheet is found by its 费用争议 entry; that entry is tapped, then the choice is
        // confirmed with tv_tuichuqueding.
        Dialog types = a.dialogWith("费用争议");
        ActHost.click(types, "费用争议");
        Host.click(types.findViewById(R.id.tv_tuichuqueding));
        Host.click(apply.findViewById(R.id.tv_submit));
        // With a type chosen but no description or screenshot, submitting is refused again.
        assertTrue(a.toast("请填写纠纷描述或上传举证截图"));
        ((EditText) apply.findViewById(R.id.et_add_dispute_content)).setText("多收了材料费");
        Host.click(apply.findViewById(R.id.tv_submit));
        assertTrue(a.toast("提交成功"));
        // The new dispute is found as the first key of the stored disputes. After choosing 费用争议,
        // its disputeType must be 1.
        String orderId = ActHost.state().getAsJsonObject("disputes").keySet().iterator().next();
        assertEquals("1", ActHost.state().getAsJsonObject("disputes").getAsJsonObject(orderId).get("disputeType").getAsString());

        // After a successful submit the dispute list comes back, and the new dispute is looked for
        // on tab 1.
        assertTrue(a.host.runUntilScreen(DisputeListActivity.class, 20000));
        Host.click(row(1).findViewById(R.id.layout_apply_bottom));
        assertTrue(a.host.runUntilScreen(ApplyDisputeDetailActivity.class, 20000));
        // tv_buchong on the dispute detail opens the screen for adding evidence.
        Host.click(a.host.current().findViewById(R.id.tv_buchong));
        assertTrue(a.host.runUntilScreen(DisputeBuChongActivity.class, 20000));
        takePhoto(a.host.current());
        ((EditText) a.host.current().findViewById(R.id.et_add_dispute_content)).setText("补充：发票照片");
        Host.click(a.host.current().findViewById(R.id.tv_submit));
        assertTrue(a.toast("提交成功"));
        // Submitting the extra evidence returns to the dispute detail, which offers tv_close.
        assertTrue(a.host.runUntilScreen(ApplyDisputeDetailActivity.class, 20000));
        Host.click(a.host.current().findViewById(R.id.tv_close));
        ActHost.click(a.dialogWith("关闭纠纷"), "关闭纠纷");
        // After the close is confirmed, the test polls until the stored status is 2. The dispute's
        // disputeRecord must then hold exactly 2 entries.
        assertTrue(a.host.runUntil(() -> "2".equals(ActHost.state().getAsJsonObject("disputes").getAsJsonObject(orderId).get("status").getAsString()), 20000));
        assertEquals(2, ActHost.state().getAsJsonObject("disputes").getAsJsonObject(orderId).getAsJsonArray("disputeRecord").size());
    }
}
