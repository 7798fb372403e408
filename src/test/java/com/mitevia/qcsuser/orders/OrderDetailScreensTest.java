/*
 * Drives the order detail screen under Robolectric the way a user reaches it. Each test logs in,
 * searches for an order by store name through openDetail, then taps one part of the detail and
 * checks the resulting screen, intent extra, toast, clipboard or log entry. The helper opens waits
 * for a sub-screen's text, then finishes it and steps so the detail is current again. The helper
 * tapFile scrolls the attachment pager until the wanted holder is bound and touches it. Stub data
 * is reset before every test, and some tests post changes first so the detail loads the changed
 * order.
 */
package com.mitevia.qcsuser.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureVideoPlayActivity;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.SearchActivity;
import com.mitevia.qcsuser.ui.WebViewEnsureActivity;
import com.mitevia.qcsuser.ui.clearPriceProcess.ClearPriceOrderActivity;
import com.mitevia.qcsuser.ui.order.AuditMessageActivity;
import com.mitevia.qcsuser.ui.order.BaoXiuDetailsActivity;
import com.mitevia.qcsuser.ui.order.ContractTemplateActivity;
import com.mitevia.qcsuser.ui.order.OrderDetailPicActivity;
import com.mitevia.qcsuser.ui.order.OrderProgressActivity;
import com.mitevia.qcsuser.ui.order.OrderRepairsContentActivity;
import com.mitevia.qcsuser.ui.order.OrderWorkerActivity;
import com.mitevia.qcsuser.ui.order.WorkerDetailNewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.mitevia.qcsuser.orders.OrderScreensTest.texts;

/** The order detail's sub-screens, files, links and menu, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailScreensTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        // Resets the stub server before each test, so state posted by one test, such as
        // attachments or a linked order, does not reach the next.
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    /** Logs in, finds the order by its store name on the search screen and opens its detail. */
    private Activity openDetail(String store, String orderId) {
        // Goes through the real login and order list, so the search screen is reached from the
        // list's search button rather than started directly.
        View list = OrderListTest.openOrders(host);
        Host.click(list.findViewById(R.id.search_home));
        assertTrue(host.runUntilScreen(SearchActivity.class, 10000));
        Activity s = host.current();
        ((EditText) s.findViewById(R.id.search)).setText(store);
        Host.click(s.findViewById(R.id.tv_search));
        // Results arrive asynchronously; the wait ends when a row reading "示例门店" plus the store
        // name is laid out, e.g. "示例门店二号店" for "二号店".
        assertTrue(host.runUntil(() -> texts(s).contains("示例门店" + store), 10000));
        // findViewById returns the first match, so this taps the detail area of the first result
        // row.
        Host.click(s.findViewById(R.id.rv_list).findViewById(R.id.layout_order_detail));
        assertTrue(host.runUntilScreen(OrderDetailsActivity.class, 10000));
        Activity d = host.current();
        // Waiting for the order number confirms the detail loaded the requested order, not only
        // that the screen opened.
        assertTrue(host.runUntil(() -> texts(d).contains("订单号:" + orderId), 10000));
        return d;
    }

    /** Opens a screen from a view of the detail, waits for the text, and comes back. */
    private void opens(View v, Class<? extends Activity> screen, String text) {
        Host.click(v);
        // On timeout the host's log becomes the failure message, showing what was started instead.
        assertTrue(host.log.toString(), host.runUntilScreen(screen, 10000));
        Activity a = host.current();
        assertTrue(screen.getSimpleName(), host.runUntil(() -> texts(a).contains(text), 10000));
        // Finishing the sub-screen and stepping once makes the detail current again, so the caller
        // can tap its next view.
        a.finish();
        host.step();
    }

    @Test
    public void theDetailOpensItsAuditRepairContentRepairItemsAndInsurance() {
        Activity d = openDetail("二号店", "20240002");
        opens(d.findViewById(R.id.layout_shenhe), AuditMessageActivity.class, "350.00");
        // Measures and lays out the detail's window again after the sub-screen closed, before the
        // next view of it is tapped.
        texts(d);
        // The tap goes to the parent of the text view, the row that holds it.
        opens((View) d.findViewById(R.id.tv_bxContent).getParent(), OrderRepairsContentActivity.class, "更换空调压缩机");
        texts(d);
        opens((View) d.findViewById(R.id.tv_bx_type).getParent(), BaoXiuDetailsActivity.class, "空调不制冷");
        assertTrue(texts(d).contains("施工保障"));
        Host.click(d.findViewById(R.id.ll_work_ensure));
        assertTrue(host.runUntilScreen(WebViewEnsureActivity.class, 10000));
        // The insurance page's address travels inside a Bundle extra named "bundle", under the key
        // "url".
        assertEquals("https://static.example/files/insurance.html", host.current().getIntent().getBundleExtra("bundle").getString("url"));
    }

    @Test
    public void theWorkerCardShowsTheWorkerAndDials() {
        Activity d = openDetail("二号店", "20240002");
        Host.click(d.findViewById(R.id.btn_detail));
        assertTrue(host.runUntilScreen(WorkerDetailNewActivity.class, 10000));
        Activity w = host.current();
        // The served count arrives with the worker's data, so it is waited for; the name and the
        // on-time count are then checked without waiting.
        assertTrue(host.runUntil(() -> texts(w).contains("累计服务:120"), 10000));
        assertTrue(texts(w).contains("赵师傅"));
        assertTrue(texts(w).contains("准时上门(12)"));
        Host.click(w.findViewById(R.id.iv_call));
        // The dial is seen only as a log entry containing ACTION_DIAL; the wait ends as soon as
        // any line matches.
        assertTrue(host.log.toString(), host.runUntil(() -> host.log.stream().anyMatch(l -> l.contains(Intent.ACTION_DIAL)), 10000));
    }

    @Test
    public void theAcceptancePicturesShowByGroup() {
        Activity d = openDetail("三号店", "20240003");
        opens((View) d.findViewById(R.id.tv_pic_num).getParent(), OrderDetailPicActivity.class, "完工照片");
    }

    @Test
    public void thePriceCheckOpensFromTheListWithItsSteps() {
        View list = OrderListTest.openOrders(host);
        ((android.support.design.widget.TabLayout) list.findViewById(R.id.tab_order)).getTabAt(1).select();
        assertTrue(host.runUntil(() -> OrderListTest.rows(list).contains("示例门店二号店"), 10000));
        Host.click(list.findViewById(R.id.rv_list).findViewById(R.id.ll_hejia));
        assertTrue(host.runUntilScreen(ClearPriceOrderActivity.class, 10000));
        Activity c = host.current();
        assertTrue(host.runUntil(() -> texts(c).contains("师傅报价"), 10000));
        // The quote of 350.00 matches the amount the audit screen shows for order 20240002.
        assertTrue(texts(c).contains("¥ 350.00"));
    }

    /** No screen of this build opens these two any more (their callers are an old list and a notice that is never fetched). */
    @Test
    public void progressNewestFirstAndTheOrdersWorkers() {
        // Logs in without going through the order list, since both screens are started directly by
        // intent.
        host.login("13800000000", "123456");
        Bundle b = new Bundle();
        b.putString("id", "20240003");
        // The progress screen gets the order id inside a Bundle extra named "bundle", while the
        // worker screen below gets "orderId" as a plain string extra.
        Activity progress = host.start(OrderProgressActivity.class, new Intent().putExtra("bundle", b));
        assertTrue(host.runUntil(() -> texts(progress).contains("师傅申请验收"), 10000));
        String t = texts(progress);
        // Newest first means the later step comes earlier in the text: the index of "师傅申请验收" must
        // be below that of "订单已提交".
        assertTrue(t, t.indexOf("师傅申请验收") < t.indexOf("订单已提交"));

        Activity w = host.start(OrderWorkerActivity.class, new Intent().putExtra("orderId", "20240002"));
        assertTrue(host.runUntil(() -> texts(w).contains("赵师傅"), 10000));
    }

    @Test
    public void theAttachmentsOpenByTheirTypeAndTheNumberCopies() {
        Activity d = openDetail("二号店", "20240002");
        Host.click(d.findViewById(R.id.iv_copy_orderId));
        // The copy button confirms with a toast; the clipboard then holds exactly the order
        // number.
        assertTrue(host.runUntil(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("20240002", ((ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        // Attachment 0 of order 20240002 is a PDF, handed to the contract viewer as its pdfUrl
        // extra.
        tapFile(0);
        assertTrue(host.runUntilScreen(ContractTemplateActivity.class, 10000));
        assertEquals("https://static.example/files/contract.pdf", host.current().getIntent().getStringExtra("pdfUrl"));
        // Finishing and stepping returns to the detail before the next attachment is tapped.
        host.current().finish();
        host.step();
        // Attachment 2 is a video, played by the picture library's player with its URL as
        // video_path.
        tapFile(2);
        assertTrue(host.runUntilScreen(PictureVideoPlayActivity.class, 10000));
        assertEquals("https://static.example/files/site.mp4", host.current().getIntent().getStringExtra("video_path"));
        host.current().finish();
        host.step();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage, where other files are downloaded
        // Attachment 3 is a spreadsheet, passed on with ACTION_VIEW and the MIME type
        // application/vnd.ms-excel, both read from the log.
        tapFile(3);
        assertTrue(host.log.toString(), host.runUntil(() -> host.log.stream().anyMatch(l -> l.contains(Intent.ACTION_VIEW) && l.contains("typ=application/vnd.ms-excel")), 10000));
    }

    @Test
    public void anAttachmentOfAnUnknownTypeIsRefused() {
        // Replaces the order's other files with one audio entry, so position 0 of the pager is
        // that file.
        Host.post("/__stub/state", "{\"orders\":{\"20240002\":{\"otherFile\":[{\"originFileUrl\":\"https://static.example/files/a.mp3\","
                + "\"smallFileUrl\":\"\",\"fileName\":\"录音.mp3\",\"fileType\":\"audio\"}]}}}");
        Activity d = openDetail("二号店", "20240002");
        tapFile(0);
        assertTrue(host.runUntil(() -> "该文件格式未知".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The refusal opens nothing, so the detail stays the current screen.
        assertEquals(d, host.current());
    }

    @Test
    public void theLinkedOrderOpensInPlaceAndBackReturns() {
        // Links order 20240003 to 20240001 through its exceptionOrderId.
        Host.post("/__stub/state", "{\"orders\":{\"20240003\":{\"exceptionOrderId\":\"20240001\"}}}");
        OrderDetailsActivity d = (OrderDetailsActivity) openDetail("三号店", "20240003");
        // The linked order loads into the same activity, so the wait reads d's text, not a new
        // screen's.
        Host.click(d.findViewById(R.id.layout_yuanshi));
        assertTrue(host.runUntil(() -> texts(d).contains("订单号:20240001"), 10000));
        // The first back returns to the earlier order inside the same activity; only the second
        // back finishes it.
        d.onBackPressed();
        assertTrue(host.runUntil(() -> texts(d).contains("订单号:20240003"), 10000));
        d.onBackPressed();
        assertTrue(d.isFinishing());
    }

    @Test
    public void theServiceMenuShowsTheContactAndOpensTheDispute() {
        Activity d = openDetail("二号店", "20240002");
        Host.click(d.findViewById(R.id.tv_kefu));
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing(), 10000));
        assertEquals("021-60000002", ((TextView) host.dialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("(客服刘敏为您服务)", ((TextView) host.dialog().findViewById(R.id.tv_kefu_name)).getText().toString());
        Host.click(host.dialog().findViewById(R.id.imv_to_dispute));
        // The dispute screen is matched by its simple class name; it receives the order id as the
        // "id" extra.
        assertTrue(host.runUntil(() -> host.current().getClass().getSimpleName().equals("ApplyDisputeActivity"), 10000));
        assertEquals("20240002", host.current().getIntent().getStringExtra("id"));
    }

    /** Scrolls the detail's attachments to one and taps its picture (the pager's listener watches touches). */
    private void tapFile(int position) {
        // One-element arrays let the polling lambda hand back the pager and holder, since a lambda
        // can only capture effectively final locals.
        RecyclerView.ViewHolder[] h = new RecyclerView.ViewHolder[1];
        RecyclerView[] pager = new RecyclerView[1];
        assertTrue(host.runUntil(() -> {
            // Lays out the current screen first, so its views exist before the lookup.
            texts(host.current());
            pager[0] = host.current().findViewById(R.id.viewpager);
            // Returning false keeps the wait going while the current screen has no pager yet.
            if (pager[0] == null) return false;
            // Scrolling and laying out again binds the holder for that position; the wait ends
            // once the lookup is non-null.
            pager[0].scrollToPosition(position);
            texts(host.current());
            return (h[0] = pager[0].findViewHolderForAdapterPosition(position)) != null;
        }, 10000));
        // The touch goes through the pager and lands on the holder's icon; the step lets the tap's
        // result run.
        Host.touch(pager[0], h[0].itemView.findViewById(R.id.icon));
        host.step();
    }
}
