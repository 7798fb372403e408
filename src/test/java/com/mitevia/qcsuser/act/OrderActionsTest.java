/*
 * Drives the order detail's bottom buttons under Robolectric and checks what the server stores
 * after each action. Every test starts with reset(), may reshape the data with ActHost.patch or
 * ActHost.setStatus, opens a detail with a.detail and taps buttons found by their labels. Actions
 * that need a reason follow one pattern: linear_xuanzhe_kuan opens the reason list, a reason is
 * picked by its text and tv_qudi confirms. Results are read back with ActHost.order, comparing the
 * status codes and saved fields such as reason texts and audits.
 */
package com.mitevia.qcsuser.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.orderDetail.OrderYSBTGActivity;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.order.EvaluateWorkerActivity;
import com.mitevia.qcsuser.ui.order.OrderEditNewActivity;
import com.mitevia.qcsuser.ui.signature.SignatureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Audit, cancel, edit, acceptance and the supplier's actions, from the order detail's bottom buttons. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {
    /**
     * One ActHost per test instance; its host is republished below as the public JUnit rule.
     */
    private final ActHost a = new ActHost();
    @Rule
    public final Host host = a.host;

    @Before
    public void reset() {
        // Called before every test, so each test begins from the same order data before any patch
        // or setStatus.
        a.reset();
    }

    @Test
    public void passingTheAuditPublishesTheOrder() {
        // Order 20240001 offers 审核通过 here; after the completion toast, its stored status must be
        // 100.
        a.detail("20240001");
        Host.click(a.button("审核通过"));
        assertTrue(a.toast("审核完成"));
        assertEquals("100", ActHost.order("20240001").get("status").getAsString());
    }

    @Test
    public void failingTheAuditSendsTheChosenReasonAndTheOrderBackToItsCreator() {
        // The patched orderStatuses entry for 080 gives its left button the label 审核不通过 and
        // identification buttonSHBTG080, so the detail offers that action.
        ActHost.patch("{\"orderStatuses\":{\"080\":{\"leftButton\":{\"buttonName\":\"审核不通过\",\"identification\":\"buttonSHBTG080\"}}}}");
        a.detail("20240001");
        Host.click(a.button("审核不通过"));
        Dialog d = a.dialogWith("请选择审核不通过原因");
        // linear_xuanzhe_kuan opens the reason list inside the dialog, and 无需维修 is picked from it
        // by its text.
        Host.click(d.findViewById(R.id.linear_xuanzhe_kuan));
        ActHost.click(d, "无需维修");
        ((EditText) d.findViewById(R.id.edit_shuru_neiren)).setText("门店已自行处理");
        Host.click(d.findViewById(R.id.tv_qudi));
        assertTrue(a.toast("操作成功"));
        // The order goes to 090. Its first audit keeps the typed remark, the reason text and
        // refuseType 2, the type stored for 无需维修 in this data.
        assertEquals("090", ActHost.order("20240001").get("status").getAsString());
        JsonObject audit = ActHost.order("20240001").getAsJsonArray("audits").get(0).getAsJsonObject();
        assertEquals("门店已自行处理", audit.get("remarks").getAsString());
        assertEquals("2", audit.get("refuseType").getAsString());
        assertEquals("无需维修", audit.get("reason").getAsString());
    }

    @Test
    public void cancellingWithAReasonCancelsTheOrderAndOtherReasonNeedsText() {
        a.detail("20240001");
        Host.click(a.button("取消订单"));
        Dialog d = a.dialogWith("请选择取消订单原因");
        Host.click(d.findViewById(R.id.linear_xuanzhe_kuan));
        // 其他原因 with no typed text is refused with the toast asking for the reason. A listed reason
        // such as 问题已自行解决 then goes through without any text.
        ActHost.click(d, "其他原因");
        Host.click(d.findViewById(R.id.tv_qudi));
        assertTrue(a.toast("尚未说明取消原因"));
        Host.click(d.findViewById(R.id.linear_xuanzhe_kuan));
        ActHost.click(d, "问题已自行解决");
        Host.click(d.findViewById(R.id.tv_qudi));
        assertTrue(a.toast("操作成功"));
        // Cancelling stores the status 900 and keeps the chosen reason text as cancelReason.
        assertEquals("900", ActHost.order("20240001").get("status").getAsString());
        assertEquals("问题已自行解决", ActHost.order("20240001").get("cancelReason").getAsString());
    }

    @Test
    public void editingTheOrderSavesTheNewContentAndPublishesIt() {
        // Before the detail opens, the order is patched to status 090 with dayCode 1, the state in
        // which this test expects the 修改订单 button.
        ActHost.patch("{\"orders\":{\"20240001\":{\"status\":\"090\",\"dayCode\":\"1\"}}}");
        a.detail("20240001");
        Host.click(a.button("修改订单"));
        // Waits for both the edit screen and a filled et_demand, so that clearing the field below
        // really empties a loaded value.
        assertTrue(a.host.runUntil(() -> a.host.current() instanceof OrderEditNewActivity
                && ((EditText) a.host.current().findViewById(R.id.et_demand)).getText().length() > 0, 20000));
        EditText demand = a.host.current().findViewById(R.id.et_demand);
        demand.setText("");
        Host.click(a.host.current().findViewById(R.id.button));
        // An empty repair description is refused with a toast before the edit is saved.
        assertTrue(a.toast("请输入报修内容"));
        demand.setText("门头灯箱和招牌都不亮");
        Host.click(a.host.current().findViewById(R.id.button));
        assertTrue(a.toast("提交成功"));
        // A successful edit leads back to MainActivity. The stored workDescription must hold the
        // new text, and the status must be 100.
        assertTrue(a.host.runUntilScreen(MainActivity.class, 20000));
        assertEquals("门头灯箱和招牌都不亮", ActHost.order("20240001").get("workDescription").getAsString());
        assertEquals("100", ActHost.order("20240001").get("status").getAsString());
    }

    @Test
    public void acceptingWithoutSignatureFinishesTheOrderAndOpensTheEvaluation() {
        // Order 20240003 offers 验收通过, whose sheet offers 无需签名 or 手写签名. Both paths here end in the
        // same confirmation dialog.
        a.detail("20240003");
        Host.click(a.button("验收通过"));
        ActHost.click(a.dialogWith("无需签名"), "无需签名");
        ActHost.click(a.dialogWith("确认本次服务已经到达验收标准?"), "确认");
        assertTrue(a.toast("验收完成"));
        // After 验收完成, the evaluation screen must open and the order must be stored as 500.
        assertTrue(a.host.runUntilScreen(EvaluateWorkerActivity.class, 20000));
        assertEquals("500", ActHost.order("20240003").get("status").getAsString());
    }

    @Test
    public void acceptingWithASignatureNeedsAStrokeThenUploadsItAndPassesTheOrderWithIt() {
        a.detail("20240003");
        Host.click(a.button("验收通过"));
        ActHost.click(a.dialogWith("手写签名"), "手写签名");
        assertTrue(a.host.runUntilScreen(SignatureActivity.class, 20000));
        Activity sign = a.host.current();
        // Confirming an untouched pad is refused with the toast asking for a handwritten
        // signature.
        Host.click(sign.findViewById(R.id.btn_confirm));
        assertTrue(a.toast("请在空白区域手写签名"));
        View pad = sign.findViewById(R.id.signature_pad);
        // One stroke is sent as down, move and up events that share downTime t. It runs from
        // (20,20) to (120,80) over 100 ms, with each eventTime at or after t.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 80, 0));
        Host.click(sign.findViewById(R.id.btn_confirm));
        ActHost.click(a.dialogWith("确认本次服务已经到达验收标准?"), "确认");
        assertTrue(a.toast("验收完成"));
        assertTrue(a.host.runUntilScreen(EvaluateWorkerActivity.class, 20000));
        JsonObject order = ActHost.order("20240003");
        assertEquals("500", order.get("status").getAsString());
        // The stored order's signatureId must be a key of the stored files, which links the
        // uploaded signature to the accepted order.
        assertTrue(ActHost.state().getAsJsonObject("files").has(order.get("signatureId").getAsString()));
        // A new SignatureActivity for another order starts blank, so confirming at once is refused
        // again and the earlier stroke does not carry over.
        Activity again = a.host.start(SignatureActivity.class, new Intent().putExtra("orderId", "20240001"));
        Host.click(again.findViewById(R.id.btn_confirm));
        assertTrue(a.toast("请在空白区域手写签名"));
    }

    @Test
    public void failingTheAcceptanceNeedsAReasonAndSendsTheOrderBackToWork() {
        a.detail("20240003");
        Host.click(a.button("验收不通过"));
        // Waits for the reason screen and for its list to hold exactly 3 reasons before anything
        // is tapped.
        assertTrue(a.host.runUntil(() -> a.host.current() instanceof OrderYSBTGActivity
                && ((ListView) a.host.current().findViewById(R.id.lv)).getCount() == 3, 20000));
        OrderYSBTGActivity reasons = (OrderYSBTGActivity) a.host.current();
        // Submitting with no reason chosen is refused with a toast.
        Host.click(reasons.findViewById(R.id.btn_submit));
        assertTrue(a.toast("请选择验收不通过的理由"));
        ListView lv = reasons.findViewById(R.id.lv);
        // Item 1 is chosen through performItemClick on a freshly built view, with position and id
        // both 1. With the typed remark, the stored checkReject description is 施工质量不合格 and the
        // status becomes 300.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        ((EditText) reasons.findViewById(R.id.et_reason)).setText("漏水未修好");
        Host.click(reasons.findViewById(R.id.btn_submit));
        assertTrue(a.toast("提交成功"));
        assertEquals("300", ActHost.order("20240003").get("status").getAsString());
        assertEquals("施工质量不合格", ActHost.order("20240003").getAsJsonObject("checkReject").get("description").getAsString());
    }

    @Test
    public void theSupplierTakesWorksAndPassesTheOrder() {
        // At status 082 the four labels are tapped in turn, so each button must be found after the
        // action before it.
        ActHost.setStatus("20240001", "082");
        a.detail("20240001");
        Host.click(a.button("接单"));
        Host.click(a.button("开始线下工作"));
        Host.click(a.button("竣工"));
        Host.click(a.button("验收通过"));
        // The final status 500 is polled for, up to 20 seconds, rather than read once. The stored
        // records must then mention 供应商竣工.
        assertTrue(a.host.runUntil(() -> "500".equals(ActHost.order("20240001").get("status").getAsString()), 20000));
        assertTrue(ActHost.order("20240001").get("records").toString().contains("供应商竣工"));
    }

    @Test
    public void theSupplierRejectsWithAReasonAndWithdrawsWithAnother() {
        ActHost.setStatus("20240001", "082");
        a.detail("20240001");
        Host.click(a.button("拒单"));
        Dialog d = a.dialogWith("请选择拒单原因");
        Host.click(d.findViewById(R.id.linear_xuanzhe_kuan));
        ActHost.click(d, "人手不足");
        Host.click(d.findViewById(R.id.tv_qudi));
        // The rejection is checked by polling for status 101, then by the supplierReason 人手不足.
        assertTrue(a.host.runUntil(() -> "101".equals(ActHost.order("20240001").get("status").getAsString()), 20000));
        assertEquals("人手不足", ActHost.order("20240001").get("supplierReason").getAsString());

        // The same order is moved to 350 and its detail reopened. The withdrawal's reason then
        // replaces supplierReason with 无法按时施工.
        ActHost.setStatus("20240001", "350");
        a.detail("20240001");
        Host.click(a.button("撤单"));
        d = a.dialogWith("请选择撤单原因");
        Host.click(d.findViewById(R.id.linear_xuanzhe_kuan));
        ActHost.click(d, "无法按时施工");
        Host.click(d.findViewById(R.id.tv_qudi));
        assertTrue(a.toast("撤单成功"));
        assertEquals("无法按时施工", ActHost.order("20240001").get("supplierReason").getAsString());
    }

    @Test
    public void theSuppliersFailedAcceptanceGoesThroughTheReasonScreenToOrderNotPass() {
        // At 460, 验收不通过 leads to the same 3-reason screen. Here the first reason is chosen with no
        // typed text, and the submit still goes through, ending at status 350.
        ActHost.setStatus("20240001", "460");
        a.detail("20240001");
        Host.click(a.button("验收不通过"));
        assertTrue(a.host.runUntil(() -> a.host.current() instanceof OrderYSBTGActivity
                && ((ListView) a.host.current().findViewById(R.id.lv)).getCount() == 3, 20000));
        ListView lv = a.host.current().findViewById(R.id.lv);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Host.click(a.host.current().findViewById(R.id.btn_submit));
        assertTrue(a.host.runUntil(() -> "350".equals(ActHost.order("20240001").get("status").getAsString()), 20000));
    }
}
