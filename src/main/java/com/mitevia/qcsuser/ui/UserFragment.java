/*
 * Shows a user-center screen: the login name and nickname from shared preferences, plus company
 * name, balances, coupon count and menu rows that a server reply switches on or off. onRefresh is
 * the one path to new data. It is called from onActivityCreated, from onResume when logged in,
 * from a swipe-down, from a successful recharge result and from an "action_order_refresh"
 * broadcast. It posts to the center endpoint, and the reply flows through myCenterHandler into
 * setupViewu, which fills the views. context is set in onAttach before any of this runs, and the
 * receiver registered in onActivityCreated is unregistered in onDestroy.
 */
package com.mitevia.qcsuser.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.CheckCameraPermission;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.model.UserCenter;
import com.mitevia.qcsuser.model.UserModel;
import com.mitevia.qcsuser.ui.checkmoney.CheckMoneyActivity;
import com.mitevia.qcsuser.ui.companyinfo.CompanyInfoActivity;
import com.mitevia.qcsuser.ui.coupon.CouponActivity;
import com.mitevia.qcsuser.ui.dispute.DisputeListActivity;
import com.mitevia.qcsuser.ui.invoice.StayInvoiceActivity;
import com.mitevia.qcsuser.ui.order.OverOrderActivity;
import com.mitevia.qcsuser.ui.recharge.RechargeActivity;
import com.mitevia.qcsuser.ui.recharge.record.RechargeInvoiceActivity;
import com.mitevia.qcsuser.ui.reconciliation.RecountListActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The fragment is its own swipe listener, so a pull-down on mSwipeRefreshLayout calls onRefresh.
 */
public class UserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
    @ViewInject(R.id.iv_capture)
    private ImageView iv_capture;

    @ViewInject(R.id.iv_setting)
    private ImageView iv_setting;

    @ViewInject(R.id.company_name)
    private TextView company_name;

    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;

    @ViewInject(R.id.borrow_money_value)
    private TextView borrow_money_value;

    @ViewInject(R.id.uc_full)
    private ImageView uc_full;

    @ViewInject(R.id.login_account)
    private TextView login_account;
    @ViewInject(R.id.login_name)
    private TextView login_name;

    @ViewInject(R.id.user_yhq_Lay)
    private LinearLayout user_yhq_Lay;

    @ViewInject(R.id.check_bills_lay)
    private LinearLayout check_bills_lay;

    @ViewInject(R.id.tv_coupon_count_center)
    private TextView tv_coupon_count_center;

    @ViewInject(R.id.tv_user_ywcdd_point)
    private TextView tv_user_ywcdd_point;

    @ViewInject(R.id.tv_user_item_point)
    private TextView tv_user_item_point;

    @ViewInject(R.id.user_qyxx_Lay)
    private LinearLayout user_qyxx_Lay;

    @ViewInject(R.id.user_dzgl_Lay)
    private LinearLayout user_dzgl_Lay;

    @ViewInject(R.id.user_czjl_Lay)
    private LinearLayout user_czjl_Lay;

    @ViewInject(R.id.user_fpgl_Lay)
    private LinearLayout user_fpgl_Lay;

    @ViewInject(R.id.user_ywcdd_Lay)
    private LinearLayout user_ywcdd_Lay;

    @ViewInject(R.id.user_sz_Lay)
    private LinearLayout user_sz_Lay;

    @ViewInject(R.id.userSrefresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    UserModel userModel;

    private View root;

    /**
     * Set in onAttach and used for navigation, receiver registration and the HTTP post; replies
     * are only handled when it is a MainActivity.
     */
    Context context;

    private CheckCameraPermission checkCameraPermission;

    /**
     * The arguments Bundle stays empty; the callback goes straight into the field rather than into
     * the arguments.
     */
    public static UserFragment newInstance(CheckCameraPermission checkCameraPermission) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        fragment.checkCameraPermission = checkCameraPermission;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The inflated view is kept in root and reused when the view is recreated, so widget state
        // on it carries over.
        if (root == null) {
            root = inflater.inflate(R.layout.user_item_lay, null);
        }
        // A reused root may still sit in the previous container; it is detached because a view
        // that already has a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }

        // Injection runs on every call so the @ViewInject fields and @Event handlers bind to root
        // again.
        x.view().inject(this, root);
        // Pull-to-refresh stays off until the scroll listener sees the top or a request ends in
        // onFinish.
        mSwipeRefreshLayout.setEnabled(false);
        return root;
    }

    /**
     * 设置优惠券提示消息
     */
    private void setCouponPoint() {
        // The dot shows only while "RedPoint" is unset: the first call finds "" and shows it while
        // saving "1", so the next call (the next onResume, for example) finds "1" and hides it.
        String couponPoint = SharedPrefUtil.getString(getActivity(), "RedPoint", "");
        if (!TextUtils.isEmpty(couponPoint)) {
            tv_user_item_point.setVisibility(View.GONE);
        } else {
            tv_user_item_point.setVisibility(View.VISIBLE);
            SharedPrefUtil.saveString(getActivity(), "RedPoint", "1");
        }
    }

    /**
     * 个人中心LAYOUT事件处理
     */
    @Event({R.id.user_ywcdd_Lay, R.id.user_qyxx_Lay, R.id.user_yhq_Lay, R.id.user_czjl_Lay, R.id.check_bills_lay,
            R.id.user_fpgl_Lay, R.id.user_dzgl_Lay, R.id.user_sz_Lay, R.id.user_dispute_Lay})
    private void onClickUcenter(View v) {
        // Every id in the @Event list has a case here, and each opens its screen through
        // JumpClass.page with the attached context.
        switch (v.getId()) {
            case R.id.check_bills_lay://对账詳情
                JumpClass.page(context, RecountListActivity.class);
                break;
            case R.id.user_qyxx_Lay://企业信息
                JumpClass.page(context, CompanyInfoActivity.class);
                break;
            case R.id.user_yhq_Lay://我的優惠券
                JumpClass.page(context, CouponActivity.class);
                break;
            case R.id.user_dzgl_Lay://對賬管理
                JumpClass.page(context, CheckMoneyActivity.class);
                break;
            case R.id.user_czjl_Lay://充值記錄
                JumpClass.page(context, RechargeInvoiceActivity.class);
                break;
            case R.id.user_fpgl_Lay://发票管理
                JumpClass.page(context, StayInvoiceActivity.class);
                break;
            case R.id.user_ywcdd_Lay://完成的訂單
                JumpClass.page(context, OverOrderActivity.class);
                break;
            case R.id.user_sz_Lay://设置
                JumpClass.page(context, SettingActivity.class);
                break;
            case R.id.user_dispute_Lay://爭議申訴
                JumpClass.page(context, DisputeListActivity.class);
                break;
        }
    }

    /**
     * 个人中心顶部按钮事件处理
     */
    @Event({R.id.iv_setting, R.id.iv_capture, R.id.uc_full})
    private void onItemClickUcenter(View v) {
        switch (v.getId()) {
            case R.id.uc_full:
                // Request code 1 is the one onActivityResult checks in order to refresh after a
                // recharge.
                JumpClass.pageResult(this, RechargeActivity.class, 1);
                break;
            case R.id.iv_capture:

                // A fragment that the system rebuilt (after a rotation) has no callback, and its
                // host MainActivity takes the call.
                (checkCameraPermission != null ? checkCameraPermission : (CheckCameraPermission) getActivity()).checkCamera();
                break;
            case R.id.iv_setting:
                // Same destination as the user_sz_Lay row.
                JumpClass.page(context, SettingActivity.class);
                break;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The user model is cached here and read again in onResume.
        userModel = AppContext.getUserModel();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0x2f, 0xdf, 0xbd));

        IntentFilter filter = new IntentFilter("action_order_over");
        filter.addAction("action_order_refresh");
        // Registered on the attached context; onDestroy unregisters it on that same context, so
        // the two calls must stay paired.
        context.registerReceiver(mReceiver, filter);
        initLayoutView();
        // First load; onResume may request again when the user is logged in.
        onRefresh();

        if (scrollView != null) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (mSwipeRefreshLayout != null) //滚动到0位置后才可以下拉刷新
                        mSwipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts, so a cancelled recharge leaves the shown data unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //充值成功，需要刷新页面数据
                case 1:
                    onRefresh();
                    break;
            }
        }
    }

    private void initLayoutView() {

        // The account shown comes from "loginName", while checkLogin tests "userAccount"; these
        // are separate keys.
        String userAccount = SharedPrefUtil.getString(getActivity(), "loginName", "");
        login_account.setText("登录账号：" + userAccount);

        String userName = SharedPrefUtil.getString(getActivity(), "userName", "");
        login_name.setText("用户昵称：" + userName);

        user_qyxx_Lay.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                user_qyxx_Lay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int magin = (int) TDevice.dp2px(60);
                user_qyxx_Lay.getHeight();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onActivityCreated; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The model and the coupon dot are refreshed on every return to the screen.
        userModel = AppContext.getUserModel();
        initView();

        // A logged-out user gets no request on resume.
        if (checkLogin())   //刷新页面
            onRefresh();

    }

    private void initView() {
        setCouponPoint();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "action_order_refresh" passes this test; "action_order_over" is listened for
            // but leads to no refresh here.
            if (!"action_order_over".equals(action) && "action_order_refresh".equals(action)) {
                // A broadcast can arrive after the fragment is detached, when getActivity() is
                // null and the views are unusable.
                if (isAdded())
                    onRefresh();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the context comes from this Activity overload; both overloads store into
        // the same field.
        if (Build.VERSION.SDK_INT < 23)
            context = activity;
    }

    @Override
    public void onRefresh() {
        // When the key needs reloading, only a key request goes out, passing 5, the same value
        // myCenterHandler gives responseObject. The user center is not fetched in this call.
        if (RequesterUtil.getInstance().isNeedReloadKey(context))
            RequesterUtil.getInstance().getAvailableKey(context, 5);
        else {
            if (checkLogin())
                getUserCenter();
        }
    }

    //检查是否登录了
    private boolean checkLogin(){
        // Logged in means a non-empty "userAccount" preference; a missing key gives "" and so
        // false.
        String userAccount = SharedPrefUtil.getString(getActivity(), "userAccount", "");
        return !TextUtils.isEmpty(userAccount);
    }

    /**
     * 调用request获取用户信息
     */
    private void getUserCenter() {
        // Stops when detached, because the post needs context and the reply needs the views.
        if (!isAdded()) return;
        HashMap<String, String> paramerms = new HashMap<>();
        // The request body is this one-entry map, as encoded by encodeParameter.
        paramerms.put("os", "android");
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity stringEntity = new StringEntity(RequesterUtil.getInstance().encodeParameter(paramerms));
            stringEntity.setChunked(true);
            // Headers are set on the shared client before each post.
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            // The reply goes to myCenterHandler; the body is sent chunked with the content type
            // "text/json".
            RequesterUtil.getInstance().client.post(context, "https://service.example/customer/myCenter.do", stringEntity, "text/json", myCenterHandler);
        } catch (Exception e) {
            // If building the entity or posting throws, the trace is printed and no request goes
            // out.
            e.printStackTrace();
        }
    }

    private AsyncHttpResponseHandler myCenterHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Replies are parsed only through MainActivity.responseObject; under any other host
            // the body is ignored.
            if (context instanceof MainActivity) {
                ResponseMessage responseMessage = ((MainActivity) context).responseObject(false, responseString, headers, 5);
                if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                    UserCenter newc = new UserCenter();
                    Object data = responseMessage.getData();
                    // The data object is turned back into JSON so UserCenter.fromJson can parse
                    // it; null data serializes to "null" and stops here.
                    String j = RequesterUtil.getInstance().gson.toJson(data);
                    LogUtil.i(j);
                    if(j == null || j.equalsIgnoreCase("null")) return;
                    newc = (UserCenter) newc.fromJson(j);
                    // The views are filled only when parsing reported success.
                    if (newc.isJsonOk)
                        setupViewu(newc);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after success or failure, so the spinner stops and swipe is re-enabled
            // even when the list is not at the top; the scroll listener resets this on the next
            // scroll.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    };

    /**
     * 个人中心信息赋值
     */
    private void setupViewu(UserCenter center) {
        // The reply may land after the fragment is detached.
        if (!isAdded()) return;
        String roleTypeId = SharedPrefUtil.getString(getActivity(), "roleTypeId", "-1");

        company_name.setText(center.company_name);
        borrow_money_value.setText(center.monthUsedAmount);
        // For usable_balance "100.00" and lock_balance "20.00" the text reads "可用余额:100.00 |
        // 施工锁定20.00".
        tv_balance.setText("可用余额:" + center.usable_balance + " | 施工锁定" + center.lock_balance); //可用余额、锁定金额
        // Each flag is compared as "1".equals(flag), so null or any other value hides the row;
        // centerShowFlag itself must be non-null.
        if ("1".equals(center.centerShowFlag.cz_flag)) //充值入口是否显示
        {
            uc_full.setVisibility(View.VISIBLE);
        } else
            uc_full.setVisibility(View.GONE);

        if ("1".equals(center.centerShowFlag.cz_invoice_flag)) //充值记录
            user_czjl_Lay.setVisibility(View.VISIBLE);
        else
            user_czjl_Lay.setVisibility(View.GONE);

        if ("1".equals(center.centerShowFlag.customerInfo_flag))//公司基本信息
            user_qyxx_Lay.setVisibility(View.VISIBLE);
        else
            user_qyxx_Lay.setVisibility(View.GONE);

        if ("1".equals(center.centerShowFlag.coupon_flag))//优惠卷
            user_yhq_Lay.setVisibility(View.VISIBLE);
        else
            user_yhq_Lay.setVisibility(View.GONE);

        if ("1".equals(center.centerShowFlag.account_flag))//对账管理
            user_dzgl_Lay.setVisibility(View.VISIBLE);
        else
            user_dzgl_Lay.setVisibility(View.GONE);

        if ("1".equals(center.centerShowFlag.order_invoice_flag)) //发票管理
            user_fpgl_Lay.setVisibility(View.VISIBLE);
        else
            user_fpgl_Lay.setVisibility(View.GONE);
        if ("1".equals(center.centerShowFlag.endOrder_flag)) //已完成订单
            user_ywcdd_Lay.setVisibility(View.VISIBLE);
        else
            user_ywcdd_Lay.setVisibility(View.GONE);

        if ("1".equals(center.centerShowFlag.mailAddress_flag)) { //地址管理
        }

        if(!TextUtils.isEmpty(String.valueOf(center.coupon_Cnt))) {
            // A count of 3 shows as "3张".
            tv_coupon_count_center.setText(center.coupon_Cnt + "张");
        } else {
            tv_coupon_count_center.setText("");
        }

        // Only "1" shows the dot on the finished-orders row; null or any other value hides it.
        if ("1".equals(center.isDisplayRed)) { //已完成订单消息提示
            tv_user_ywcdd_point.setVisibility(View.VISIBLE);
        } else {
            tv_user_ywcdd_point.setVisibility(View.GONE);
        }
    }


}
