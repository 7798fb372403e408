/*
 * Drives the app's user centre tab under Robolectric against a stub server and checks the screens
 * it opens: statements, reconciliation, coupons, company info editing, loans and recharges. Each
 * test starts from a reset stub state and a stored account through userTab (directly or via
 * companyUpdate), then clicks views and waits with polling runUntil calls that have timeouts.
 * Mid-test the stub is changed by posting partial JSON to /__stub/state, and state() reads it back
 * to confirm what the app sent. PayTask's paid answer is set per test and put back to unpaid after
 * each one.
 */
package com.mitevia.qcsuser.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.lib.WheelView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.checkmoney.CheckMoneyActivity;
import com.mitevia.qcsuser.ui.companyinfo.CityActivity;
import com.mitevia.qcsuser.ui.companyinfo.CompanyInfoActivity;
import com.mitevia.qcsuser.ui.companyinfo.CompanyInfoUpdateActivity;
import com.mitevia.qcsuser.ui.coupon.CouponActivity;
import com.mitevia.qcsuser.ui.coupon.CouponHistoryActivity;
import com.mitevia.qcsuser.ui.coupon.CouponUseRuleActivity;
import com.mitevia.qcsuser.ui.recharge.RechargeActivity;
import com.mitevia.qcsuser.ui.reconciliation.RecountListActivity;
import com.mitevia.qcsuser.utils.SharedPrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The user centre tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * current(), dialog() and the runUntil waits used by every helper below all go through this
     * one rule instance.
     */
    @Rule
    public final Host host = new Host();

    @Before
    public void resetServer() {
        // Resetting before each test keeps stub changes from an earlier test, such as emptied
        // coupons or an edited company, out of the next one.
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    @After
    public void unpaid() {
        // A test that sets a paid answer gets it put back here, even if it fails midway.
        PayTask.answerPaidForTest(false);
    }

    /**
     * Parses the stub's whole current state so a test can check what the app actually sent, such
     * as the company contact or the third top-up.
     */
    static JsonObject state() {
        return JsonParser.parseString(Host.server("GET", "/__stub/state")).getAsJsonObject();
    }

    String text(int id) {
        View v = host.current().findViewById(id);
        // Returns null when the id is absent or not a TextView, so literal-first checks like
        // "x".equals(text(id)) just keep waiting instead of throwing.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    boolean shown(int id) {
        // Unlike text, this throws when the id is absent from the current screen.
        return host.current().findViewById(id).getVisibility() == View.VISIBLE;
    }

    boolean toast(String t) {
        // Only the latest toast is compared, so the same text checked twice in a row needs another
        // toast in between, as the loan test does with its integer toast.
        return host.runUntil(() -> t.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    /** Starts the app with a stored account (silent login) and opens the user centre tab, once its figures have come. */
    void userTab() {
        // The stored flags and account let the launch reach MainActivity without input, which the
        // assert below needs within 30 s.
        SharedPrefUtil.saveBoolean(host.app(), "checkXy", true);
        SharedPrefUtil.saveString(host.app(), "showHomeGuid", "1");
        SharedPrefUtil.saveString(host.app(), "userAccount", "13800000000");
        host.launch(null);
        assertTrue(host.runUntilScreen(MainActivity.class, 30000));
        Host.click(host.current().findViewById(R.id.tab_message));
        // The company name appearing marks the tab's first load; the figures the tests assert come
        // from the same reset stub state.
        assertTrue(host.runUntil(() -> "示例商贸有限公司".equals(text(R.id.company_name)), 20000));
        host.quiet(20000); // the tab's second load (on resume) has come back too
    }

    /** A click on a view of the current screen. */
    void tap(int id) {
        Host.click(host.current().findViewById(id));
    }

    /**
     * Fails the test unless the click leads to the given activity within 20 s.
     */
    void open(int id, Class<? extends Activity> screen) {
        tap(id);
        assertTrue(host.runUntilScreen(screen, 20000));
    }

    /** The rows of a list once it holds n of them. */
    BaseQuickAdapter<?, ?> rows(View root, int listId, int n) {
        RecyclerView rv = root.findViewById(listId);
        // The wait's result is ignored; the assert below gives the failure when the count never
        // reaches n. The adapter must be a BaseQuickAdapter for the cast.
        host.runUntil(() -> rv.getAdapter() != null && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == n, 20000);
        BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        assertEquals(n, a.getData().size());
        return a;
    }

    @Test
    public void theDashboardShowsTheAccountAndFollowsTheShowFlagsOnRefresh() {
        userTab();
        // Usable 1000.00 and locked 200.00 share one line.
        assertEquals("可用余额:1000.00 | 施工锁定200.00", text(R.id.tv_balance));
        assertEquals("550.00", text(R.id.borrow_money_value));
        assertEquals("2张", text(R.id.tv_coupon_count_center));
        assertTrue(shown(R.id.user_yhq_Lay) && shown(R.id.uc_full));
        // Only this account's balance and two flags change; the asserts below expect coupon_flag
        // and cz_flag set to "0" to hide the coupon row and the recharge entry, while the
        // statement row stays.
        Host.post("/__stub/state", "{\"ucCentres\":{\"13800000000\":{\"usableBalance\":\"80.00\",\"centerShowFlag\":{\"coupon_flag\":\"0\",\"cz_flag\":\"0\"}}}}");
        // The broadcast makes the tab reload in place.
        host.app().sendBroadcast(new Intent("action_order_refresh"));
        assertTrue(host.runUntil(() -> text(R.id.tv_balance).startsWith("可用余额:80.00"), 20000));
        assertFalse(shown(R.id.user_yhq_Lay) || shown(R.id.uc_full));
        assertTrue(shown(R.id.user_dzgl_Lay));
    }

    @Test
    public void statementsListThisYearAndAnotherYearPickedInTheMonthPicker() {
        userTab();
        open(R.id.user_dzgl_Lay, CheckMoneyActivity.class);
        View root = host.current().getWindow().getDecorView();
        // Two rows this year; tapping rb_cz switches the tip from monthly spending (550.00) to
        // monthly recharge (500.00).
        rows(root, R.id.rv_list, 2);
        assertTrue(host.runUntil(() -> "550.00元".equals(text(R.id.moneyMonth)), 20000));
        assertEquals("月消费: ", text(R.id.moneyMonthTip));
        tap(R.id.rb_cz);
        assertTrue(host.runUntil(() -> "500.00元".equals(text(R.id.moneyMonth)), 20000));
        assertEquals("月充值: ", text(R.id.moneyMonthTip));

        tap(R.id.time);
        Dialog d = host.dialog();
        ((WheelView) d.findViewById(R.id.year)).setCurrentItem(4); // the year before this one
        Host.click(d.findViewById(R.id.popup_bt_ok));
        // The expected label follows the device clock, so the wheel's item 4 must always be the
        // previous year.
        int last = Calendar.getInstance().get(Calendar.YEAR) - 1;
        assertEquals(last + "年", text(R.id.timeYear));
        assertTrue(host.runUntil(() -> "1000.00元".equals(text(R.id.moneyMonth)), 20000));
    }

    @Test
    public void reconciliationListsByTabWithTheCounts() {
        userTab();
        open(R.id.check_bills_lay, RecountListActivity.class);
        View root = host.current().getWindow().getDecorView();
        rows(root, R.id.rv, 2);
        // Each count sits before its label: 2 pending, 0 feedback pending, 1 rejected, 1
        // completed.
        assertTrue(host.runUntil(() -> Host.texts(root).contains("2\n待处理\n0\n反馈待处理\n1\n已驳回\n1\n已完成"), 20000));
        android.support.design.widget.TabLayout tabs = root.findViewById(R.id.tab_type);
        // Index 2 is the third label, rejected, whose count is 1, so the list must shrink to one
        // row showing its reason.
        tabs.getTabAt(2).select();
        rows(root, R.id.rv, 1);
        assertTrue(host.runUntil(() -> Host.texts(root).contains("金额与合同不符"), 20000));
    }

    @Test
    public void couponsHistoryAndTheirRules() {
        userTab();
        open(R.id.user_yhq_Lay, CouponActivity.class);
        rows(host.current().getWindow().getDecorView(), R.id.rv_list, 2);
        open(R.id.ll_skip_history_coupon, CouponHistoryActivity.class);
        View root = host.current().getWindow().getDecorView();
        rows(root, R.id.rv_list, 2);
        assertTrue(host.runUntil(() -> Host.texts(root).contains("使用订单：20240002"), 20000));
        // CouponActivity must be current again before the cast below.
        host.current().finish();
        assertTrue(host.runUntilScreen(CouponActivity.class, 20000));
        // A refresh after every coupon is gone shows none.
        Host.post("/__stub/state", "{\"ucCoupons\":[]}");
        CouponActivity coupons = (CouponActivity) host.current();
        // onRefresh is called directly, and the list must drop from the 2 rows seen earlier to
        // none.
        coupons.onRefresh();
        assertTrue(host.runUntil(() -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) coupons.findViewById(R.id.rv_list)).getAdapter()).getData().isEmpty(), 20000));
        open(R.id.tv_coupon_common, CouponUseRuleActivity.class);
        assertTrue(host.runUntil(() -> "优惠券使用规则".equals(text(R.id.nav_bar_title)), 20000));
        assertTrue(text(R.id.tv_use_rule_coupon).contains("每个订单限用一张"));
    }

    /** Opens the company info and its edit screen. */
    void companyUpdate() {
        userTab();
        open(R.id.user_qyxx_Lay, CompanyInfoActivity.class);
        // The address joins the area names with the street; the edit test expects the area part to
        // change.
        assertTrue(host.runUntil(() -> "上海市上海市徐汇区示例路100号".equals(text(R.id.companyAddress)), 20000));
        open(R.id.button, CompanyInfoUpdateActivity.class);
    }

    void pickCity(String name) {
        // Each picker level is a CityActivity list, and the wait makes sure the wanted name is on
        // screen before rows are scanned.
        assertTrue(host.runUntil(() -> host.current() instanceof CityActivity && Host.texts(host.current().getWindow().getDecorView()).contains(name), 20000));
        RecyclerView rv = host.current().findViewById(R.id.rv_list);
        // Only rows laid out as children are searched, so a name scrolled off screen fails with
        // "no" plus the name.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (Host.texts(row).contains(name)) {
                Host.click(row);
                // Waiting for quiet lets the next level load, or the picker close, before the next
                // pick.
                host.quiet(20000);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void companyInfoIsEditedWithANewAreaAndShownAgain() {
        companyUpdate();
        ((EditText) host.current().findViewById(R.id.contactName)).setText("李四");
        // Province, then city, then district lead back to the update screen with the joined area
        // text.
        tap(R.id.city);
        pickCity("广东省");
        pickCity("深圳市");
        pickCity("南山区");
        assertTrue(host.runUntil(() -> host.current() instanceof CompanyInfoUpdateActivity && "广东省深圳市南山区".equals(text(R.id.areaInfo)), 20000));
        tap(R.id.submit);
        assertTrue(host.runUntil(() -> host.current() instanceof CompanyInfoActivity && "李四".equals(text(R.id.contactName)), 20000));
        assertTrue(host.runUntil(() -> "广东省深圳市南山区示例路100号".equals(text(R.id.companyAddress)), 20000));
        // The area is checked by the code the app sent, not by its name.
        JsonObject co = state().getAsJsonObject("ucCentres").getAsJsonObject("13800000000").getAsJsonObject("company");
        assertEquals("李四", co.get("contactName").getAsString());
        assertEquals("440305", co.get("areaCode").getAsString());
    }

    @Test
    public void companyInfoWithAnEmptyContactOrABadMailIsNotSent() {
        companyUpdate();
        EditText contact = host.current().findViewById(R.id.contactName), mail = host.current().findViewById(R.id.companyEmail);
        // An empty contact is refused first; then a mail with no @ is refused with a valid
        // contact.
        contact.setText("");
        tap(R.id.submit);
        assertTrue(toast("请输入联系人"));
        contact.setText("李四");
        mail.setText("lisi-at-mail");
        tap(R.id.submit);
        assertTrue(toast("邮箱格式有误"));
        host.quiet(20000);
        assertTrue(host.current() instanceof CompanyInfoUpdateActivity);
        // The contact from the reset state is still stored, so no update went out.
        assertEquals("张三", state().getAsJsonObject("ucCentres").getAsJsonObject("13800000000").getAsJsonObject("company").get("contactName").getAsString());
    }

    /** The loan query runs on the "uc_lend" event; the apply dialog (whichFunc(3), the user-centre query) then uses its answer. */
    @Test
    public void aLoanIsAppliedForWithinTheAllowedAmount() {
        userTab();
        MainActivity main = (MainActivity) host.current();
        EventBus.getDefault().post("uc_lend");
        // Waiting for quiet lets the query's answer arrive before the dialog opens, so its tip
        // shows the 5000 limit.
        host.quiet(20000);
        main.whichFunc(3);
        // The dialog must be showing and hold the tip view; one without it does not count.
        assertTrue(host.runUntil(() -> host.dialog() != null && host.dialog().isShowing() && host.dialog().findViewById(R.id.dialog_tip) != null, 20000));
        Dialog d = host.dialog();
        assertEquals("说明：本月最高可借款5000元", ((TextView) d.findViewById(R.id.dialog_tip)).getText().toString());
        EditText amount = d.findViewById(R.id.message);
        amount.setText("5001");
        Host.click(d.findViewById(R.id.popup_bt_ok));
        assertTrue(toast("申请金额不能高于最大可借款金额"));
        // 12.5 fails the whole-number check; the number below fails as over the limit, not with a
        // crash.
        amount.setText("12.5");
        Host.click(d.findViewById(R.id.popup_bt_ok));
        assertTrue(toast("请输入整数金额"));
        amount.setText("12345678901"); // more than an int holds
        Host.click(d.findViewById(R.id.popup_bt_ok));
        assertTrue(toast("申请金额不能高于最大可借款金额"));
        amount.setText("3000");
        Host.click(d.findViewById(R.id.popup_bt_ok));
        // The success dialog is told apart from d and from the loading dialog by identity and by
        // its message view and text.
        assertTrue(host.runUntil(() -> host.dialog() != d && host.dialog().isShowing() && host.dialog().findViewById(R.id.message) != null // not the loading one
                && "申请预支付成功，等待客服审核，请关注。".equals(((TextView) host.dialog().findViewById(R.id.message)).getText().toString()), 20000));
        // The first recorded application carries the amount 3000 as an integer.
        JsonObject a = state().getAsJsonArray("ucLoanApplies").get(0).getAsJsonObject();
        assertEquals(3000, a.get("amount").getAsInt());
    }

    @Test
    public void aRechargeThatAlipayLeavesUnpaidStaysOnTheScreen() {
        userTab();
        open(R.id.uc_full, RechargeActivity.class);
        EditText amount = host.current().findViewById(R.id.et_recharge_amount);
        // Zero is refused before any order is made.
        amount.setText("0");
        tap(R.id.btn_recharge);
        assertTrue(toast("请输入正确的充值金额"));
        amount.setText("200");
        tap(R.id.btn_recharge);
        assertTrue(toast("支付失败"));
        assertTrue(host.current() instanceof RechargeActivity);
        // Index 2 is the third top-up, so the reset stub already holds two; this one stays unpaid
        // because this test leaves PayTask's answer unpaid.
        JsonObject t = state().getAsJsonArray("ucTopUps").get(2).getAsJsonObject();
        assertEquals("unpaid", t.get("status").getAsString());
        assertEquals(200, t.get("amount").getAsInt());
    }

    @Test
    public void aPaidRechargeReturnsToTheUserCentre() {
        // Set before launch so the Alipay step reports paid.
        PayTask.answerPaidForTest(true);
        userTab();
        open(R.id.uc_full, RechargeActivity.class);
        ((EditText) host.current().findViewById(R.id.et_recharge_amount)).setText("200");
        tap(R.id.btn_recharge);
        // The trade number is read from the third top-up, which exists only after the recharge
        // tap.
        Host.paid(() -> state().getAsJsonArray("ucTopUps").get(2).getAsJsonObject().get("tradeNo").getAsString());
        assertTrue(toast("充值成功"));
        assertTrue(host.runUntilScreen(MainActivity.class, 20000));
        // 1000.00 plus the 200 recharge gives 1200.00 once the tab reloads.
        assertTrue(host.runUntil(() -> text(R.id.tv_balance).startsWith("可用余额:1200.00"), 20000));
    }
}
