/*
 * Hosts a three-page wizard for publishing an order, then sends the finished order to the server.
 * On creation it checks that a ReleaseType arrived in the intent and starts three background
 * requests: customer info, user info and an order id. Each page reports its input by posting a
 * bean on EventBus. The matching subscriber here stores that bean in a field and moves the pager
 * to the next page, since swiping and tab taps are both turned off. When the last page posts its
 * ChargePerson, one parameter map is built from the base bean, the contact fields and whichever
 * type bean is set, and net() posts it to that type's endpoint. State shared with other code lives
 * in ACache keys, shared preferences, the static orderId and the events posted on EventBus.
 */
package com.mitevia.qcsuser.ui.release;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.EventCode;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.QueryCustomerInfoBean;
import com.mitevia.qcsuser.model.SingleStringM;
import com.mitevia.qcsuser.model.UserInfoModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.mitevia.qcsuser.view.CustomViewPager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and the two views below are bound through xUtils annotations, so tabLayout and
 * viewPager are only usable after that injection has run during creation.
 */
@ContentView(R.layout.release_order_layout)
public class ReleaseOrderActivity extends BaseActivity {
    @ViewInject(R.id.sliding_tabs)
    TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    CustomViewPager viewPager;
    private ReleaseOrderActivity activity;
    /**
     * ACache key under which getCustomerInfo stores the customer type returned by the server.
     */
    public static final String customerType = "customerType";

    FragmentsAdapter mAdapter;
    ReleaseType releaseType;
    /**
     * Base-information bean posted by page 0; the final submit is refused with a toast while this
     * is still null.
     */
    OrderBaseFragment.OrderBaseBean up;
    /**
     * Each of the ten type beans is filled by its own subscriber when its detail page posts. The
     * final submit checks them in this fixed order, dpwb first and tg last, and only the first one
     * that is not null is sent.
     */
    Type_dpwb_Fragment.Type_dpwb dpwb;
    Type_zmwx_Fragment.Type_zmwx zmwx;
    Type_zmaz_Fragment.Type_zmaz zmaz;
    Type_djwx_Fragment.Type_djwx djwx;
    Type_djaz_Fragment.Type_djaz djaz;
    Type_bsaz_Fragment.Type_bsaz bsaz;
    Type_bswx_Fragment.Type_bswx bswx;
    Type_hjaz_Fragment.Type_hjaz hjaz;
    Type_qt_Fragment.Type_qt qt;
    Type_tg_Fragment.Type_tg tg;
    /**
     * ACache key that onCreate sets to "1" each time the activity is created.
     */
    public static final String type = "type";
    /**
     * Static, so the value outlives this instance and is shared by every instance. It stays null
     * until a getOrderId response with non-empty data arrives, and later responses overwrite it.
     */
    public static String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base creation must run first so that the injected views and inherited helpers are
        // ready before anything below touches them.
        super.onCreate(savedInstanceState);
        setAppTitle("发布需求");
        // This request is sent before the bundle check, so it still goes out when the activity
        // finishes straight away for lack of a ReleaseType.
        getCustomerInfo();
        // The caller must pass a Bundle extra named "bundle" that holds a serializable ReleaseType
        // under "bean". Without either one the activity finishes and returns before registering on
        // EventBus or building any pages.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            finish();
            return;
        }
        releaseType = (ReleaseType) bundle.getSerializable("bean");
        if (releaseType == null) {
            finish();
            return;
        }
        ACache.get(ReleaseOrderActivity.this).put(ReleaseOrderActivity.type, "1");
        // Registering before the pages exist means every bean a page posts finds its subscriber
        // here.
        EventBus.getDefault().register(this);
        // keyListener has to be set before whichFunc runs, because a key reload started by
        // whichFunc reports back through this listener.
        initHttpKey();
        initFragment();
        activity = this;
        // Index 1 fetches user info and index 2 fetches the order id. The two run independently,
        // so their responses can arrive in either order.
        whichFunc(1);
        whichFunc(2);
        // With only three pages, a limit of three keeps every created page alive, so input on
        // earlier pages survives while the user is on the last one.
        viewPager.setOffscreenPageLimit(3);//设置缓存fragment数量
    }

    private void initHttpKey() {
        // After a successful key reload, the request with the same index that needed the key is
        // retried. A failed reload drops the request silently, and userBack does nothing.
        keyListener = new OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {

            }
        };
    }

    /**
     * Routes index 1 to getUserInfo and index 2 to getOrderId, and ignores any other value. If the
     * current key must be reloaded first, the index goes to getAvailableKey instead, and the
     * listener from initHttpKey calls this method again with the index it gets back.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1://当前key是可用的!
                    getUserInfo();
                    break;
                case 2://当前key是可用的!
                    getOrderId();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Posts an empty parameter map and stores the returned order id in the static orderId. A
     * business failure shows the server message as a toast, and a transport failure is ignored, so
     * orderId keeps its previous value.
     */
    private void getOrderId() {
        HashMap<String, String> parameter = new HashMap<>();
        // Every request in this class follows the same sequence: getHead, encode the map into a
        // chunked StringEntity, add the client headers, then post with content type "text/json".
        RequesterUtil.getInstance().getHead();
        try {
            // Building the StringEntity can throw, which is why the call sits in a try block. Any
            // exception there is only printed, so no request is sent and the user sees nothing.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/orderRelease/getOrderId.do", entity, "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage response = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(response)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(response));
                            } else {/**有返回值的*/
                                SingleStringM orderIdResult = new SingleStringM();
                                Object object2 = response.getData();
                                String json2 = RequesterUtil.getInstance().gson.toJson(object2);
                                // Gson turns a null data object into the text "null", so this
                                // check also catches a response that carries no data.
                                if (json2 == null || json2.equalsIgnoreCase("null")) {
                                    return;
                                }
                                Gson gson = new Gson();
                                // The bare data value is wrapped into an object so that
                                // SingleStringM can parse it. For example, data A123 gives json2
                                // "A123", which becomes {"data":"A123"}, so getData returns A123.
                                orderIdResult = gson.fromJson("{\"data\":" + json2 + "}", SingleStringM.class);
                                if (orderIdResult != null && !TextUtils.isEmpty(orderIdResult.getData())) {
                                    orderId = orderIdResult.getData();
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
                        }
                    }

            );

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the user's profile and posts it as a sticky event when it parses. Being sticky, the
     * model also reaches subscribers that register later, such as pages created after the
     * response.
     */
    private void getUserInfo() {
        HashMap<String, String> parameter = new HashMap<>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customer/userInfo.do", entity, "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage response = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(response)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(response));
                            } else {/**有返回值的*/
                                UserInfoModel userInfo = new UserInfoModel();
                                Object object2 = response.getData();
                                String json2 = RequesterUtil.getInstance().gson.toJson(object2);
                                if (json2 == null || json2.equalsIgnoreCase("null")) {
                                    return;
                                }
                                // fromJson returns a new object that has to be cast back. Its
                                // isJsonOk flag decides whether the result is posted at all.
                                userInfo = (UserInfoModel) userInfo.fromJson(json2);
                                if (userInfo.isJsonOk) {
                                    EventBus.getDefault().postSticky(userInfo);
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
                        }
                    }

            );

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fetches the customer's profile and caches three values from it. Failures leave any earlier
     * cached or saved values untouched.
     */
    public void getCustomerInfo() {
        HashMap<String, String> parameter = new HashMap<>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customer/queryCustomerInfo.do", entity, "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage response = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(response)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(response));
                            } else {/**有返回值的*/
                                QueryCustomerInfoBean customerInfo = new QueryCustomerInfoBean();
                                Object object2 = response.getData();
                                String json2 = RequesterUtil.getInstance().gson.toJson(object2);
                                Log.i("customerType++++",json2);
                                if (json2 == null || json2.equalsIgnoreCase("null")) {
                                    return;
                                }
                                customerInfo = (QueryCustomerInfoBean) customerInfo.fromJson(json2);
                                if (customerInfo.isJsonOk) {
                                    // The customer type is written to ACache on every successful
                                    // parse, including when it is empty.
                                    ACache.get(ReleaseOrderActivity.this).put(customerType, customerInfo.getCustomerType());
                                    // The notice and intro texts are saved only when they are
                                    // non-empty, so a response without them keeps the previously
                                    // saved text.
                                    if (!TextUtils.isEmpty(customerInfo.getBxNotice())) {
                                        SharedPrefUtil.saveString(ReleaseOrderActivity.this, "bxNotice", customerInfo.getBxNotice());
                                    }
                                    Log.i("pdf++++++",String.valueOf(customerInfo.getGzzrxIntro()));
                                    if (!TextUtils.isEmpty(customerInfo.getGzzrxIntro())) {
                                        SharedPrefUtil.saveString(ReleaseOrderActivity.this, "gzzrxIntro", customerInfo.getGzzrxIntro());
                                    }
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
                        }
                    }

            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses reflection to reach the TabLayout field named mTabStrip, the LinearLayout that holds
     * the tab views. Each tab gets equal weight and left and right margins converted from dip.
     * initFragment wraps this call in a catch that ignores every exception, so if anything fails
     * the tabs keep their default layout.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts with the system display metrics and truncates to an int. For example, 20 dip at
        // density 1.5 gives 30 px, and at density 2.0 gives 40 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Zero padding, zero width and weight 1 split the strip's width equally among the
            // tabs. The margins then shrink each tab inside its share by the given amount on each
            // side.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Builds the pager and the tabs, then locks both against user navigation. Pages advance only
     * through the EventBus subscribers below.
     */
    private void initFragment() {
        // 设置Tablayout的Tab显示ViewPager的适配器中的getPageTitle函数获取到的标题
        mAdapter = new FragmentsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // With paging disabled, swiping cannot skip a page, so each page's bean has to be posted
        // before the next page is shown.
        viewPager.setPagingEnabled(false);
        // Deferred with post so that it runs once the pager's first layout has happened.
        // onPageSelected covers every later page change.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                enableTabItem(viewPager.getCurrentItem());
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                enableTabItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must come after setAdapter: the tabs are created here from getPageTitle, and
        // setIndicator and the loop below need those tab views to exist.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        try {
            setIndicator(tabLayout, 20, 20);
        } catch (Exception e) {
        }
        tabLayout.setEnabled(false);
        // 修改TabLayout拦截事件，禁用触摸，通过代码来切换。
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(false);
            }
        }
    }

    private void enableTabItem(int currentItem) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        DialogUtils.showMessageDialog(this, "确定退出当前编辑页面？", new DialogUtils.MessageDialogListener() {

            @Override
            public void onCancel(DialogInterface dialog, boolean isbtn) {

            }

            @Override
            public void onClickLeft(View view) {
            }

            @Override
            public void onClickRight(View view) {
                removeDate();
                ReleaseOrderActivity.this.finish();
            }
        });
    }

    /**
     * Drops the ACache entries under keys string1 to string6. It runs both on a confirmed exit and
     * after a successful publish.
     */
    private void removeDate() {
        ACache.get(ReleaseOrderActivity.this).remove("string1");
        ACache.get(ReleaseOrderActivity.this).remove("string2");
        ACache.get(ReleaseOrderActivity.this).remove("string3");
        ACache.get(ReleaseOrderActivity.this).remove("string4");
        ACache.get(ReleaseOrderActivity.this).remove("string5");
        ACache.get(ReleaseOrderActivity.this).remove("string1");
        ACache.get(ReleaseOrderActivity.this).remove("string2");
        ACache.get(ReleaseOrderActivity.this).remove("string3");
        ACache.get(ReleaseOrderActivity.this).remove("string4");
        ACache.get(ReleaseOrderActivity.this).remove("string5");
        ACache.get(ReleaseOrderActivity.this).remove("string6");
    }

    /**
     * Supplies three pages: position 0 is OrderBaseFragment, position 1 is a detail page chosen
     * from releaseType.key, and position 2 is ChargePersonFragment. Created fragments are kept in
     * its own map by position.
     */
    public class FragmentsAdapter extends FragmentPagerAdapter {
        /**
         * Keys keep the order of their first insertion. Putting an existing key again does not
         * move it, and destroyItem relies on that order to find the oldest entry.
         */
        LinkedHashMap<Integer, Fragment> mFragmentCache = new LinkedHashMap<>();

        public FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        // 控制切换的ＴＡＢ文字
        private String tabTitles[] = new String[]
                {"基本信息", "详细信息", "负责人信息"};

        @Override
        public Fragment getItem(int position) {
            // A cached fragment for this position is reused. Otherwise a new one is created for
            // it.
            Fragment f = null;
            if (mFragmentCache.containsKey(position)) {//是否包含了
                f = mFragmentCache.get(position);
            }
            if (f == null) {
                if (position == 0) {
                    f = new OrderBaseFragment();
                } else if (position == 1) {
                    // The key string decides the detail page. For example, "101" gives
                    // Type_zmaz_Fragment and "303" gives Type_dpwb_Fragment. Because the keys are
                    // digit strings, equalsIgnoreCase behaves like equals here.
                    if (releaseType.key.equalsIgnoreCase("303")) {
                        f = new Type_dpwb_Fragment();
                    } else if (releaseType.key.equalsIgnoreCase("102")) {
                        f = new Type_zmwx_Fragment();
                    } else if (releaseType.key.equalsIgnoreCase("101")) {
                        f = new Type_zmaz_Fragment();
                    } else if (releaseType.key.equalsIgnoreCase("302")) {
                        f = new Type_djwx_Fragment();
                    } else if (releaseType.key.equalsIgnoreCase("301")) {
                        f = new Type_djaz_Fragment();
                    } else if (releaseType.key.equalsIgnoreCase("3")) {
                        f = new Type_bsaz_Fragment();
                    } else if (releaseType.key.equalsIgnoreCase("2")) {
                        f = new Type_bswx_Fragment();
                    } else if (releaseType.key.equalsIgnoreCase("1")) {
                        f = new Type_hjaz_Fragment();
                    } else if (releaseType.key.equalsIgnoreCase("999")) {
                        f = new Type_qt_Fragment();
                    } else if (releaseType.key.equalsIgnoreCase("103")) {
                        f = new Type_tg_Fragment();
                    } else {
                        // An unknown key shows this toast and gets an empty page.
                        ToastUtil.showToast("该类型还没有开放，敬请期待");
                        f = new Fragment();
                    }
                } else {
                    f = new ChargePersonFragment();
                }
            }
            // Every fragment returned, new or cached, receives a fresh Bundle holding the same
            // ReleaseType under "bean".
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", releaseType);
            f.setArguments(bundle);
            mFragmentCache.put(position, f);
            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // While the cache holds more than five fragments, the first key inserted is removed.
            // The array of keys is rebuilt on each pass because the key set changes.
            while (mFragmentCache.size() > 5) {
                Object[] keys = mFragmentCache.keySet().toArray(); //key的集合
                mFragmentCache.remove(keys[0]);
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * EventBus picks the handler by parameter type, so several methods can share this name. A base
     * bean from page 0 is stored, and the pager moves to the detail page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUserInfoView(OrderBaseFragment.OrderBaseBean up) {
        if (up != null) {
            this.up = up;
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Each detail-bean handler stores its bean in the matching field and moves to the last page.
     * Null events are ignored, so the pager stays where it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUserInfoView(Type_dpwb_Fragment.Type_dpwb up) {
        if (up != null) {
            this.dpwb = up;
            viewPager.setCurrentItem(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUserInfoView(Type_zmwx_Fragment.Type_zmwx up) {
        if (up != null) {
            this.zmwx = up;
            viewPager.setCurrentItem(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAnzoInfoView(Type_zmaz_Fragment.Type_zmaz up) {
        if (up != null) {
            this.zmaz = up;
            viewPager.setCurrentItem(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setDjwxInfoView(Type_djwx_Fragment.Type_djwx up) {
        if (up != null) {
            this.djwx = up;
            viewPager.setCurrentItem(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setDjazInfoView(Type_djaz_Fragment.Type_djaz up) {
        if (up != null) {
            this.djaz = up;
            viewPager.setCurrentItem(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBsazInfoView(Type_bsaz_Fragment.Type_bsaz up) {
        if (up != null) {
            this.bsaz = up;
            viewPager.setCurrentItem(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBswxInfoView(Type_bswx_Fragment.Type_bswx up) {
        if (up != null) {
            this.bswx = up;
            viewPager.setCurrentItem(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBswxInfoView(Type_hjaz_Fragment.Type_hjaz up) {
        if (up != null) {
            this.hjaz = up;
            viewPager.setCurrentItem(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setQtInfoView(Type_qt_Fragment.Type_qt up) {
        if (up != null) {
            this.qt = up;
            viewPager.setCurrentItem(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTgInfoView(Type_tg_Fragment.Type_tg up) {
        if (up != null) {
            this.tg = up;
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * The final step. The contact bean from the last page is merged with the base bean into one
     * map, and the first non-null type bean decides both the endpoint and the extra fields. If no
     * type bean is set, nothing is sent and no message appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUserInfoView(ChargePersonFragment.ChargePerson cp) {
        if (cp != null) {
            HashMap<String, String> parameter = new HashMap<>();
            if (up != null) {
                // A HashMap accepts null values, so these base fields are put as they are. Only
                // service_resp_time and sendComponentJson are left out when null.
                parameter.put("dayOrNight", up.dayOrNight);
                parameter.put("storeName", up.storeName);
                parameter.put("workAreaId", up.workAreaId);
                if (up.service_resp_time != null) {
                    parameter.put("service_resp_time", up.service_resp_time);
                }
                parameter.put("workDate", up.workDate);
                parameter.put("workLocation", up.workLocation);
                parameter.put("shopId", up.shopId);
                if (up.sendComponentJson != null) {
                    parameter.put("sendComponentJson", up.sendComponentJson.toJson());
                }
                parameter.put("projectBudget", up.projectBudget);
                // Coordinates are sent only when both are non-zero. For example, latitude 31.2
                // with longitude 0 sends neither of them.
                if (0 != up.latitude && 0 != up.longitude) {
                    parameter.put("latitude", String.valueOf(up.latitude));
                    parameter.put("longitude", String.valueOf(up.longitude));
                }
                parameter.put("local_principal_name", cp.local_principal_name);
                parameter.put("local_principal_phone", cp.local_principal_phone);
                parameter.put("principal_name", cp.principal_name);
                parameter.put("principal_phone", cp.principal_phone);
                parameter.put("principal_mail", cp.principal_mail);
                if (dpwb != null) {
                    up_dpwb(parameter, "/orderRelease/dpwb.do");
                } else if (zmwx != null) {
                    up_zmwx(parameter, "/orderRelease/zmwx.do");
                } else if (zmaz != null) {
                    up_zmaz(parameter, "/orderRelease/zmaz.do");
                } else if (djwx != null) {
                    up_djwx(parameter, "/orderRelease/djwx.do");
                } else if (djaz != null) {
                    up_djaz(parameter, "/orderRelease/djaz.do");
                } else if (bsaz != null) {
                    up_bsaz(parameter, "/orderRelease/bsaz.do");
                } else if (bswx != null) {
                    up_bswx(parameter, "/orderRelease/bswx.do");
                } else if (hjaz != null) {
                    up_hjaz(parameter, "/orderRelease/hjaz.do");
                } else if (qt != null) {
                    up_qt(parameter, "/orderRelease/other.do");
                } else if (tg != null) {
                    up_tg(parameter, "/orderRelease/tiaoguang.do");
                }
            } else {
                ToastUtil.showToast("提交基本信息失败，请稍后再试！");
            }
        } else {
            ToastUtil.showToast("提交负责人信息失败，请稍后再试！");
        }
    }

    /**
     * Turns a missing workAreaId or service_resp_time into "" and writes it back into the map, so
     * the request carries an empty string rather than null. orderType "303" is the same key that
     * chose Type_dpwb_Fragment in the adapter.
     */
    private void up_dpwb(HashMap<String, String> parameter, String method) {
        if (!TextUtils.isEmpty(parameter.get("workAreaId"))) {
            dpwb.workAreaId = parameter.get("workAreaId");
        } else {
            dpwb.workAreaId = "";
        }
        if (!TextUtils.isEmpty(parameter.get("service_resp_time"))) {
            dpwb.service_resp_time = parameter.get("service_resp_time");
        } else {
            dpwb.service_resp_time = "";
        }
        parameter.put("description", dpwb.description);
        parameter.put("dealWithCount", dpwb.dealWithCount);
        parameter.put("photoIds", dpwb.photoIds);
        parameter.put("remarks", dpwb.remarks);
        parameter.put("workAreaId", dpwb.workAreaId);
        parameter.put("service_resp_time", dpwb.service_resp_time);
        // sendPartsJson is dereferenced without a check, so the page must always set it.
        parameter.put("sendPartsJson", dpwb.sendPartsJson.toJson());
        parameter.put("orderType", "303");
        net(parameter, method);
    }

    /**
     * Adds the zmwx fields, with workAreaId normalised to "" when missing. orderType "102" matches
     * the adapter key for Type_zmwx_Fragment.
     */
    private void up_zmwx(HashMap<String, String> parameter, String method) {
        if (!TextUtils.isEmpty(parameter.get("workAreaId"))) {
            zmwx.workAreaId = parameter.get("workAreaId");
        } else {
            zmwx.workAreaId = "";
        }
        parameter.put("maxHeight", zmwx.maxHeight);
        parameter.put("lamps_type", zmwx.lamps_type);
        parameter.put("description", zmwx.description);
        parameter.put("dealWithCount", zmwx.dealWithCount);
        parameter.put("photoIds", zmwx.photoIds);
        parameter.put("remarks", zmwx.remarks);
        parameter.put("workAreaId", zmwx.workAreaId);
        parameter.put("sendPartsJson", zmwx.sendPartsJson.toJson());
        parameter.put("orderType", "102");
        net(parameter, method);
    }

    /**
     * orderType "101" matches the adapter key for Type_zmaz_Fragment. trepanningJson is serialised
     * in the same way as sendPartsJson.
     */
    private void up_zmaz(HashMap<String, String> parameter, String method) {
        if (!TextUtils.isEmpty(parameter.get("workAreaId"))) {
            zmaz.workAreaId = parameter.get("workAreaId");
        } else {
            zmaz.workAreaId = "";
        }
        parameter.put("maxHeight", zmaz.maxHeight);
        parameter.put("lamps_type", zmaz.lamps_type);
        parameter.put("description", zmaz.description);
        parameter.put("description", zmaz.description);
        parameter.put("dealWithCount", zmaz.dealWithCount);
        // This bean's photoIds is sent under the key sgtz_photoIds, not photoIds.
        parameter.put("sgtz_photoIds", zmaz.photoIds);
        parameter.put("remarks", zmaz.remarks);
        parameter.put("workAreaId", zmaz.workAreaId);
        parameter.put("sendPartsJson", zmaz.sendPartsJson.toJson());
        // is_wiring is sent as its string form, so a boolean true becomes "true".
        parameter.put("is_wiring", String.valueOf(zmaz.is_wiring));
        parameter.put("trepanningJson", zmaz.trepanningJson.toJson());
        parameter.put("orderType", "101");
        net(parameter, method);
    }

    /**
     * orderType "302" matches the adapter key for Type_djwx_Fragment. This type sends no
     * dealWithCount.
     */
    private void up_djwx(HashMap<String, String> parameter, String method) {
        if (!TextUtils.isEmpty(parameter.get("workAreaId"))) {
            djwx.workAreaId = parameter.get("workAreaId");
        } else {
            djwx.workAreaId = "";
        }
        parameter.put("maxHeight", djwx.maxHeight);
        parameter.put("description", djwx.description);
        parameter.put("photoIds", djwx.photoIds);
        parameter.put("remarks", djwx.remarks);
        parameter.put("workAreaId", djwx.workAreaId);
        parameter.put("sendPartsJson", djwx.sendPartsJson.toJson());
        parameter.put("orderType", "302");
        net(parameter, method);
    }

    /**
     * orderType "301" matches Type_djaz_Fragment. The bean carries separate photo lists, sent as
     * photoIds, sgtz_photoIds and xgt_photoIds.
     */
    private void up_djaz(HashMap<String, String> parameter, String method) {
        if (!TextUtils.isEmpty(parameter.get("workAreaId"))) {
            djaz.workAreaId = parameter.get("workAreaId");
        } else {
            djaz.workAreaId = "";
        }
        parameter.put("maxHeight", djaz.maxHeight);
        parameter.put("productType", djaz.productType);
        parameter.put("photoIds", djaz.photoIds);
        parameter.put("remarks", djaz.remarks);
        parameter.put("workAreaId", djaz.workAreaId);
        parameter.put("sendPartsJson", djaz.sendPartsJson.toJson());
        parameter.put("sgtz_photoIds", djaz.sgtz_photoIds);
        parameter.put("xgt_photoIds", djaz.xgt_photoIds);
        parameter.put("orderType", "301");
        net(parameter, method);
    }

    /**
     * orderType "3" matches Type_bsaz_Fragment. Its photos go out as sgtz_photoIds, and
     * transCertJson is serialised in addition to the parts list.
     */
    private void up_bsaz(HashMap<String, String> parameter, String method) {
        if (!TextUtils.isEmpty(parameter.get("workAreaId"))) {
            bsaz.workAreaId = parameter.get("workAreaId");
        } else {
            bsaz.workAreaId = "";
        }
        parameter.put("maxHeight", bsaz.maxHeight);
        parameter.put("serviceType", bsaz.serviceType);
        parameter.put("sgtz_photoIds", bsaz.photoIds);
        parameter.put("remarks", bsaz.remarks);
        parameter.put("workAreaId", bsaz.workAreaId);
        parameter.put("sendPartsJson", bsaz.sendPartsJson.toJson());
        parameter.put("transCertJson", bsaz.transCertJson.toJson());
        parameter.put("orderType", "3");
        net(parameter, method);
    }

    /**
     * orderType "2" matches Type_bswx_Fragment. It adds people count, service type and question
     * type to the common fields.
     */
    private void up_bswx(HashMap<String, String> parameter, String method) {
        if (!TextUtils.isEmpty(parameter.get("workAreaId"))) {
            bswx.workAreaId = parameter.get("workAreaId");
        } else {
            bswx.workAreaId = "";
        }
        parameter.put("peopleCount", bswx.peopleCount);
        parameter.put("maxHeight", bswx.maxHeight);
        parameter.put("serviceType", bswx.serviceType);
        parameter.put("questionType", bswx.questionType);
        parameter.put("description", bswx.description);
        parameter.put("photoIds", bswx.photoIds);
        parameter.put("remarks", bswx.remarks);
        parameter.put("workAreaId", bswx.workAreaId);
        parameter.put("sendPartsJson", bswx.sendPartsJson.toJson());
        parameter.put("orderType", "2");
        net(parameter, method);
    }

    /**
     * orderType "1" matches Type_hjaz_Fragment. No parts list is sent for this type.
     */
    private void up_hjaz(HashMap<String, String> parameter, String method) {
        if (!TextUtils.isEmpty(parameter.get("workAreaId"))) {
            hjaz.workAreaId = parameter.get("workAreaId");
        } else {
            hjaz.workAreaId = "";
        }
        parameter.put("peopleNum", hjaz.peopleNum);
        parameter.put("groupNum", hjaz.groupNum);
        parameter.put("sgtz_photoIds", hjaz.sgtz_photoIds);
        parameter.put("photoIds", hjaz.photoIds);
        parameter.put("remarks", hjaz.remarks);
        parameter.put("workAreaId", hjaz.workAreaId);
        parameter.put("orderType", "1");
        net(parameter, method);
    }

    /**
     * orderType "999" matches Type_qt_Fragment and is posted to the other.do path. Only photos,
     * description and work area are added.
     */
    private void up_qt(HashMap<String, String> parameter, String method) {
        if (!TextUtils.isEmpty(parameter.get("workAreaId"))) {
            qt.workAreaId = parameter.get("workAreaId");
        } else {
            qt.workAreaId = "";
        }
        parameter.put("photoIds", qt.photoIds);
        parameter.put("description", qt.description);
        parameter.put("workAreaId", qt.workAreaId);
        parameter.put("orderType", "999");
        net(parameter, method);
    }

    /**
     * orderType "103" matches Type_tg_Fragment. It adds quantity, height, standard, remarks and
     * photos.
     */
    private void up_tg(HashMap<String, String> parameter, String method) {
        if (!TextUtils.isEmpty(parameter.get("workAreaId"))) {
            tg.workAreaId = parameter.get("workAreaId");
        } else {
            tg.workAreaId = "";
        }
        parameter.put("num", tg.num);
        parameter.put("maxHeight", tg.maxHeight);
        parameter.put("remarks", tg.remarks);
        parameter.put("photoIds", tg.photoIds);
        parameter.put("standard", tg.standard);
        parameter.put("workAreaId", tg.workAreaId);
        parameter.put("orderType", "103");
        net(parameter, method);
    }

    /**
     * Posts the finished order to the base address plus the given path. A business failure only
     * shows a toast, so the user stays on the last page and can submit again.
     */
    private void net(HashMap<String, String> parameter, String method) {
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example" + method, entity, "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage response = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(response)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(response));
                            } else {/**有返回值的*/
                                String data = null;
                                Object object2 = response.getData();
                                // The data is used only when it is a String; the instanceof test
                                // also rejects null. Any other shape, or an empty string, falls
                                // back to the default success text.
                                if (object2 != null && object2 instanceof String) {
                                    data = (String) object2;
                                }
                                if (TextUtils.isEmpty(data)) {
                                    data = "发布成功";
                                }
                                // The activity finishes only once the user dismisses this dialog.
                                // EventCode(1) is posted first, then the cache is cleared, then
                                // the message event, and finish comes last.
                                DialogUtils.showQCSMessageDialogBylayout(ReleaseOrderActivity.this, data, new DialogUtils.MessageDialogListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog, boolean isbtn) {
                                        EventCode eventCode = new EventCode(1);
                                        EventBus.getDefault().post(eventCode);
                                        removeDate();
                                        EventBus.getDefault().post(new MessageEvent(Const.YFBOrderChoice));
                                        finish();
                                    }

                                    @Override
                                    public void onClickLeft(View view) {

                                    }

                                    @Override
                                    public void onClickRight(View view) {
                                    }
                                }, R.layout.uc_fbscommon_dialog);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A transport failure shows the raw response text in a plain dialog
                            // with no listener, and the activity stays open.
                            DialogUtils.showQCSMessageDialogBylayout(ReleaseOrderActivity.this, responseString, null, 0);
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
                    }

            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
