/*
 * Runs the app's main screen: a four-page pager (home, order list, news, user center) switched by
 * a bottom tab bar, with a login check on every page except home, a loan-quota lookup and request,
 * version-check and startup-ad requests, location updates and push setup. onCreate wires things in
 * a fixed order: the HTTP key listener, the fragment list, a delayed runnable, EventBus
 * registration, location, the local broadcast receiver, push alias and tags, then the password and
 * loan checks. Tab clicks, EventBus events and local broadcasts all end in
 * viewPager.setCurrentItem followed by enableTabItem, so the tab highlight follows the page. The
 * `sh` field holds the last loan-quota JSON and is shared by checkLendMoney, whichFunc and
 * setMoney. Every network call follows one pattern: a parameter map encoded by RequesterUtil into
 * a chunked StringEntity, headers added, a POST as text/json, and a response unwrapped with
 * responseObject and isBusinessSuccess.
 */
package com.mitevia.qcsuser.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.CheckCameraPermission;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.OrderTypeGvAdapter;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.EventCode;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.PreferenceUtils;
import com.mitevia.qcsuser.common.SystemUtil;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.ExampleUtil;
import android.support.v4.content.LocalBroadcastManager;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.AppVersion;
import com.mitevia.qcsuser.model.LunchModel;
import com.mitevia.qcsuser.model.OrderTypeModel;
import com.mitevia.qcsuser.model.UserCenter;
import com.mitevia.qcsuser.permiss.SbackPermissionsActivity;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.ui.release.ReleaseOrderActivity;
import com.mitevia.qcsuser.ui.release.ReleaseType;
import com.mitevia.qcsuser.ui.release.bzwx.BzwxActivity;
import com.mitevia.qcsuser.ui.release.newVerson.SelectOrderTypeActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.MyCustomViewPager;
import com.mitevia.qcsuser.utils.PopShowGuangGaoUtils;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends SbackPermissionsActivity implements CheckCameraPermission, OrderListFragment.CheckPhonePermission {

    /**
     * Page indexes 0 to 3 follow the order in which initFragment adds fragments: 0 home, 1 orders,
     * 2 news, 3 user center.
     */
    @ViewInject(R.id.viewpager)
    MyCustomViewPager viewPager;
    MyFragmentAdapter mAdapter;
    /**
     * setMoney looks up this list by the pager's current index, so its order must stay in step
     * with the tab indexes used in changeFragment and enableTabItem.
     */
    private List<Fragment> fragments;
    /**
     * The enabled state of each tab image and title serves as its selected look, and enableTabItem
     * is the one place that sets it.
     */
    @ViewInject(R.id.tab_home_img)
    ImageView tab_home_img;
    @ViewInject(R.id.tab_news_img)
    ImageView tab_news_img;
    @ViewInject(R.id.tab_message_img)
    ImageView tab_message_img;
    @ViewInject(R.id.tab_order_img)
    ImageView tab_order_img;
    @ViewInject(R.id.tab_home_title)
    TextView tab_home_title;
    @ViewInject(R.id.tab_news_title)
    TextView tab_news_title;
    @ViewInject(R.id.tab_message_title)
    TextView tab_message_title;
    @ViewInject(R.id.tab_order_title)
    TextView tab_order_title;
    @ViewInject(R.id.tab_temp)
    View tab_temp;
    /**
     * Red dot on the user-center tab; the shown code only ever hides it, through
     * setCompanyPointVisible.
     */
    @ViewInject(R.id.message_indicator)
    TextView message_indicator;
    /**
     * Red dot on the news tab, shown by setMsgCount when the stored unread count is above zero and
     * hidden by the hide_msg_read_point event.
     */
    @ViewInject(R.id.news_indicator)
    TextView news_indicator;
    @ViewInject(R.id.tab_order_send)
    View orderSend;
    /**
     * Holds the order-type picker overlay; while it has any child, the back key closes the overlay
     * instead of starting the exit sequence.
     */
    @ViewInject(R.id.pen_guid_lay)
    LinearLayout pen_guid_lay;
    int count;
    /**
     * Set the first time the location error 12 dialog is shown, so the listener, which fires every
     * 30 seconds, shows it once per activity instance.
     */
    boolean isgoLoaction;
    /**
     * First back press sets this, and the task posted on tExit clears it 700 ms later.
     */
    private boolean exit_app = false;//退出程序
    private Dialog alertDialog;
    /**
     * Incremented by upApp for each non-null version it receives.
     */
    int check = 1;
    /**
     * Cleared when the first update dialog is shown, so upApp shows at most one update dialog per
     * activity instance.
     */
    boolean fShow = true;

    /**
     * Handles only request code 1 with RESULT_OK and non-null data. It forwards the returned
     * order_id on EventBus as an EventCode with code 1; that value may be null if the extra is
     * absent. All other codes and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 1:

                        String order_id = data.getStringExtra("order_id");
                        EventCode eventCode = new EventCode(1);
                        eventCode.id = order_id;
                        EventBus.getDefault().post(eventCode);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private String msgJPush = "";//JPush

    /**
     * 显示发单效果
     */
    private void showOrderGuid() {
        if (!showOrderGuidfb()) {
            initFragment();
        }

    }

    /**
     * Receives every EventCode posted on EventBus on the main thread, including the one that
     * onActivityResult posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrderGuideqx(EventCode eventCode) {
        if (!showOrderGuidqx()) {
        }
    }

    /**
     * This and the next two guide checks return false unconditionally, so callers always take
     * their "not shown" branch.
     */
    private boolean showOrderGuidfb() {
        return false;
    }

    private boolean showOrderGuidqx() {

        return false;
    }

    private boolean showOrderGuidjd() {
        return false;
    }

    /**
     * Bound by xUtils to clicks on order_now. A logged-out user gets the login prompt; a logged-in
     * user goes to the order-type selection screen.
     */
    @Event(R.id.order_now)
    private void order(View view) {
        if (!checkLogin()) {
            goLoginDialog();

        } else {
            Intent intent = new Intent(this, SelectOrderTypeActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Server-supplied list of order types that can be placed; it is replaced as a whole only when
     * a fetch returns a non-empty list.
     */
    private List<OrderTypeModel.TypeBean> type_list = new ArrayList<>();

    /**
     * 获取可发单业务类型
     */
    private void getRoType() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(
                    RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this,
                    "https://api.example/order/orderType.do", entity, "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // On any failure it sends the same request again at once, with no
                            // delay between attempts.
                            getRoType();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage resp = responseObject(false, responseString, headers,
                                    1);
                            Object obj = resp.getData();
                            String sh = RequesterUtil.getInstance().gson.toJson(obj);
                            // Gson writes a null object as the text "null", so this check catches
                            // both a null result and missing data.
                            if (sh == null || sh.equalsIgnoreCase("null")) {

                            } else {
                                Gson gson = new Gson();
                                OrderTypeModel orderTypeModel = gson.fromJson("{\"data\":" + sh + "}", OrderTypeModel.class);
                                // An empty list leaves type_list and the screen as they were.
                                if (orderTypeModel != null && !orderTypeModel.getData().isEmpty()) {
                                    type_list.clear();
                                    type_list.addAll(orderTypeModel.getData());
                                    initOrderType(type_list);
                                }
                            }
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
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化发单业务
     */
    private void initOrderType(List<OrderTypeModel.TypeBean> type_list) {
        if (type_list.size() == 1) {
            toCreateOrderPage(type_list);
        } else if (type_list.size() > 1) {
            showRoType(type_list);
        } else {
            ToastUtil.showToast("尚未获取到业务类型");
        }
    }

    /**
     * 单一业务直接跳转创建订单界面
     */
    private void toCreateOrderPage(List<OrderTypeModel.TypeBean> type_list) {
        // Only the first entry is used. If its id is empty, nothing happens. Otherwise the id is
        // mapped to a ReleaseType, passed as the serializable "bean" extra, and any open overlay
        // is cleared.
        if (!TextUtils.isEmpty(type_list.get(0).getId())) {
            String strtag = type_list.get(0).getId();
            ReleaseType type = ReleaseType.getReleaseByTag(strtag);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", type);
            JumpClass.page(this, ReleaseOrderActivity.class, bundle);
            pen_guid_lay.removeAllViews();
        }
    }

    /**
     * 多种业务显示发单业务选择界面
     */
    private void showRoType(final List<OrderTypeModel.TypeBean> type_list) {
        pen_guid_lay.removeAllViews();
        final View guid = getLayoutInflater().inflate(R.layout.note_activity_guid, pen_guid_lay, true);
        GridView gv_orderType = (GridView) guid.findViewById(R.id.gv_order_type);
        OrderTypeGvAdapter adapter = new OrderTypeGvAdapter(this, type_list);
        gv_orderType.setAdapter(adapter);
        gv_orderType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String strtag = type_list.get(position).getId();
                ReleaseType type = ReleaseType.getReleaseByTag(strtag);
                // Types whose key is "2" open BzwxActivity, and every other type opens
                // ReleaseOrderActivity; both receive the type under "bean".
                if (type.key.equals("2")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", type);
                    JumpClass.page(MainActivity.this, BzwxActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", type);
                    JumpClass.page(MainActivity.this, ReleaseOrderActivity.class, bundle);
                }
                // The overlay is removed after navigating, so returning to this screen shows the
                // tabs and not the picker.
                pen_guid_lay.removeAllViews();
            }
        });
        // The close button just empties the container, which also brings back normal back-key
        // handling.
        guid.findViewById(R.id.guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pen_guid_lay.removeAllViews();
            }
        });
        // This block runs only while the ACache key guide_image is absent. It writes the key right
        // away, so the block runs at most once until that cache entry is gone.
        if (ACache.get(this).getAsString("guide_image") == null) {
            final View guide_image = guid.findViewById(R.id.guide_image);
            guide_image.setVisibility(View.GONE);
            // Returning true consumes every touch on the image, so touches don't pass to the grid
            // beneath it while it is visible.
            guide_image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            guide_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("1", "1");
                }
            });
            // Stored with no time argument, unlike the three-second inhome marker in onCreate.
            ACache.get(this).put("guide_image", "1");
            guid.findViewById(R.id.guide_image_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide_image.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 初始化业务类型
     */
    private void initRoType(View guid) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object viewtag = v.getTag();
                // Only String tags are used; views without a tag, or with a tag of another type,
                // ignore the click.
                if (viewtag != null && viewtag instanceof String) {
                    String strtag = (String) viewtag;
                    ReleaseType type = ReleaseType.getReleaseByTag(strtag);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", type);
                    JumpClass.page(MainActivity.this, ReleaseOrderActivity.class, bundle);
                    if (pen_guid_lay.getChildCount() != 0) {
                        pen_guid_lay.removeAllViews();
                    }
                }

            }
        };
        guid.findViewWithTag("ro_type_djwx").setOnClickListener(onClickListener);
        guid.findViewWithTag("ro_type_djaz").setOnClickListener(onClickListener);
        guid.findViewWithTag("ro_type_bswx").setOnClickListener(onClickListener);
        guid.findViewWithTag("ro_type_bsaz").setOnClickListener(onClickListener);
        guid.findViewWithTag("ro_type_tg").setOnClickListener(onClickListener);
        guid.findViewWithTag("ro_type_dpwb").setOnClickListener(onClickListener);
        guid.findViewWithTag("ro_type_zmwx").setOnClickListener(onClickListener);
        guid.findViewWithTag("ro_type_zmaz").setOnClickListener(onClickListener);
        guid.findViewWithTag("ro_type_qt").setOnClickListener(onClickListener);
        guid.findViewWithTag("ro_type_hjaz").setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resets the isbug preference on every creation, before anything else reads it.
        super.onCreate(savedInstanceState);
        PreferenceUtils.getConfiguration().putBoolean("isbug", false);
        // The inhome marker is stored with a three-second lifetime, so if the activity is created
        // again within three seconds the stored sessionid is cleared; otherwise the session is
        // kept. The marker is then rewritten for the next check.
        String inhome = ACache.get(this).getAsString("inhome");
        if (!TextUtils.isEmpty(inhome)) {
            PreferenceUtils.getConfiguration().putString("sessionid", "");
        }
        ACache.get(this).put("inhome", "inhome", 3);
        // Must run before any request that can trigger a key reload, because whichFunc depends on
        // the listener set here to retry after a new key arrives.
        initHttpKey();
        initFragment();
        // The update runnable first runs two seconds after creation, on the `handler` declared
        // further down.
        if (runnableUp != null) {
            handler.postDelayed(runnableUp, 2000);
        }
        // Registration comes before the code below, which can lead to EventBus posts from this
        // activity or its fragments.
        EventBus.getDefault().register(this);
        initLocation();
        registerMessageReceiver();
        //JPush
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        //JPush
        String push_alias = AppContext.getUserModel().push_alias;
        Set<String> push_tags = AppContext.getUserModel().push_tags;
        if (!TextUtils.isEmpty(push_alias)) {
            // Sets the push alias with sequence number 1, and only when the user model has a
            // non-empty alias.
            JPushInterface.setAlias(this, 1, push_alias);
        }
        if (push_tags != null && push_tags.size() != 0) {
            // Tags are added only when the set is non-empty, and the tag count is used as the
            // sequence number.
            JPushInterface.addTags(this, push_tags.size(), push_tags);
        }
        Logger.i("psw++++++++++++++", Const.isInitialPassword + "/" + Const.reminder);
        // The reminder dialog needs both the flag "1" and a non-empty reminder text;
        // showInitialPasswordDialog checks the login and reminder again.
        if ("1".equals(Const.isInitialPassword) && !TextUtils.isEmpty(Const.reminder)) {
            showInitialPasswordDialog();
        }
        showOrderGuid();

        // The loan quota is queried without a dialog and only for a logged-in user, so `sh` is
        // cached before the user center tab is opened.
        if (checkLogin()) {
            checkLendMoney(false);

        }
        setMsgCount();

    }


    /**
     * 设置 消息红标
     */
    private void setCompanyPointVisible() {
        if (TextUtils.isEmpty(
                SharedPrefUtil.getString(getActivity(), "userAccount", ""))) {
            message_indicator.setVisibility(View.GONE);
        } else if (!"1".equals(
                SharedPrefUtil.getString(getActivity(), "roleTypeId", "-1"))) {
            if (TextUtils.isEmpty(SharedPrefUtil.getString(this, "RedPoint", "-1"))) {
                if (companyPoint == 1) {
                    companyPoint = 2;
                } else {
                    message_indicator.setVisibility(View.GONE);
                }
            } else {
                message_indicator.setVisibility(View.GONE);
            }
        } else {
            message_indicator.setVisibility(View.GONE);
        }
    }


    private String roleTypeId;
    /**
     * 1 until setCompanyPointVisible's first pass through the empty-RedPoint branch, then 2.
     */
    private int companyPoint = 1;
    /**
     * Set to 2 when the news page is selected.
     */
    private int isRead = 0;

    /**
     * 请求接口时使用
     * 主要用处判断是否加载key
     */
    private void initHttpKey() {
        // On a successful key load, replays whichFunc with the same function code; a failed load
        // or a user back press does nothing.
        keyListener = new OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (!keysuccess) {
                } else {
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {
            }
        };
    }


    /**
     * 需要key才能访问服务器
     * 这里判断去获取不同的key
     * 只针对共享key验证的
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(MainActivity.this)) {
            //重新获取key
            RequesterUtil.getInstance().getAvailableKey(MainActivity.this, dex);
        } else {
            switch (dex) {
                case 2:
                    //贷款
                    if (checkLogin()) {

                        if (TextUtils.isEmpty(sh)) {
                            checkLendMoney(false);
                        } else {
                            setMoney(false);
                        }
                    }
                    break;
                case 3:
                    //点击个人中心，查询是否有借款信息
                    if (checkLogin()) {
                        if (TextUtils.isEmpty(sh)) {
                            checkLendMoney(true);
                        } else {
                            setMoney(true);
                        }
                    }
                    break;
                case 5:
                    //刷新列表
                    sendBroadcast(new Intent("action_order_refresh"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Last loan-quota JSON, written only by checkLendMoney's success path; once it is non-empty,
     * whichFunc skips the network and calls setMoney directly.
     */
    String sh;

    /**
     * 查询有没有借款额度
     */
    private void checkLendMoney(boolean isShow) {
        if (1 != SharedPrefUtil.getInt(getActivity(), "LoginOutTime", 0)) {
            HashMap<String, String> parameter = new HashMap<String, String>();
            RequesterUtil.getInstance().getHead();
            try {
                StringEntity entity = new StringEntity(
                        RequesterUtil.getInstance().encodeParameter(parameter));
                entity.setChunked(true);
                RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                RequesterUtil.getInstance().client.post(this,
                        "https://api.example/customer/queryLoanApply.do", entity, "text/json", new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                                ResponseMessage resp = responseObject(false, s, headers, 2);
                                if (!RequesterUtil.getInstance().isBusinessSuccess(resp)) {
                                } else {
                                    Object obj = resp.getData();
                                    // Writes the shared field, unlike the other handlers, which
                                    // keep their own local `sh`.
                                    sh = RequesterUtil.getInstance().gson.toJson(obj);
                                    if (sh == null || sh.equalsIgnoreCase("null")) {
                                    } else {
                                        setMoney(isShow);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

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
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when the current page is the UserFragment and `sh` holds JSON. When flag is 1 with
     * allow_amount 0, it shows a "not enough" message; when flag is 1 with a positive amount, it
     * opens an amount-entry dialog. Any other flag does nothing. Example:
     * {"flag":1,"allow_amount":5000} with showDialog true opens the entry dialog preset with 5000.
     */
    private void setMoney(boolean showDialog) {

        Fragment f = fragments.get(viewPager.getCurrentItem());
        if (f instanceof UserFragment && !TextUtils.isEmpty(sh)) {
            JSONObject jsonObject = DataUtils.stringToJsonObject(sh);
            if (jsonObject != null) {
                int flag = jsonObject.optInt("flag", 0);
                final int allow_amount = jsonObject.optInt("allow_amount", 0);
                if (flag == 1) {
                    if (allow_amount == 0) {
                        if (showDialog) {
                            DialogUtils.showQCSMessageDialogBylayout(this,
                                    "您目前借款金额不足", null, 0);
                        }

                    } else {
                        if (showDialog) {
                            DialogUtils.showMessageDialogEditText(this, allow_amount, new DialogUtils.MessageDialogListener() {
                                @Override
                                public void onClickLeft(View v) {
                                }

                                @Override
                                public void onClickRight(View v) {
                                    // The dialog returns the entered amount as an Integer tag on
                                    // the clicked view; a missing tag, a tag of another type or
                                    // zero submits nothing.
                                    Object o = v.getTag();
                                    if (o != null && o instanceof Integer) {
                                        int money = (int) o;
                                        if (money != 0) {
                                            submitLendMoney(money);
                                        }
                                    }
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, boolean isPrivacyRimOnclikc) {

                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a loading indicator from onStart to onFinish. On business success it broadcasts an
     * order refresh, then shows the server's data text, or a default "application submitted,
     * awaiting review" message when there is no data.
     */
    private AsyncHttpResponseHandler loanApplyHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            ResponseMessage resp = responseObject(false, s, headers, 2);
            if (RequesterUtil.getInstance().isBusinessSuccess(resp)) {
                Object obj = resp.getData();
                // This local variable hides the `sh` field, so a loan application never changes
                // the cached quota.
                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                sendBroadcast(new Intent("action_order_refresh"));
                if (sh == null || sh.equalsIgnoreCase("null")) {
                    DialogUtils.showQCSMessageDialogBylayout(MainActivity.this,
                            "申请预支付成功，等待客服审核，请关注。", null, 0);
                } else {
                    DialogUtils.showQCSMessageDialogBylayout(MainActivity.this, sh, null, 0);
                }

            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading("核对借款金额...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }
    };

    /**
     * 提交借款信息
     */
    private void submitLendMoney(int money) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("price", String.valueOf(money));
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(
                    RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this,
                    "https://api.example/customer/loanApply.do", entity, "text/json", loanApplyHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the contents of the viewpager container with a new OrderListFragment in a single
     * committed transaction.
     */
    private void switchOrderItemFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        OrderListFragment orderItem = new OrderListFragment();
        ft.replace(R.id.viewpager, orderItem);
        ft.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MessageEvent msg) {
        LogUtil.i(msg.type + "/" + Const.YFBOrderChoice);
        if (msg.type == Const.YFBOrderChoice) {
            viewPager.setCurrentItem(1, true);
            enableTabItem(1);
            OrderListFragment.to_tab0 = Const.toYFBpage;
        } else if (msg.type == Const.CompanyCenterSkip) {
            viewPager.setCurrentItem(3, true);
            enableTabItem(3);
        } else if (msg.type == Const.JieDdanListSkip) {
            viewPager.setCurrentItem(1, true);
            enableTabItem(1);
            EventBus.getDefault().post(new MessageEvent(Const.YiFaBuSkipToYiJieDan));
        } else if (msg.type == Const.TO_HOME_PAGE) {
            viewPager.setCurrentItem(0, true);
            enableTabItem(0);
        } else if (msg.type == Const.hide_msg_read_point) {
            news_indicator.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            if (action.equalsIgnoreCase("to_message_page")) {
                viewPager.setCurrentItem(2, true);
                enableTabItem(2);
            }
            if (action.equalsIgnoreCase("uc_lend")) {
                whichFunc(2);
            }
            if (action.equalsIgnoreCase("uc_qus")) {
                DialogUtils.showQCSMessageDialogBylayout(this, "", null, R.layout.uc_lendqustion_dialog);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quAction(UserCenter action) {
        if (action != null) {
            DialogUtils.showQCSMessageDialogBylayout(this, action.loan_remarks, null, R.layout.uc_lendqustion_dialog);
        }
    }


    /**
     * Request code 1 goes with the phone permission and request code 2 with the camera permission;
     * permissionSuccess relies on this pairing.
     */
    String[] PERMISSIONS = new String[]{
            Manifest.permission.CALL_PHONE};
    String[] PERMISSION = new String[]{
            Manifest.permission.CAMERA};

    private void startPermissionsActivity() {
        requestPermission(PERMISSIONS, 1);
    }

    private void startCameraPermissionsActivity() {
        requestPermission(PERMISSION, 2);
    }

    @Override
    public void checkCamera() {
        startCameraPermissionsActivity();
    }

    @Override
    public void checkPhone(String phone) {
        tel = phone;
        startPermissionsActivity();
    }

    private String tel;

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 1:
                if (!TextUtils.isEmpty(tel)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + tel);
                    intent.setData(data);
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                }
                break;
            case 2:
                Intent intent = new Intent(this, WeChatCaptureActivity.class);
                intent.putExtra("SCAN_FORMATS", BarcodeFormat.QR_CODE);
                intent.putExtra("code", 0);
                startActivity(intent);
                break;
        }


    }

    /**
     * Builds four fragments in the fixed order home, orders, news, user. Only logged-in sessions
     * call setScroll(true). The highlight is set inside viewPager.post so that it runs after the
     * adapter has settled the current item, and the page listener keeps the highlight in step with
     * swipes.
     */
    private void initFragment() {
        fragments = new ArrayList<>();
        HomeItem homeItem = HomeItem.newInstance(this);
        OrderListFragment orderItem = OrderListFragment.newInstance(null, null, this);
        NewsFragment chatMsgFragment = new NewsFragment();
        UserFragment userFragment = UserFragment.newInstance(this);
        fragments.add(homeItem);
        fragments.add(orderItem);
        fragments.add(chatMsgFragment);
        fragments.add(userFragment);

        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        // Logged-in users get an animated move to page 0, and logged-out users an instant one.
        if (checkLogin()) {
            viewPager.setScroll(true);
            viewPager.setCurrentItem(0, true);
        } else {
            viewPager.setCurrentItem(0, false);
        }
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                enableTabItem(viewPager.getCurrentItem());
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                enableTabItem(position);
            }
        });
    }

    /**
     * 切换tabitem
     */
    @Event({R.id.tab_order, R.id.tab_message, R.id.tab_news, R.id.tab_home})
    private void changeFragment(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                // enableTabItem is also called directly, because onPageSelected does not fire when
                // the chosen page is already current.
                viewPager.setCurrentItem(0);
                enableTabItem(0);

                break;
            case R.id.tab_order:
                if (!checkLogin()) {
                    viewPager.setCurrentItem(0);
                    enableTabItem(0);
                    goLoginDialog();

                } else {
                    viewPager.setCurrentItem(1);
                    enableTabItem(1);
                }
                break;
            case R.id.tab_news:
                if (!checkLogin()) {
                    viewPager.setCurrentItem(0);
                    enableTabItem(0);
                    goLoginDialog();
                } else {
                    viewPager.setCurrentItem(2);
                    enableTabItem(2);
                }
                break;
            case R.id.tab_message:
                if (!checkLogin()) {
                    viewPager.setCurrentItem(0);
                    enableTabItem(0);
                    goLoginDialog();
                } else {
                    viewPager.setCurrentItem(3);
                    enableTabItem(3);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 切换不同item时的UI变化
     *
     * @param position 选中的页面下标
     */
    private void enableTabItem(int position) {
        tab_home_img.setEnabled(false);
        tab_news_img.setEnabled(false);
        tab_home_title.setEnabled(false);
        tab_news_title.setEnabled(false);
        tab_order_img.setEnabled(false);
        tab_message_img.setEnabled(false);
        tab_order_title.setEnabled(false);
        tab_message_title.setEnabled(false);
        switch (position) {
            case 0:
                tab_home_img.setEnabled(true);
                tab_home_title.setEnabled(true);
                break;
            case 1:
                tab_order_img.setEnabled(true);
                tab_order_title.setEnabled(true);
                break;
            case 2:
                tab_news_img.setEnabled(true);
                tab_news_title.setEnabled(true);
                isRead = 2;
                setMsgCount();
                break;
            case 3:
                tab_message_img.setEnabled(true);
                tab_message_title.setEnabled(true);
                setMoney(false);
                break;
            default:
                break;
        }
    }

    /**
     * Logged-out users never see the news dot. For a logged-in user the dot shows only when the
     * stored count is above zero; the default of -1 and a count of 0 both hide it, and so does any
     * exception while reading.
     */
    private void setMsgCount() {
        if (!checkLogin()) {
            news_indicator.setVisibility(View.GONE);
        } else {
            try {
                int unReadMsgCount = SharedPrefUtil.getInt(this, "unReadMsgCount", -1);
                if (unReadMsgCount > 0) {
                    news_indicator.setVisibility(View.VISIBLE);
                } else {
                    news_indicator.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                news_indicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 提示初始密码
     */
    private void showInitialPasswordDialog() {

        // Checks again before showing, because onCreate tests the flag and reminder but not the
        // login.
        if (checkLogin() && !TextUtils.isEmpty(Const.reminder)) {
                DialogUtils.showInitialPasswordDialog(this, Const.reminder);
        }
    }

    /**
     * The left button ("continue browsing") only dismisses. The right button ("log in") opens
     * LoginActivity with the login_out extra, then dismisses. alertDialog is assigned from the
     * return value before any click can happen, so the listeners can dismiss it.
     */
    private void goLoginDialog() {
        alertDialog = DialogUtils.showMessageDialog(this, "需登录后才能查阅相关内容", new DialogUtils.MessageDialogListener() {
            @Override
            public void onClickLeft(View v) {
                alertDialog.dismiss();

            }

            @Override
            public void onClickRight(View v) {
                Intent in = new Intent(MainActivity.this, LoginActivity.class);
                in.putExtra("login_out", "login_out");
                startActivity(in);
                alertDialog.dismiss();

            }

            @Override
            public void onCancel(DialogInterface dialog, boolean isPrivacyRimOnclikc) {

            }
        }, "继续浏览", "登录", false);
    }

    /**
     * "Logged in" means only that the userAccount preference is non-empty; every gate in this
     * class relies on it.
     */
    private boolean checkLogin() {
        if (TextUtils.isEmpty(SharedPrefUtil.getString(this, "userAccount", ""))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        if (pen_guid_lay.getChildCount() != 0) {
            pen_guid_lay.removeAllViews();
        } else {
            if (!exit_app) {
                exit_app = true;
                ToastUtil.showToast("连续按两次退出客户端");
                tExit.postDelayed(task, 700);
            } else {
                ActivityStack.getInstance().finishAll();
                EventBus.getDefault().unregister(this);
            }
        }
    }

    // Handler里面可以延迟执行
    private Handler tExit = new Handler();

    private Runnable task = new Runnable() {
        public void run() {
            exit_app = false;
        }
    };

    /**
     * Needs a non-null version with a non-empty targetUrl. updateType "1" and "2" each open one
     * dialog, guarded by fShow; the "2" call also passes the "update now" button label and false
     * to DialogUtils. Any other updateType shows nothing. On confirm, a URL ending in "apk" goes
     * to upDataApp, and any other URL opens in a browser when an activity can handle it; if none
     * can, a toast asks the user to install one.
     */
    void upApp(AppVersion appVersion) {
        //发现新版本
        if (appVersion != null) {
            check++;
            String message = appVersion.content;
            if (!TextUtils.isEmpty(message)) {
                message.replace("\n", "<br></br>");

            }
            if (!TextUtils.isEmpty(appVersion.targetUrl)) {
                Logger.i("url++", appVersion.targetUrl);
                if ("1".equals(appVersion.updateType) && fShow) {
                    fShow = false;
                    DialogUtils.showAppDialog(this, appVersion.title, appVersion.content, new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onClickLeft(View v) {
                        }

                        @Override
                        public void onClickRight(View v) {
                            if (appVersion.targetUrl.endsWith("apk")) {
                                upDataApp(appVersion.targetUrl);
                            } else {
                                Uri uri = Uri.parse(appVersion.targetUrl);
                                Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                                if (SystemUtil.isIntentAvailable(getActivity(), downloadIntent)) {
                                    startActivity(downloadIntent);
                                } else {
                                    ToastUtil.showToast("请安装浏览器进行更新");
                                }
                            }
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, boolean isPrivacyRimOnclikc) {
                        }
                    });
                } else if ("2".equals(appVersion.updateType) && fShow) {
                    fShow = false;
                    DialogUtils.showAppDialog(this, appVersion.title, appVersion.content, new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onClickLeft(View v) {
                        }

                        @Override
                        public void onClickRight(View v) {
                            if (appVersion.targetUrl.endsWith("apk")) {
                                upDataApp(appVersion.targetUrl);
                            } else {
                                Uri uri = Uri.parse(appVersion.targetUrl);
                                Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                                if (SystemUtil.isIntentAvailable(getActivity(), downloadIntent)) {
                                    startActivity(downloadIntent);
                                } else {
                                    ToastUtil.showToast("请安装浏览器进行更新");
                                }
                            }
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, boolean isPrivacyRimOnclikc) {
                        }
                    }, "立即更新", false);
                }
            }
        }
    }

    // Runnable
    Runnable runnableUp = new Runnable() {
        @Override
        public void run() {
            update();
            handler.removeCallbacks(runnableUp);
            if (!RequesterUtil.getInstance().isNeedReloadKey(MainActivity.this)) {
            }
        }

        void update() {
            if (!TextUtils.isEmpty(SharedPrefUtil.getString(MainActivity.this,
                    "userAccount", ""))) {
            }

        }
    };

    /**
     * Sends the OS name and the app's version name to the version-check endpoint;
     * versionUpdateHandler handles the reply.
     */
    private void loadApp() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("os", "android");
        parameter.put("clientVersion", String.valueOf(SystemUtil.getAppVersionName()));

        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(
                    RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);

            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this,
                    "https://api.example/common/checkVersion.do", entity, "text/json",
                    versionUpdateHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AsyncHttpResponseHandler versionUpdateHandler = new TextHttpResponseHandler() {
        // A successful reply with data is parsed through AppVersion.fromJson, and upApp runs only
        // when isJsonOk is set.
        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            ResponseMessage resp = responseObject(false, s, headers, -1);
            if (RequesterUtil.getInstance().isBusinessSuccess(resp)) {
                AppVersion baseModel = new AppVersion();
                Object obj = resp.getData();
                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                if (sh == null || sh.equalsIgnoreCase("null")) {
                } else {
                    baseModel = (AppVersion) baseModel.fromJson(sh);
                    if (baseModel.isJsonOk) {
                        upApp(baseModel);
                    }

                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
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

        }
    };

    /**
     * Sends the version code, unlike loadApp, which sends the version name; onResume triggers this
     * call.
     */
    private void getStartingUpAd() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("os", "android");
        parameter.put("clientVersion", String.valueOf(SystemUtil.getAppVersionCode()));

        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(
                    RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);

            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this,
                    "https://api.example/common/getAppIndexAct.do", entity, "text/json",
                    getStartingUpAdHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AsyncHttpResponseHandler getStartingUpAdHandler = new TextHttpResponseHandler() {
        // The popup appears only for a successful reply that parses with isJsonOk and carries a
        // non-empty adPicUrl.
        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            ResponseMessage resp = responseObject(false, s, headers, -1);
            if (RequesterUtil.getInstance().isBusinessSuccess(resp)) {
                LunchModel baseModel = new LunchModel();
                Object obj = resp.getData();
                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                if (sh == null || sh.equalsIgnoreCase("null")) {
                } else {
                    Log.i("Ad+++++++++", sh);
                    baseModel = (LunchModel) baseModel.fromJson(sh);
                    if (baseModel.isJsonOk) {
                        if (!TextUtils.isEmpty(baseModel.adPicUrl)) {
                            showActPop(baseModel);
                        }

                    }

                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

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
        }
    };

    /**
     * 广告弹窗
     */
    private void showActPop(final LunchModel baseModel) {
        PopShowGuangGaoUtils.getInstance().getDialog(this, new PopShowGuangGaoUtils.GuangGaoAction() {
            @Override
            public void close() {
                sendVisitStatus("14", baseModel.adId, baseModel.adPicUrl);
                Log.i("close", "close");
            }

            @Override
            public void clickIn() {
                Log.i("clickIN", "clickIN");
                sendVisitStatus("13", baseModel.adId, baseModel.adPicUrl);
                baseModel.actionIntent(MainActivity.this);
            }
        }, baseModel);
    }

    /**
     * Shared by both ad reports; the reply is parsed but does not change any state.
     */
    private AsyncHttpResponseHandler sendVisitStatusHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            ResponseMessage resp = responseObject(false, s, headers, -1);
            if (RequesterUtil.getInstance().isBusinessSuccess(resp)) {
                Object obj = resp.getData();
                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                if (sh == null || sh.equalsIgnoreCase("null")) {
                } else {

                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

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
        }
    };

    /**
     * 广告数据发送
     */

    private void sendVisitStatus(String type, String adId, String url) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("bus_type", type);
        parameter.put("bus_content", url);
        parameter.put("ad_id", adId);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(
                    RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);

            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this,
                    "https://api.example/common/visitStatistics.do", entity, "text/json",
                    sendVisitStatusHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its handleMessage has no case for any message code; in the shown code it only serves to post
     * and remove runnableUp.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }

    };

    /**
     * Created and started in initLocation; stopped, destroyed and set to null in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix is ignored. Error code 0 passes the fix to locationAdress. Any other code
            // is logged, and code 12 also offers, once per instance, to open this app's system
            // settings page.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    locationAdress(aMapLocation);
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                    if (aMapLocation.getErrorCode() == 12) { //12 缺少定位权限，引导用户开启定位权限
                        if (!isgoLoaction) {
                            isgoLoaction = true;
                            DialogUtils.showQCSMessageDialogBylayout(MainActivity.this, "缺少定位权限,请在设备的设置中开启app的定位权限", new DialogUtils.MessageDialogListener() {
                                @Override
                                public void onClickLeft(View v) {
                                }

                                @Override
                                public void onClickRight(View v) {
                                    Intent localIntent = new Intent();
                                    // FLAG_ACTIVITY_NEW_TASK starts settings in its own task; the
                                    // "package:" URI selects this app's details page.
                                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    localIntent
                                            .setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri.fromParts("package", getPackageName(),
                                            null));
                                    startActivity(localIntent);
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, boolean isPrivacyRimOnclikc) {
                                }
                            }, 0);
                        }
                    }
                }
            }
        }
    };

    //极光消息接收器
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // For a push message, it reads the message and extras and builds a text of them,
                // adding extras only when they are non-empty.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }

                } else if ("com.mitevia.qcsuser.ui.tohomepage".equals(intent.getAction())) {
                    viewPager.setCurrentItem(0, true);
                    enableTabItem(0);
                }
            } catch (Exception e) {
            }
        }
    }

    private MessageReceiver mMessageReceiver;
    /**
     * The action string must match what the push receiver sends for this receiver to see messages;
     * the KEY_ names are the extra names read in onReceive.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Static, so it is shared by every instance and survives recreation of the activity.
     */
    public static String type = "";

    /**
     * Serves pages straight from the list the activity built, so the page count is that list's
     * size, four after initFragment.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * 获取位置信息
     */
    public void locationAdress(AMapLocation amapLocation) {
        amapLocation.getLocationType();
        amapLocation.getLatitude();//获取纬度
        amapLocation.getLongitude();//获取经度
        amapLocation.getAccuracy();//获取精度信息
        String address = amapLocation.getAddress();
        String country = amapLocation.getCountry();
        String province = amapLocation.getProvince();
        String city = amapLocation.getCity();
        String district = amapLocation.getDistrict();
        String street = amapLocation.getStreet();
        String streetNum = amapLocation.getStreetNum();
        String cityCode = amapLocation.getCityCode();
        String adCode = amapLocation.getAdCode();
        String aoiName = amapLocation.getAoiName();
        String buildingId = amapLocation.getBuildingId();
        String floor = amapLocation.getFloor();
        int status = amapLocation.getGpsAccuracyStatus();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(amapLocation.getTime());
        df.format(date);//定位时间
    }

    //初始化定位
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Battery_Saving低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(30000);
        //设置定位参数
        mLocationOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        // Options must be applied before startLocation; with these settings the client asks for a
        // fix every 30000 ms, that is every 30 seconds, in battery-saving mode, with address
        // lookup.
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位，在onDestroy中停止
        mLocationClient.startLocation();
    }

    //销毁定位
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location, unregisters the local receiver and then EventBus. The isRegistered check
        // is needed because a double back press may already have unregistered this activity.
        mLocationListener = null;
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //注册
    public void registerMessageReceiver() {
        // Listens for two actions: push messages and the tohomepage request. The receiver is kept
        // in a field so that onDestroy can unregister it.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        filter.addAction("com.mitevia.qcsuser.ui.tohomepage");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onResume() {
        // RequesterUtil.hasShow is cleared before the ad request, so each time it is set, one ad
        // fetch runs. The message and company dots are refreshed on every resume, but only for
        // logged-in users.
        super.onResume();
        if (RequesterUtil.hasShow) {
            RequesterUtil.hasShow = false;
            getStartingUpAd();
        }
        if (checkLogin()) {
            setMsgCount();
            setCompanyPointVisible();
        }
    }
}
