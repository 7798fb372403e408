/*
 * Exercises the quote screen of one order under Robolectric. quote() opens the detail, waits for
 * the quote header, opens BaoJiaDetailsActivity and waits until its total reads 合计:350.00元, so
 * every test begins from a loaded quote. The tests then confirm, pay or reject, answering the
 * dialogs by their text and checking the stored status, payment and rejection in the server data.
 * PayTask's test answer decides whether a payment succeeds, and unpaid() sets it back to false
 * after every test.
 */
package com.mitevia.qcsuser.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.order.BaoJiaDetailsActivity;
import com.mitevia.qcsuser.ui.order.RejectBaoJiaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The quote of order 20240002 (status 104): confirm it, pay its quick charge, reject it. */
@RunWith(RobolectricTestRunner.class)
public class QuoteTest {
    /**
     * One ActHost per test instance; its host is republished below as the public JUnit rule.
     */
    private final ActHost a = new ActHost();
    @Rule
    public final Host host = a.host;

    @Before
    public void reset() {
        a.reset();
    }

    @After
    public void unpaid() {
        // The paid answer is set through a static PayTask call, so a true left from one test could
        // reach later tests; @After resets it even when a test fails.
        PayTask.answerPaidForTest(false);
    }

    /** The detail's quote header opens the quote; its lines show once they came. */
    BaoJiaDetailsActivity quote() {
        a.detail("20240002");
        // The header must be both found and shown before it is clicked, since it can exist in the
        // layout while hidden.
        assertTrue(a.host.runUntil(() -> a.host.current().findViewById(R.id.linear_shifu_xs) != null
                && a.host.current().findViewById(R.id.linear_shifu_xs).isShown(), 20000));
        Host.click(a.host.current().findViewById(R.id.linear_shifu_xs));
        // Matching the exact total shows that the quote lines have arrived, not merely that the
        // screen opened.
        assertTrue(a.host.runUntil(() -> a.host.current() instanceof BaoJiaDetailsActivity
                && "合计:350.00元".equals(((android.widget.TextView) a.host.current().findViewById(R.id.tv_total_price)).getText().toString()), 20000));
        return (BaoJiaDetailsActivity) a.host.current();
    }

    @Test
    public void confirmingTheQuotePublishesTheOrder() {
        Host.click(quote().findViewById(R.id.tv_confirm));
        // With no quick charge, 确认 on the confirmation dialog needs no payment step: the app
        // returns to MainActivity and the order is stored as 100.
        ActHost.click(a.dialogWith("确认报价"), "确认");
        assertTrue(a.toast("操作成功"));
        assertTrue(a.host.runUntilScreen(MainActivity.class, 20000));
        assertEquals("100", ActHost.order("20240002").get("status").getAsString());
    }

    @Test
    public void aQuickChargeThatIsNotPaidLeavesTheQuoteUnconfirmedHoweverOftenItIsConfirmed() {
        // A quickChargeAmount of 50.00 adds a payment dialog showing 50.00元 after the
        // confirmation.
        ActHost.patch("{\"orders\":{\"20240002\":{\"quickChargeAmount\":\"50.00\"}}}");
        BaoJiaDetailsActivity quote = quote();
        // Three rounds. ShadowToast.reset clears earlier toasts, so each round's 支付失败 must be a
        // new toast. PayTask is not told to answer paid, so the order stays at 104.
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            Host.click(quote.findViewById(R.id.tv_confirm));
            ActHost.click(a.dialogWith("确认报价"), "确认");
            ActHost.click(a.dialogWith("50.00元"), "确认支付");
            assertTrue(a.toast("支付失败"));
        }
        assertEquals("104", ActHost.order("20240002").get("status").getAsString());
    }

    @Test
    public void aPaidQuickChargeConfirmsTheQuote() {
        // Set before paying, so the payment reports success.
        PayTask.answerPaidForTest(true);
        ActHost.patch("{\"orders\":{\"20240002\":{\"quickChargeAmount\":\"50.00\"}}}");
        Host.click(quote().findViewById(R.id.tv_confirm));
        ActHost.click(a.dialogWith("确认报价"), "确认");
        ActHost.click(a.dialogWith("50.00元"), "确认支付");
        // Host.paid receives a supplier of the tradeNo the server stored for this order's payment.
        // Afterwards the stored amount must equal the quick charge of 50.00.
        Host.paid(() -> ActHost.state().getAsJsonObject("payments").getAsJsonObject("20240002").get("tradeNo").getAsString());
        assertTrue(a.toast("操作成功"));
        assertEquals("100", ActHost.order("20240002").get("status").getAsString());
        assertEquals("50.00", ActHost.state().getAsJsonObject("payments").getAsJsonObject("20240002").get("amount").getAsString());
    }

    @Test
    public void rejectingTheQuoteNeedsAReasonAndSendsTheEditedLines() {
        Host.click(quote().findViewById(R.id.tv_reject));
        assertTrue(a.host.runUntil(() -> a.host.current() instanceof RejectBaoJiaActivity
                && ((android.widget.LinearLayout) a.host.current().findViewById(R.id.layout_totalQuotationVo)).getChildCount() > 0, 20000));
        RejectBaoJiaActivity reject = (RejectBaoJiaActivity) a.host.current();
        // Confirming a rejection with no reason is refused first.
        Host.click(reject.findViewById(R.id.tv_confirm));
        assertTrue(a.toast("请输入驳回理由"));
        ((EditText) reject.findViewById(R.id.et_unitPrice)).setText("300");
        ((EditText) reject.findViewById(R.id.et_reason)).setText("人工费偏高");
        // With unit price 300 and reason 人工费偏高, the 确认预算 dialog appears. After 确认, the order is
        // 101 and the stored quoteReject JSON must contain both values.
        Host.click(reject.findViewById(R.id.tv_confirm));
        ActHost.click(a.dialogWith("确认预算"), "确认");
        assertTrue(a.toast("操作成功"));
        assertEquals("101", ActHost.order("20240002").get("status").getAsString());
        String sent = ActHost.order("20240002").get("quoteReject").toString();
        assertTrue(sent, sent.contains("人工费偏高") && sent.contains("300"));
        // The reject screen must have closed after the successful submit.
        assertFalse(a.host.current() instanceof RejectBaoJiaActivity);
    }

    @Test
    public void bothLinesOfATwoLineQuoteShowAndTakeEdits() {
        // Replaces the quote with one cost group 人工费 holding two lines, 300.00 and 50.00, whose
        // sum of 350.00 still matches the total that quote() waits for.
        ActHost.patch("{\"orders\":{\"20240002\":{\"quote\":{\"quoteId\":\"Q1\",\"baiyingOffer\":\"350.00\",\"baseDetailItemVo\":[],"
                + "\"totalQuotationVo\":[{\"typeCost\":\"人工费\",\"smallPlanMoney\":\"350.00\",\"costDetailVo\":["
                + "{\"materialId\":\"m1\",\"name\":\"拆装\",\"unit\":\"项\",\"unitPrice\":\"300.00\",\"count\":\"1\",\"moeny\":\"300.00\",\"remarks\":\"\"},"
                + "{\"materialId\":\"m2\",\"name\":\"运输\",\"unit\":\"次\",\"unitPrice\":\"50.00\",\"count\":\"1\",\"moeny\":\"50.00\",\"remarks\":\"\"}]}],\"newRemarks\":[]}}}}");
        Host.click(quote().findViewById(R.id.tv_reject));
        assertTrue(a.host.runUntil(() -> a.host.current() instanceof RejectBaoJiaActivity
                && ((LinearLayout) a.host.current().findViewById(R.id.layout_totalQuotationVo)).getChildCount() > 0, 20000));
        LinearLayout lines = a.host.current().findViewById(R.id.ll_baojia_item);
        // Each cost line becomes one child of ll_baojia_item, so the two lines give two children.
        assertEquals(2, lines.getChildCount());
        View second = lines.getChildAt(1);
        // Waits up to 5 seconds for the second line to have a real size before editing it.
        assertTrue(a.host.runUntil(() -> second.getWidth() > 0 && second.getHeight() > 0, 5000));
        ((EditText) second.findViewById(R.id.et_unitPrice)).setText("80");
        // With that line's count of 1, typing 80 must at once make its tv_money read 80.00元, with
        // two decimals.
        assertEquals("80.00元", ((TextView) second.findViewById(R.id.tv_money)).getText().toString());
    }
}
