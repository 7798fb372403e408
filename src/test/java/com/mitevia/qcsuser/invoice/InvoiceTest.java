/*
 * Walks through the invoice flows against the test server: picking orders or recharges, applying
 * for paper or e-mail invoices, editing the invoice title, managing mail addresses and uploading
 * an acceptance form. Each test resets server state, may seed it with Host.post, logs in, and
 * enters through userTab() or the settings screen. The helpers act on whatever screen
 * host.current() is at the time: text() and shows() read views by id, list() waits for an exact
 * row count and lays the list out so that tap() can touch rows, and sheet() picks from the open
 * action sheet. Results are confirmed both on screen and in the server state read back with
 * state().
 */
package com.mitevia.qcsuser.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.InvoiceDetailsModel;
import com.mitevia.qcsuser.ImagePicker.ImagePickerActivity;
import com.mitevia.qcsuser.ui.SettingActivity;
import com.mitevia.qcsuser.ui.form.EmCheckFormActivity;
import com.mitevia.qcsuser.ui.invoice.InvoiceAddEmailActivity;
import com.mitevia.qcsuser.ui.invoice.InvoicePaperInfoActivity;
import com.mitevia.qcsuser.ui.invoice.InvoicePaperInfoUpdateActivity;
import com.mitevia.qcsuser.ui.invoice.InvoicePaperSubmitActivity;
import com.mitevia.qcsuser.ui.invoice.MailAddressActivity;
import com.mitevia.qcsuser.ui.invoice.MailAddressInfoActivity;
import com.mitevia.qcsuser.ui.recharge.record.InvoiceRecordActivity;
import com.mitevia.qcsuser.ui.recharge.record.RechargeInvoiceActivity;
import com.mitevia.qcsuser.ui.recharge.record.RechargeInvoiceSubmitActivity;
import com.mitevia.qcsuser.ui.invoice.InvoiceStatusActivity;
import com.mitevia.qcsuser.ui.invoice.InvoiceStatusDetailsActivity;
import com.mitevia.qcsuser.ui.invoice.StayInvoiceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Invoices for orders and recharges, the invoice title, mail addresses and acceptance forms. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    static JsonObject state() {
        return JsonParser.parseString(Host.server("GET", "/__stub/state")).getAsJsonObject();
    }

    String text(int id) {
        View v = host.current().findViewById(id);
        // Returns null for a missing view or a view that is not a TextView, so shows() keeps
        // waiting instead of throwing.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    boolean shows(int id, String t) {
        // Looks up current() on every check, so it follows screen changes while it waits.
        return host.runUntil(() -> t.equals(text(id)), 20000);
    }

    boolean toast(String t) {
        return host.runUntil(() -> t.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    /** A click on a view of the current screen. */
    void click(int id) {
        Host.click(host.current().findViewById(id));
    }

    void open(int id, Class<? extends Activity> screen) {
        click(id);
        assertTrue(host.runUntilScreen(screen, 20000));
    }

    /** Logs in and opens the user centre tab. */
    void userTab() {
        host.login("13800000000", "123456");
        click(R.id.tab_message);
        // The company name appearing shows that the user tab's data has arrived.
        assertTrue(host.runUntil(() -> "示例商贸有限公司".equals(text(R.id.company_name)), 20000));
    }

    /** The list once it holds n rows, laid out so that taps can find them. */
    RecyclerView list(int n) {
        // Counting rows before this could match a stale list from before a reload.
        assertTrue(host.quiet(20000)); // the latest reload is in
        RecyclerView rv = host.current().findViewById(R.id.rv_list);
        // The cast requires a BaseQuickAdapter. It counts the adapter's data list, so n is the
        // number of data items.
        assertTrue(host.runUntil(() -> rv.getAdapter() != null && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == n, 20000));
        // A 4000-pixel height keeps every row of these short lists laid out, since
        // findViewByPosition returns only rows that have been laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** A finger tap on a row of a list, or on one of the row's views. */
    static void tap(RecyclerView rv, int position, int childId) {
        View row = rv.getLayoutManager().findViewByPosition(position);
        // A childId of 0 taps the row itself; any other id taps that view inside the row.
        Host.touch(rv, childId == 0 ? row : row.findViewById(childId));
    }

    /** Picks an item of the action sheet that is showing. */
    void sheet(int position) {
        Dialog d = host.dialog();
        // Finds the sheet's ListView by searching the dialog's view tree.
        ListView lv = findList(d.getWindow().getDecorView());
        // Clicks the item at that position, passing the position as the row id as well.
        lv.performItemClick(null, position, position);
        host.step();
    }

    /**
     * Searches depth-first and returns the first ListView found, or null when the tree has none.
     */
    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    static JsonObject lastRecord() {
        com.google.gson.JsonArray all = state().getAsJsonArray("invRecords");
        // The newest record is the last entry of invRecords. An empty array would throw here.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** Orders picked from the list (the one finished over a year ago can't be), invoiced on paper to the default address, then followed in the records. */
    @Test
    public void ordersAreInvoicedOnPaperAndTheRecordsShowThemAndTheirTraces() {
        userTab();
        open(R.id.user_fpgl_Lay, StayInvoiceActivity.class);
        // All three rows are tapped, but the total below counts only 2 orders because one tap
        // selects nothing.
        RecyclerView rv = list(3);
        tap(rv, 0, 0);
        tap(rv, 1, 0);
        tap(rv, 2, 0);
        // Spaces are removed first so the match does not depend on how the label is spaced.
        assertTrue(text(R.id.allPrice).replace(" ", "").contains("2个订单开票金额共550.50元"));
        open(R.id.applyInvoice, InvoicePaperSubmitActivity.class);
        // Only the two selectable orders are passed on, in list order and joined by a comma.
        assertEquals("20240002,20240003", host.current().getIntent().getBundleExtra("bundle").getString("ids"));
        assertTrue(shows(R.id.infobutton, "修改开票信息"));
        assertEquals("550.50 元", text(R.id.price));
        click(R.id.layout_paper_invoice);
        assertTrue(shows(R.id.recipients, "张三"));
        click(R.id.unit);
        sheet(0);
        click(R.id.submit_invoice);
        // The result dialog is recognised by its btn_submit, which tells it apart from any other
        // dialog that is showing.
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing() && host.dialog().findViewById(R.id.btn_submit) != null, 20000));
        assertEquals("申请成功", ((TextView) host.dialog().findViewById(R.id.tv_submit_result)).getText().toString());
        JsonObject rec = lastRecord();
        assertEquals("550.50", rec.get("price").getAsString());
        // The paper choice is saved as invoiceType 2.
        assertEquals(2, rec.get("invoiceType").getAsInt());
        // The mail address saved is the default address shown when paper delivery was chosen.
        assertEquals("上海市徐汇区示例路100号", rec.getAsJsonObject("mailAddres").get("mailAddress").getAsString());
        Host.click(host.dialog().findViewById(R.id.btn_submit));
        assertTrue(host.runUntilScreen(InvoiceStatusActivity.class, 20000));
        rv = list(2);
        tap(rv, 0, 0);
        assertTrue(host.runUntilScreen(InvoiceStatusDetailsActivity.class, 20000));
        View root = host.current().getWindow().getDecorView();
        assertTrue(host.runUntil(() -> Host.texts(root).contains("示例门店三号店"), 20000));
        assertTrue(Host.texts(root).contains("纸质发票") && Host.texts(root).contains("暂无物流信息"));
        host.current().finish();
        assertTrue(host.runUntilScreen(InvoiceStatusActivity.class, 20000));
        tap(list(2), 1, 0);
        assertTrue(host.runUntilScreen(InvoiceStatusDetailsActivity.class, 20000));
        assertTrue(shows(R.id.nav_bar_title, "开票详情"));
        // The details screen's traces list uses the same rv_list id, so list(3) reads it.
        RecyclerView traces = list(3);
        assertTrue(host.runUntil(() -> Host.texts(traces).contains("物流单号:  SF1000000001"), 20000));
        // Checks the first adapter item by its field rather than by row text.
        InvoiceDetailsModel.DTraces first = (InvoiceDetailsModel.DTraces) ((BaseQuickAdapter<?, ?>) traces.getAdapter()).getData().get(0);
        assertEquals("快件已揽收", first.AcceptStation);
        assertTrue(Host.texts(traces).contains("示例门店一号店"));
        // the orders invoiced have left the list
        host.current().finish();
        host.current().finish();
        assertTrue(host.runUntilScreen(StayInvoiceActivity.class, 20000));
        click(R.id.searchOnClike);
        list(1);
    }

    @Test
    public void applyingWithNoOrderPickedIsRefused() {
        userTab();
        open(R.id.user_fpgl_Lay, StayInvoiceActivity.class);
        list(3);
        // No row was tapped before applying.
        click(R.id.applyInvoice);
        assertTrue(toast("您尚未选取订单"));
        host.step();
        // After one step the pending list is still the current screen, so nothing was opened.
        assertTrue(host.current() instanceof StayInvoiceActivity);
    }

    void popup(int id) {
        click(R.id.nav_bar_right);
        // The nav button opens a popup window, and the item is clicked through the latest popup
        // Robolectric recorded.
        Host.click(shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    void type(int id, String value) {
        ((EditText) host.current().findViewById(id)).setText(value);
    }

    /** A VAT account's title needs the bank fields: refused without them, kept with them. */
    @Test
    public void aVatTitleIsEditedWithItsBankFields() {
        // invoiceFlag 2 for this account makes the title a VAT one, with the bank fields shown in
        // infoChildView.
        Host.post("/__stub/state", "{\"invBaseInfos\":{\"13800000000\":{\"invoiceFlag\":2}}}");
        userTab();
        open(R.id.user_fpgl_Lay, StayInvoiceActivity.class);
        popup(R.id.pop1);
        assertTrue(host.runUntilScreen(InvoicePaperInfoActivity.class, 20000));
        assertTrue(shows(R.id.button, "修改开票信息"));
        assertEquals("示例商贸有限公司", text(R.id.companyName));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.infoChildView).getVisibility());
        open(R.id.button, InvoicePaperInfoUpdateActivity.class);
        assertEquals("91310000MA1K000001", text(R.id.identifyNumber));
        type(R.id.companyName, "示例商贸(上海)有限公司");
        click(R.id.button);
        // An empty opening bank is refused even though the company name was changed.
        assertTrue(toast("请输入开户行"));
        type(R.id.openingBank, "示例银行上海分行");
        type(R.id.bankCardNo, "6222000011112222");
        type(R.id.companyAddress, "上海市徐汇区示例路100号");
        type(R.id.companyTel, "021-60000000");
        click(R.id.button);
        // Success returns to the info screen showing the new bank, and the wait checks both.
        assertTrue(host.runUntil(() -> host.current() instanceof InvoicePaperInfoActivity && "示例银行上海分行".equals(text(R.id.openingBank)), 20000));
        assertEquals("示例商贸(上海)有限公司", text(R.id.companyName));
        // The server keeps the new card number under the account's invBaseInfos entry.
        JsonObject t = state().getAsJsonObject("invBaseInfos").getAsJsonObject("13800000000");
        assertEquals("6222000011112222", t.get("bankCardNo").getAsString());
    }

    /** From the settings: set another default, add (a short postcode refused first), edit and delete addresses. */
    @Test
    public void mailAddressesAreKeptFromTheSettings() {
        // With mailAddress_flag set to "1", the address row in settings becomes visible.
        Host.post("/__stub/state", "{\"customers\":{\"13800000000\":{\"mailAddress_flag\":\"1\"}}}");
        userTab();
        open(R.id.iv_setting, SettingActivity.class);
        assertTrue(host.runUntil(() -> host.current().findViewById(R.id.user_ysdzgl_Lay).getVisibility() == View.VISIBLE, 20000));
        open(R.id.user_ysdzgl_Lay, MailAddressActivity.class);
        // Tapping the default marker on row 1 (M2) makes it the default and clears the flag on M1.
        tap(list(2), 1, R.id.isDefault);
        assertTrue(host.runUntil(() -> "1".equals(address("M2").get("isDefault").getAsString()), 20000));
        assertEquals("0", address("M1").get("isDefault").getAsString());
        open(R.id.tv_add_address, MailAddressInfoActivity.class);
        type(R.id.recipients, "王五");
        type(R.id.recipientsTel, "13700000000");
        // A two-digit postcode is refused before anything is saved.
        type(R.id.postalCode, "12");
        type(R.id.mailAddress, "北京市朝阳区示例街1号");
        click(R.id.submit);
        assertTrue(toast("请确认邮政编码填写是否正确"));
        type(R.id.postalCode, "100020");
        click(R.id.submit);
        assertTrue(host.runUntilScreen(MailAddressActivity.class, 20000));
        // The new address is added as the third row, and its edit button reopens it with its
        // fields filled in.
        RecyclerView rv = list(3);
        tap(rv, 2, R.id.ma_edt2);
        assertTrue(host.runUntilScreen(MailAddressInfoActivity.class, 20000));
        assertEquals("王五", text(R.id.recipients));
        type(R.id.mailAddress, "北京市朝阳区示例街2号");
        click(R.id.submit);
        assertTrue(host.runUntilScreen(MailAddressActivity.class, 20000));
        rv = list(3);
        assertTrue(Host.texts(rv).contains("北京市朝阳区示例街2号"));
        // Deleting row 0 asks for confirmation first. Afterwards M1 is gone from the server.
        tap(rv, 0, R.id.ma_del2);
        Host.click(host.dialog().findViewById(R.id.popup_bt_ok));
        list(2);
        assertEquals(null, address("M1"));
    }

    static JsonObject address(String id) {
        // Scans invMailAddresses for a matching mailAddressId and returns null when none matches.
        // An entry without that field would throw.
        for (JsonElement e : state().getAsJsonArray("invMailAddresses"))
            if (id.equals(e.getAsJsonObject().get("mailAddressId").getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** A recharge invoiced by e-mail to an address typed in (a malformed one refused), then in the recharge records. */
    @Test
    public void aRechargeIsInvoicedToANewEmail() {
        userTab();
        open(R.id.user_czjl_Lay, RechargeInvoiceActivity.class);
        RecyclerView rv = list(2);
        tap(rv, 0, 0);
        // One of the two recharges is picked, so the total is its 500.00.
        assertTrue(text(R.id.allPrice).replace(" ", "").contains("1个订单开票金额共500.00元"));
        open(R.id.applyInvoice, RechargeInvoiceSubmitActivity.class);
        assertTrue(shows(R.id.tv_invoice_email, "zhangsan@mail.example"));
        assertTrue(shows(R.id.infobutton, "修改开票信息"));
        // Tapping the e-mail line opens the editor for a new address.
        open(R.id.tv_invoice_email, InvoiceAddEmailActivity.class);
        // A value without an @ fails the format check.
        type(R.id.valueName, "fp-at-mail");
        click(R.id.button);
        assertTrue(toast("您输入的邮箱格式错误，请重新输入"));
        type(R.id.valueName, "fp@mail.example");
        click(R.id.button);
        assertTrue(host.runUntil(() -> host.current() instanceof RechargeInvoiceSubmitActivity && "fp@mail.example".equals(text(R.id.tv_invoice_email)), 20000));
        click(R.id.unit);
        // Picks the second sheet item, which the record below saves as its unit.
        sheet(1);
        click(R.id.submit_invoice);
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing() && host.dialog().findViewById(R.id.btn_submit) != null, 20000));
        JsonObject rec = lastRecord();
        assertEquals("fp@mail.example", rec.get("email").getAsString());
        // The record links the recharge through its outTradeNo, R1, inside csInfo.
        assertEquals("R1", rec.getAsJsonArray("csInfo").get(0).getAsJsonObject().get("outTradeNo").getAsString());
        assertEquals("个", rec.get("unit").getAsString());
        Host.click(host.dialog().findViewById(R.id.btn_submit));
        // Confirming the result dialog opens the recharge invoice records, which now hold one
        // record.
        assertTrue(host.runUntilScreen(InvoiceRecordActivity.class, 20000));
        rv = list(1);
        assertTrue(Host.texts(rv).contains("500.00"));
        tap(rv, 0, 0);
        assertTrue(host.runUntilScreen(InvoiceStatusDetailsActivity.class, 20000));
        View root = host.current().getWindow().getDecorView();
        assertTrue(host.runUntil(() -> Host.texts(root).contains("充值记录"), 20000));
        assertTrue(Host.texts(root).contains("fp@mail.example"));
    }

    /** The company's own form: a picture picked and uploaded, sent back by mail to the default address. */
    @Test
    public void aCompanyAcceptanceFormIsUploadedAndMailed() throws Exception {
        // ysd_flag makes the acceptance-form row visible in settings.
        Host.post("/__stub/state", "{\"customers\":{\"13800000000\":{\"ysd_flag\":\"1\"}}}");
        userTab();
        open(R.id.iv_setting, SettingActivity.class);
        assertTrue(host.runUntil(() -> host.current().findViewById(R.id.user_ysdgl_Lay).getVisibility() == View.VISIBLE, 20000));
        open(R.id.user_ysdgl_Lay, EmCheckFormActivity.class);
        assertTrue(shows(R.id.tv_address, "上海市徐汇区示例路100号"));
        assertTrue(shows(R.id.messageShow, "验收单提交后，安装师傅可在接单后下载使用"));
        // Choosing the company form reveals its picture area.
        click(R.id.companyFormView);
        assertTrue(host.runUntil(() -> host.current().findViewById(R.id.companyImageView).getVisibility() == View.VISIBLE, 20000));
        click(R.id.companyImage);
        // Item 1 of the picture sheet opens the image picker.
        sheet(1);
        assertTrue(host.runUntilScreen(ImagePickerActivity.class, 20000));
        // Writes a real 60×80 PNG to the cache and returns it as the picker's result under
        // selectItems, without using the picker's own screen.
        File f = new File(host.app().getCacheDir(), "form.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(f.getAbsolutePath());
        host.current().setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", picked));
        host.current().finish();
        // Waits until companyImageView carries a tag, which shows the picked picture was handled.
        // The 30-second limit allows for the upload.
        assertTrue(host.runUntil(() -> host.current() instanceof EmCheckFormActivity && host.current().findViewById(R.id.companyImageView).getTag() != null, 30000));
        // Clicking HaMEView before the button makes the report ask for the form to be sent back,
        // which is stored as isYsdSendBack 1.
        click(R.id.HaMEView);
        click(R.id.button);
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing() && host.dialog().findViewById(R.id.message) != null
                && "提交企业专用验收单成功，安装师傅可以下载使用".equals(((TextView) host.dialog().findViewById(R.id.message)).getText().toString()), 20000));
        // Saved per account under invReports, where type 2 is the company form.
        JsonObject set = state().getAsJsonObject("invReports").getAsJsonObject("13800000000");
        assertEquals(2, set.get("type").getAsInt());
        assertEquals(1, set.get("isYsdSendBack").getAsInt());
        assertEquals("张三", set.get("linkman").getAsString());
        // fileId must name a file the server holds, which ties the report to the upload.
        assertTrue(state().getAsJsonObject("files").has(set.get("fileId").getAsString()));
    }

    /** Mailing the form back needs an address: with none on file it is refused. */
    @Test
    public void mailingTheFormWithNoAddressIsRefused() {
        // An empty invMailAddresses list leaves no address to mail the form to.
        Host.post("/__stub/state", "{\"invMailAddresses\":[]}");
        userTab();
        // Opened directly with no intent rather than through settings.
        host.start(EmCheckFormActivity.class, null);
        assertTrue(host.runUntil(() -> host.current().findViewById(R.id.button).getVisibility() == View.VISIBLE, 20000));
        click(R.id.HaMEView);
        click(R.id.button);
        assertTrue(toast("请选择邮寄地址"));
        // When the request is refused, nothing is stored for the account.
        assertFalse(state().getAsJsonObject("invReports").has("13800000000"));
    }
}
