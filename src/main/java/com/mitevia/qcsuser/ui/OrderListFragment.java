/*
 * Lists orders in six status tabs, each tagged with a status code that is sent as searchType to an
 * order-list endpoint, and fills per-tab badges with totals and unread counts from a second
 * endpoint. Tab selection, pull-to-refresh, load-more, onResume and onActivityCreated all lead to
 * orderList, which fetches one page and either replaces the rows (page 1) or appends them. The
 * static type field holds the selected tab's code and is shared with the request callbacks, which
 * drop any answer whose code no longer matches it. On the acceptance tab ("dys"), roles "1" and
 * "2" get a two-button sub-filter kept in searchFlag. A support button fetches a phone number and
 * shows it in a dialog whose call icon passes the number to a CheckPhonePermission callback.
 */
package com.mitevia.qcsuser.ui;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.OrderAdapter;
import com.mitevia.qcsuser.common.ImageUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.PreferenceUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.CallPhoneBean;
import com.mitevia.qcsuser.model.Order;
import com.mitevia.qcsuser.model.OrderModel;
import com.mitevia.qcsuser.model.OrderNumBean;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.clearPriceProcess.ClearPriceOrderActivity;
import com.mitevia.qcsuser.ui.order.ErrorOrderListActivity;
import com.mitevia.qcsuser.ui.order.OrderdetailNewActivity;
import com.mitevia.qcsuser.ui.order.OverOrderActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Serves as its own load-more, pull-to-refresh and click listener, so those callbacks are wired
 * below by passing this.
 */
public class OrderListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Receives the number chosen in the support dialog; callPhoneKefu uses the instance given to
     * newInstance, or else casts the host activity to this type.
     */
    public interface CheckPhonePermission {
        void checkPhone(String tel);
    }

    /**
     * Argument keys for the two strings passed to newInstance; onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OrderAdapter orderAdapter;
    /**
     * Page length handed, with the adapter, to OrderModel.isHashFull after each loaded page.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Number of the last page that loaded successfully, 0 before any; onLoadMoreRequested asks for
     * the one after it, so after pages 1 and 2 it requests page 3.
     */
    private int mCurrentPage = 0;
    /**
     * Tab order and tab tags: setTab builds the tabs in this order and orderNumWrite writes counts
     * by fixed indexes 0 to 5 in the same order, so reordering here means changing both.
     */
    private String[] order_type_list = {"create", "dsh", "yfb", "yjd", "working", "dys"};
    /**
     * Filled by setTab and indexed by tab position, so index i of each list belongs to the tab for
     * order_type_list[i].
     */
    private List<TextView> tv_order_num_list = new ArrayList<>();
    private List<TextView> tv_order_new_num_list = new ArrayList<>();
    private List<TextView> tv_tab_list = new ArrayList<>();

    /**
     * Initial data list handed to OrderAdapter in initAdapter.
     */
    public ArrayList<Order> orders = new ArrayList<Order>();

    private LinearLayout ll_two_yanshou, search_home;
    private LinearLayout ll_error_order, li_dpj;
    private TabLayout tabLayout;
    /**
     * Read from preferences in onCreateView with "-1" as default; only "1" or "2" show the
     * acceptance sub-filter bar.
     */
    private String roleTypeId;
    /**
     * Tag of the selected tab; being static it is shared by every instance of this fragment, and
     * request callbacks compare against it to discard answers for a tab the user has left.
     */
    private static String type = "";
    /**
     * Index of the selected tab, saved in onSaveInstanceState and restored in onActivityCreated.
     */
    private int position = 0;
    private TextView tv_waitForme_yanshou, tv_other_yanshou;
    private Button bt_kefu;
    /**
     * Read in onResume and reset to -1 there: to_tab0 equal to Const.toYFBpage switches to the
     * first tab, need_refersh equal to Const.need_refresh reloads the current tab.
     */
    public static int to_tab0 = -1;
    public static int need_refersh = -1;
    /**
     * Sub-filter of the acceptance tab, "1" or "2" once a button was chosen and null before; it
     * survives tab switches, so coming back to that tab reapplies the last choice.
     */
    private String searchFlag;
    private CheckPhonePermission checkPhonePermission;

    public OrderListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OrderListFragment.
     */
    public static OrderListFragment newInstance(String param1, String param2, CheckPhonePermission checkPhonePermission) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Held in a field rather than in the arguments Bundle, which only carries the two strings.
        fragment.checkPhonePermission = checkPhonePermission;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments stay null when the fragment is built without newInstance, and both params then
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        roleTypeId = SharedPrefUtil.getString(getActivity(), "roleTypeId", "-1");
        tabLayout = (TabLayout) view.findViewById(R.id.tab_order);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        li_dpj = (LinearLayout) view.findViewById(R.id.li_dpj);
        ll_error_order = (LinearLayout) view.findViewById(R.id.ll_error_order);
        search_home = (LinearLayout) view.findViewById(R.id.search_home);
        bt_kefu = (Button) view.findViewById(R.id.bt_kefu);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        // A pull gesture lands in this fragment's onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        ll_two_yanshou = (LinearLayout) view.findViewById(R.id.ll_two_yanshou);
        tv_waitForme_yanshou = (TextView) view.findViewById(R.id.tv_waitForme_yanshou);
        tv_other_yanshou = (TextView) view.findViewById(R.id.tv_other_yanshou);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved state takes priority over the arguments. newInstance stores no "type" or
        // "position" keys, so on a first start getString gives null and getInt gives 0, and the
        // empty check below falls back to "create". With a saved state but no arguments neither
        // branch runs and the static type keeps whatever it held before.
        if (savedInstanceState == null && getArguments() != null) {
            type = getArguments().getString("type");
            position = getArguments().getInt("position", 0);
        } else if (savedInstanceState != null && getArguments() != null) {
            type = savedInstanceState.getString("type");
            position = savedInstanceState.getInt("position", 0);
        }
        if (TextUtils.isEmpty(type)) {
            type = order_type_list[0];
        }

        // initView must come first: it builds the tabs that getTabAt and tv_tab_list read.
        initView();
        tabLayout.getTabAt(position).select();
        // Tab 0 was already selected when it was added, before the listener existed, so selecting
        // it here does not reach onTabSelected and its label is darkened by hand.
        if (position == 0) {
            tv_tab_list.get(position).setTextColor(0xff333333);
        }
        // Counts and the list load only when a userAccount is stored. On the acceptance tab the
        // select above may have loaded it with a sub-filter, and this load asks for the same one.
        if (checkLogin()) {//判断登录
            orderListNum();
            LogUtil.i("type+++++/" + type);
            if (!TextUtils.isEmpty(type))
                orderList(1, type, "dys".equals(type) ? searchFlag : "");
            else
                orderList(1, order_type_list[0], "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fills in the default before saving so a restore does not read an empty type.
        if (TextUtils.isEmpty(type)) {
            type = order_type_list[0];
        }
        outState.putInt("position", position);
        outState.putString("type", type);
    }

    /**
     * Tabs are added before the listener is registered, and the layout manager is set before
     * initAdapter attaches the adapter.
     */
    private void initView() {
        setTab();
        initListener();
        LinearLayoutManager l = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(l);
        initAdapter();
    }

    @SuppressWarnings("deprecation")
    private void setLuncherSize(ImageView imv) {
        //获取图片宽高
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds reads only the drawable's width and height into the
        // options without allocating pixels.
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.brand_logo, newOpts);
        int picW = newOpts.outWidth;
        int picH = newOpts.outHeight;

        //获取屏幕宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Target width is the screen width minus 150 pixels and the height keeps the image's
        // ratio: a 600x300 logo on a 1080-pixel-wide screen gets width 930 and height 300*930/600
        // = 465. Multiplying before dividing keeps integer precision.
        int screenWidth = dm.widthPixels - 150;
        int heightPixels = dm.heightPixels;

        //设置图片宽度为屏幕宽度，高度为图片等比例拉伸后的高度
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, picH * screenWidth / picW);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Centered horizontally with a 70-pixel top margin.
        params.setMargins(0, 70, 0, 0);
        imv.setLayoutParams(params);
    }

    private void initAdapter() {
        // The adapter calls back with the tapped order: priceProgress opens the price screen with
        // the whole Order, detail opens a detail screen by order id.
        orderAdapter = new OrderAdapter(R.layout.item_order_list, orders, getActivity(), new OrderAdapter.ActionListener() {
            @Override
            public void priceProgress(Order item) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", item);
                JumpClass.page(getActivity(), ClearPriceOrderActivity.class, bundle);
            }


            @Override
            public void detail(Order item) {
                Bundle b = new Bundle();
                // Stores the current tab index on the tapped order.
                item.point = position;
                b.putSerializable("id", item.orderId);
                b.putSerializable("roleTypeId", "");
                b.putSerializable("type", type);
                b.putSerializable("createVersionStr", item.createVersion);
                // createVersion "2" opens OrderdetailNewActivity; any other value, null included,
                // opens OrderDetailsActivity.
                if ("2".equals(item.createVersion)) {
                    JumpClass.page(getActivity(), OrderdetailNewActivity.class, b);
                } else {
                    JumpClass.page(getActivity(), OrderDetailsActivity.class, b);
                }
                // Marks the list so that onResume, on return from the detail screen, reloads page
                // 1 of the current tab with the current sub-filter.
                need_refersh = Const.need_refresh;
            }
        });
        // Load-more requests from the adapter land in onLoadMoreRequested.
        orderAdapter.setOnLoadMoreListener(this);
        orderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN); // 开启动画
        mRecyclerView.setAdapter(orderAdapter);

        // The parent is used only for layout parameters since attach is false; the adapter shows
        // this view when the list has no rows.
        View notDataView = LayoutInflater.from(getActivity()).inflate(R.layout.order_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        ImageView imv = (ImageView) notDataView.findViewById(R.id.imv);
        setLuncherSize(imv);
        // The image URL comes from the stored configuration, an empty string when absent;
        // DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
        Glide.with(getActivity())
                .load(PreferenceUtils.getConfiguration().getString("createOrderBackgroundPicUrl", ""))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imv);

        //暂无订单虚拟机空图片

        ImageView imageView = (ImageView) notDataView.findViewById(R.id.nav_bar_title);
        // xUtils binds an animated GIF from the app's assets using ImageUtils.gifOptions.
        x.image().bind(imageView, "assets://quxiaodan.gif", ImageUtils.gifOptions);

        // After this the adapter owns the empty view; orderList's onFinish forces it visible after
        // each request.
        orderAdapter.setEmptyView(notDataView);
        if (orderAdapter.getEmptyView() != null) {
        }


    }

    private void initListener() {
        tv_waitForme_yanshou.setOnClickListener(this);
        tv_other_yanshou.setOnClickListener(this);
        search_home.setOnClickListener(this);
        ll_error_order.setOnClickListener(this);
        li_dpj.setOnClickListener(this);
        bt_kefu.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position and type are updated before loading, since the request callbacks and
                // later refreshes read the static type.
                position = tab.getPosition();
                LogUtil.i(tab.getPosition() + "/" + tab.getTag().toString());
                type = tab.getTag().toString();
                tv_tab_list.get(position).setTextColor(0xff333333);
                // On the acceptance tab, roles "1" and "2" see the sub-filter bar and setDYS
                // reloads with the remembered filter, while other roles load it unfiltered. Every
                // other tab hides the bar and loads page 1 without a filter.
                if (tab.getTag().equals("dys")) {
                    if ("1".equals(roleTypeId) || "2".equals(roleTypeId)) {
                        ll_two_yanshou.setVisibility(View.VISIBLE);
                        setDYS(tab.getTag().toString());
                    } else {
                        ll_two_yanshou.setVisibility(View.GONE);
                        orderList(1, tab.getTag().toString(), "");
                    }
                } else {
                    ll_two_yanshou.setVisibility(View.GONE);
                    orderList(1, tab.getTag().toString(), "");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LogUtil.i(tab.getPosition() + "onTabUnselected/" + tab.getTag().toString());
                // Dims the label of the tab being left; onTabSelected darkens the new one.
                tv_tab_list.get(tab.getPosition()).setTextColor(0xff999999);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab only logs and does not reload.
                LogUtil.i(tab.getPosition() + "onTabReselected+++/" + tab.getTag().toString());
            }
        });
    }

    /**
     * 申请验收状态
     */
    private void setDYS(String dysType) {
        // Only "2" chooses the other-party filter; "1", null, empty or any other value uses "1".
        // For example a stored "3" loads with "1" and then stores "1".
        if (!TextUtils.isEmpty(searchFlag)) {
            if ("1".equals(searchFlag)) {
                initWaitGround("1", dysType);
            } else if ("2".equals(searchFlag)) {
                initOtherGround("2", dysType);
            } else {
                initWaitGround("1", dysType);
            }
        } else {
            initWaitGround("1", dysType);
        }
    }

    private void initWaitGround(String flag, String type) {
        // The request is sent before searchFlag changes, but orderList takes the flag as an
        // argument, so that order does not change what is sent. The chosen button gets the
        // order_dcz color and the other gets gray_orderItem.
        orderList(1, type, flag);
        searchFlag = flag;
        tv_waitForme_yanshou.setBackgroundColor(getResources().getColor(R.color.order_dcz));
        tv_other_yanshou.setBackgroundColor(getResources().getColor(R.color.gray_orderItem));
    }

    private void initOtherGround(String flag, String type) {
        // Same as initWaitGround with the two highlight colors swapped.
        orderList(1, type, flag);
        searchFlag = flag;
        tv_waitForme_yanshou.setBackgroundColor(getResources().getColor(R.color.gray_orderItem));
        tv_other_yanshou.setBackgroundColor(getResources().getColor(R.color.order_dcz));
    }

    /**
     * 验证是否登录
     */
    private boolean checkLogin() {
        // Logged in here means a non-empty userAccount in shared preferences; the server is not
        // asked.
        return !TextUtils.isEmpty(SharedPrefUtil.getString(getActivity(), "userAccount", ""));
    }

    private void setTab() {
        // Each tab gets a custom view with a label, a total badge preset to "0" and an unread
        // badge preset to empty; orderNumWrite fills the badges later.
        for (int i = 0; i < order_type_list.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_tab_item, tabLayout, false);
            TextView tv_tab = (TextView) v.findViewById(R.id.tv_tab_name);
            TextView tab_order_num = (TextView) v.findViewById(R.id.tab_order_num);
            TextView tab_order_new_num = (TextView) v.findViewById(R.id.tab_new_order_num);
            switch (order_type_list[i]) {
                case "create":
                    tv_tab.setText("订单生成");
                    tab_order_num.setText("0");
                    tab_order_new_num.setText("");
                    break;
                case "dsh":
                    tv_tab.setText("报价确认");
                    tab_order_num.setText("0");
                    tab_order_new_num.setText("");
                    break;
                case "yfb":
                    tv_tab.setText("订单发布");
                    tab_order_num.setText("0");
                    tab_order_new_num.setText("");
                    break;
                case "yjd":
                    tv_tab.setText("师傅接单");
                    tab_order_num.setText("0");
                    tab_order_new_num.setText("");
                    break;
                case "working":
                    tv_tab.setText("开始施工");
                    tab_order_num.setText("0");
                    tab_order_new_num.setText("");
                    break;
                case "dys":
                    tv_tab.setText("申请验收");
                    tab_order_num.setText("0");
                    tab_order_new_num.setText("");
                    break;
                default:
                    break;
            }
            // Using add(i, ...) on lists that grow by one per pass keeps list index equal to tab
            // index.
            tv_order_num_list.add(i, tab_order_num);
            tv_order_new_num_list.add(i, tab_order_new_num);
            tv_tab_list.add(i, tv_tab);
            tab.setCustomView(v);
            // The tag carries the status code that onTabSelected reads as the new type.
            tab.setTag(order_type_list[i]);
            // TabLayout selects the first tab added; no listener is registered yet, so that
            // selection starts no load.
            tabLayout.addTab(tab);
        }
    }

    /**
     * Fetches one page of orders for a status code. Nothing is sent unless userAccount is stored
     * and LoginOutTime is not 1. The type and searchFlag parameters shadow the fields of the same
     * names.
     */
    private void orderList(final int page, String type, String searchFlag) {
        if (!TextUtils.isEmpty(SharedPrefUtil.getString(getActivity(), "userAccount", ""))) {
            if (1 != SharedPrefUtil.getInt(getActivity(), "LoginOutTime", 0)) {
                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("page", String.valueOf(page));
                parameter.put("searchType", type);
                // searchFlag is sent only when non-empty, so "" and null both mean no sub-filter.
                if (!TextUtils.isEmpty(searchFlag)) {
                    parameter.put("searchFlag", searchFlag);
                }
                RequesterUtil.getInstance().getHead();
                try {
                    // RequesterUtil encodes the parameter map, which is sent as a chunked body
                    // with content type text/json.
                    StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                    entity.setChunked(true);
                    RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);


                    RequesterUtil.getInstance().client.post(getActivity(), "https://api.example/customerOrder/newOrderList.do", entity, "text/json", new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // The type here is the request's own parameter, so it is compared with
                            // the static field: if the user tapped "dsh" and then "yfb" before the
                            // answer came, the "dsh" answer is dropped. A detached fragment also
                            // drops it.
                            if (getActivity() == null || !type.equals(OrderListFragment.type)) {
                                return;
                            }

                            // The host activity must extend BaseActivity, which turns the raw text
                            // into a ResponseMessage.
                            ResponseMessage message = ((BaseActivity) getActivity()).responseObject(false, responseString, headers, 10);

                            if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                OrderModel baseModel = new OrderModel();
                                Object obj = message.getData();
                                // The data object is turned back into JSON text for
                                // OrderModel.fromJson; Gson writes a null payload as "null", which
                                // ends handling here.
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);

                                LogUtil.i(sh);

                                if (sh == null || sh.equalsIgnoreCase("null")) {
                                    return;
                                }

                                OrderModel model = baseModel.fromJson(sh);
                                if (model.isJsonOk) {
                                    // A model without an orders list turns off load-more and
                                    // leaves the rows and the page number as they are.
                                    if (model == null || model.orders == null) {
                                        orderAdapter.setEnableLoadMore(false);
                                        return;
                                    }

                                    // mCurrentPage changes only here, after a good answer.
                                    mCurrentPage = page;
                                    // Page 1 replaces the rows and any higher page appends, so
                                    // page 3 adds its orders after those of pages 1 and 2.
                                    if (page == 1) {
                                        orderAdapter.setNewData(model.orders);
                                    } else {
                                        orderAdapter.addData(model.orders);
                                    }

                                    if (!model.isHashFull(PAGE_SIZE, orderAdapter)) {//数据不足
                                    }
                                } else {
                                    // An answer OrderModel could not parse turns off load-more.
                                    orderAdapter.setEnableLoadMore(false);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();

                            // While a page above 1 loads, pull-to-refresh is disabled so a pull
                            // cannot start a competing page 1; a page 1 load shows the spinner,
                            // removes footers and turns load-more off.
                            if (page > 1) {
                                mSwipeRefreshLayout.setEnabled(false);
                            }
                            else
                            {
                                mSwipeRefreshLayout.setEnabled(true);
                                mSwipeRefreshLayout.setRefreshing(true);
                                orderAdapter.removeAllFooterView();
                                orderAdapter.setEnableLoadMore(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();

                            // Runs after success and after failure: re-enables pull-to-refresh,
                            // stops the spinner, shows the empty view and ends the adapter's
                            // load-more state.
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);

                           if (orderAdapter.getEmptyView() != null ) {
                                orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
                            }

                            orderAdapter.loadMoreComplete();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void orderListNum() {
        // Loads per-tab totals and unread counts with an empty parameter map. It checks only
        // LoginOutTime, not userAccount; the lifecycle and refresh callers check login first.
        if (1 != SharedPrefUtil.getInt(getActivity(), "LoginOutTime", 0)) {
            HashMap<String, String> parameter = new HashMap<>();
            RequesterUtil.getInstance().getHead();

            try {
                StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                entity.setChunked(true);
                RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                RequesterUtil.getInstance().client.post(getActivity(), "https://api.example/customerOrder/getNewOrderNum.do", entity, "text/json", new TextHttpResponseHandler() {
                    // Failures leave the badges as they are.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (getActivity() == null) {
                            return;
                        }
                        ResponseMessage message = ((BaseActivity) getActivity()).responseObject(false, responseString, headers, 1);
                        if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                            Object sIdobj = message.getData();
                            String sh = RequesterUtil.getInstance().gson.toJson(sIdobj);
                            Log.i("OrderListFragment", "sh===" + sh);
                            if (sh == null || sh.equalsIgnoreCase("null")) {

                            } else {
                                Gson gson = new Gson();
                                // The bare payload is wrapped in an object with a "data" key so
                                // Gson can fill OrderNumBean's data list.
                                OrderNumBean data = gson.fromJson("{\"data\":" + sh + "}", OrderNumBean.class);
                                if (data != null) {
                                    orderNumWrite(data.getData());
                                }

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
    }

    /**
     * 赋值
     *
     * @param data
     */
    private void orderNumWrite(List<OrderNumBean.DataBean> data) {
        // Maps each entry to a tab by its order type, with indexes fixed to order_type_list;
        // unknown types are skipped and a repeated type overwrites the earlier one. Example: type
        // "dsh" with num 3 and unread 1 sets tab 1 to "3" and "+1"; an unread count of 0 clears
        // the unread badge.
        for (int i = 0; i < data.size(); i++) {
            switch (data.get(i).getOrderType()) {
                case "create":
                    tv_order_num_list.get(0).setText("" + data.get(i).getNum());
                    tv_order_new_num_list.get(0).setText(data.get(i).getUnReadNum() != 0 ? "+" + data.get(i).getUnReadNum() : "");
                    break;
                case "dsh":
                    tv_order_num_list.get(1).setText("" + data.get(i).getNum());
                    tv_order_new_num_list.get(1).setText(data.get(i).getUnReadNum() != 0 ? "+" + data.get(i).getUnReadNum() : "");
                    break;
                case "yfb":
                    tv_order_num_list.get(2).setText("" + data.get(i).getNum());
                    tv_order_new_num_list.get(2).setText(data.get(i).getUnReadNum() != 0 ? "+" + data.get(i).getUnReadNum() : "");
                    break;
                case "yjd":
                    tv_order_num_list.get(3).setText("" + data.get(i).getNum());
                    tv_order_new_num_list.get(3).setText(data.get(i).getUnReadNum() != 0 ? "+" + data.get(i).getUnReadNum() : "");
                    break;
                case "working":
                    tv_order_num_list.get(4).setText("" + data.get(i).getNum());
                    tv_order_new_num_list.get(4).setText(data.get(i).getUnReadNum() != 0 ? "+" + data.get(i).getUnReadNum() : "");
                    break;
                case "dys":
                    tv_order_num_list.get(5).setText("" + data.get(i).getNum());
                    tv_order_new_num_list.get(5).setText(data.get(i).getUnReadNum() != 0 ? "+" + data.get(i).getUnReadNum() : "");
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Counts reload on every resume when logged in, the list only when a flag asks for it.
        // to_tab0 is checked first; when it matches, need_refersh stays set and is handled on a
        // later resume.
        if (checkLogin()) {
            orderListNum();
            if (to_tab0 == Const.toYFBpage) {
                type = order_type_list[0];
                tabLayout.getTabAt(0).select();
                orderList(1, type, "");
                // The first tab does not use the acceptance sub-filter, so its bar is hidden.
                ll_two_yanshou.setVisibility(View.GONE);
                to_tab0 = -1;
            } else if (need_refersh == Const.need_refresh) {
                // Reset before loading so each mark causes one reload.
                need_refersh = -1;
                orderList(1, type, searchFlag);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared at once; orderList's onStart turns it back on when a page 1
        // request starts.
        mSwipeRefreshLayout.setRefreshing(false);
        if (checkLogin()) {
            orderListNum();
            // On the acceptance tab only "1" or "2" are passed on and any other stored value
            // reloads unfiltered; every other tab reloads without a filter.
            if (type.equals("dys")) {
                if ("1".equals(searchFlag)) {
                    orderList(1, type, "1");
                } else if ("2".equals(searchFlag)) {
                    orderList(1, type, "2");
                } else {
                    orderList(1, type, "");
                }
            } else {
                orderList(1, type, "");
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the page after mCurrentPage with the same filter rules as onRefresh: on "dys"
        // with searchFlag "2" after page 2, it requests page 3 with "2".
        if (type.equals("dys")) {
            if ("1".equals(searchFlag)) {
                orderList(mCurrentPage + 1, type, "1");
            } else if ("2".equals(searchFlag)) {
                orderList(mCurrentPage + 1, type, "2");
            } else {
                orderList(mCurrentPage + 1, type, "");
            }
        } else {
            orderList(mCurrentPage + 1, type, "");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the listeners set in initListener.
        switch (v.getId()) {
            case R.id.tv_waitForme_yanshou://我的待验收--searchFlag =1
                // The sub-filter buttons reload the acceptance list and the counts together.
                initWaitGround("1", "dys");
                orderListNum();
                break;
            case R.id.tv_other_yanshou://其他待验收--searchFlag =2
                initOtherGround("2", "dys");
                orderListNum();
                break;
            case R.id.bt_kefu://客服
                getCallTel();
                break;
            case R.id.search_home: // 点击查询
                JumpClass.page(getActivity(), SearchActivity.class);
                break;
            case R.id.li_dpj://点击待评价
                Bundle bundle = new Bundle();
                bundle.putInt("point", 1);
                JumpClass.page(getActivity(), OverOrderActivity.class, bundle);
                break;
            case R.id.ll_error_order://异常订单
                JumpClass.page(getActivity(), ErrorOrderListActivity.class);
                break;
        }
    }

    /**
     * Asks the server for the support phone number and opens callPhoneKefu with it. Network
     * failures are silent; a successful answer with an empty number shows a toast instead.
     */
    private void getCallTel() {

        HashMap<String, String> parameter = new HashMap<>();
        RequesterUtil.getInstance().getHead();

        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(getActivity(), "https://api.example/common/getTel.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (getActivity() == null) {
                        return;
                    }
                    ResponseMessage message = ((BaseActivity) getActivity()).responseObject(false, responseString, headers, 1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        Object sIdobj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(sIdobj);
                        if (sh == null || sh.equalsIgnoreCase("null")) {

                        } else {
                            Gson gson = new Gson();
                            // Same wrapping as in orderListNum, so the bare payload fills
                            // CallPhoneBean's data field.
                            CallPhoneBean data = gson.fromJson("{\"data\":" + sh + "}", CallPhoneBean.class);
                            if (data != null && !TextUtils.isEmpty(data.getData())) {
                                callPhoneKefu(data.getData());
                            } else {
                                ToastUtil.showToast("未获取到手机号，请重试");
                            }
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
     * Builds and shows the support dialog; the number goes into the title view only when
     * non-empty.
     */
    private void callPhoneKefu(final String tel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.kefu_dialog_layout, null);
        builder.setView(view);
        TextView tv_tel = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_kefu_name);
        ImageView iv_call = (ImageView) view.findViewById(R.id.imv_call);
        tv_content.setText("(示例客服为您服务)");
        if (!TextUtils.isEmpty(tel)) {
            tv_tel.setText(tel);
        }
        final AlertDialog alertDialog = builder.create();
        // A ColorDrawable with no color is transparent, so only the inflated layout's own
        // background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // Touching outside the dialog closes it without dialing.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing is handed to the host callback, which deals with the phone permission.
                // A fragment that the system rebuilt (after a rotation) has none, and its host
                // MainActivity takes the call. The dialog then closes.
                (checkPhonePermission != null ? checkPhonePermission : (CheckPhonePermission) getActivity()).checkPhone(tel);
                alertDialog.dismiss();
            }
        });
    }
}
