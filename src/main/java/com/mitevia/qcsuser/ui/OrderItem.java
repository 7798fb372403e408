/*
 * Shows a paged, pull-to-refresh list of orders for whichever of four list types is active, chosen
 * by four tab headers, and marks a nav-bar tag when the completed-order list has records. Each
 * load goes through orderList, which posts page, size and type through RequesterUtil's shared
 * client and hands the parsed orders to an OrderAdapter, replacing rows for page 1 and appending
 * for later pages. The fields type and mCurrentPage hold the state shared by the tab handlers, the
 * refresh and load-more callbacks and the response handler. EventBus events (Order, EventCode,
 * OverOrderModel) patch, reload or re-badge the list. The order of calls matters: onAttach stores
 * the context, onCreateView registers on the bus and sets the first type, and onActivityCreated
 * binds views, builds the adapter and starts the first load.
 */
package com.mitevia.qcsuser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.OrderAdapter;
import com.mitevia.qcsuser.common.EventCode;
import com.mitevia.qcsuser.common.ImageUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.Order;
import com.mitevia.qcsuser.model.OrderModel;
import com.mitevia.qcsuser.model.OverOrderModel;
import com.mitevia.qcsuser.model.UserModel;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.order.OrderProgressActivity;
import com.mitevia.qcsuser.ui.order.OverOrderActivity;
import com.mitevia.qcsuser.ui.order.OverOrderExpressActivity;
import com.mitevia.qcsuser.ui.recharge.RechargeActivity;
import com.mitevia.qcsuser.ui.order.WorkerMapActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * Both pull-to-refresh and the adapter's load-more end in orderList with the current type; refresh
 * always asks for page 1 and load-more for the page after mCurrentPage.
 */
public class OrderItem extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The last page whose response was applied for the active type; it starts at 0 and changes
     * only in a successful, non-stale reply. After page 1 succeeds, load-more asks for 2; if page
     * 2 fails, the value stays 1 and the next load-more asks for 2 again.
     */
    private int mCurrentPage = 0;
    /**
     * Sent as pageSize with every list request and passed to isHashFull when a page arrives.
     */
    private static final int PAGE_SIZE = 10;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OrderAdapter orderAdapter;
    private RecyclerView mRecyclerView;

    /**
     * List-type codes sent as orderListType; one of them is kept in type and compared against each
     * response.
     */
    private String YFB = "yfb";
    private String YJD = "yjd";
    private String SGZ = "sgz";
    private String DYS = "dys";

    /**
     * Starts empty but is set to YFB in onCreateView before onActivityCreated issues the first
     * load.
     */
    String type = "";
    Context context;
    UserModel userModel;
    /**
     * Read from the arguments or saved state under "index" with a default of -1, and written back
     * under the same key in onSaveInstanceState.
     */
    int point;
    /**
     * Handed to OrderAdapter in initAdapter; the rest of the class reads rows through
     * orderAdapter.getData() instead.
     */
    public ArrayList<Order> orders = new ArrayList<>();
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused each time the view is recreated; it is
        // detached from its old parent first, because a View that still has a parent cannot be
        // added to another one.
        if (root == null) {
            root = inflater.inflate(R.layout.order_item_lay, null);
        }
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        // Binds the @Event-annotated click methods below to their views inside root.
        x.view().inject(this, root);
        // Each view creation resets the active list type to YFB, whatever tab was shown before.
        type = YFB;
        // Registration here pairs with unregister in onDestroyView; EventBus throws if the same
        // subscriber registers twice, so the two must stay balanced.
        EventBus.getDefault().register(this);
        return root;
    }

    /**
     * Opens SearchActivity with the stored context.
     */
    @Event(R.id.button_sshuo)
    private void search(View view) {
        JumpClass.page(context, SearchActivity.class);
    }

    /**
     * Each of the four tab handlers loads page 1 of its own type, makes it the active type, colors
     * its own label black and the others with the hint color, and shows only its own underline
     * view.
     */
    @Event(R.id.lay_renyuan)
    private void renyuan(View view) {
        // The request goes out before type is updated; this still works because the reply is
        // handled later on the main thread, after the assignment, so the stale check sees the new
        // type.
        orderList(1, YFB);
        type = YFB;

        tv_renyuan.setTextColor(getResources().getColor(R.color.black));
        tv_shenqing.setTextColor(getResources().getColor(R.color.hint_text));
        tv_shigozho.setTextColor(getResources().getColor(R.color.hint_text));
        tv_daiyanshou.setTextColor(getResources().getColor(R.color.hint_text));

        view_left1.setVisibility(View.VISIBLE);
        view_left2.setVisibility(View.GONE);
        view_left3.setVisibility(View.GONE);
        view_left4.setVisibility(View.GONE);

    }

    @Event(R.id.lay_shenqing)
    private void shenqing(View view) {
        orderList(1, YJD);
        type = YJD;

        tv_renyuan.setTextColor(getResources().getColor(R.color.hint_text));
        tv_shenqing.setTextColor(getResources().getColor(R.color.black));
        tv_shigozho.setTextColor(getResources().getColor(R.color.hint_text));
        tv_daiyanshou.setTextColor(getResources().getColor(R.color.hint_text));

        view_left1.setVisibility(View.GONE);
        view_left2.setVisibility(View.VISIBLE);
        view_left3.setVisibility(View.GONE);
        view_left4.setVisibility(View.GONE);

    }

    @Event(R.id.lay_shigozho)
    private void shigozho(View view) {
        orderList(1, SGZ);
        type = SGZ;

        tv_renyuan.setTextColor(getResources().getColor(R.color.hint_text));
        tv_shenqing.setTextColor(getResources().getColor(R.color.hint_text));
        tv_shigozho.setTextColor(getResources().getColor(R.color.black));
        tv_daiyanshou.setTextColor(getResources().getColor(R.color.hint_text));

        view_left1.setVisibility(View.GONE);
        view_left2.setVisibility(View.GONE);
        view_left3.setVisibility(View.VISIBLE);
        view_left4.setVisibility(View.GONE);
    }

    @Event(R.id.lay_daiyanshou)
    private void daiyanshou(View view) {
        orderList(1, DYS);
        type = DYS;

        tv_renyuan.setTextColor(getResources().getColor(R.color.hint_text));
        tv_shenqing.setTextColor(getResources().getColor(R.color.hint_text));
        tv_shigozho.setTextColor(getResources().getColor(R.color.hint_text));
        tv_daiyanshou.setTextColor(getResources().getColor(R.color.black));

        view_left1.setVisibility(View.GONE);
        view_left2.setVisibility(View.GONE);
        view_left3.setVisibility(View.GONE);
        view_left4.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread for each Order posted on the bus. num counts the rows skipped, so it
     * holds the adapter index of the first row with a matching orderId. That row is then removed,
     * left alone, or the whole list reloaded, depending on the event's status code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItem(Order orderMode) {
        // Ignores events that arrive before initAdapter has created the adapter.
        if (orderMode == null || orderAdapter == null || orderAdapter.getData() == null) return;
        int num = 0;
        for (Order order : orderAdapter.getData()) {
            // Ids match case-insensitively; a row or an event with an empty id never matches, so
            // an event with an empty id changes nothing.
            if (TextUtils.isEmpty(orderMode.orderId) || TextUtils.isEmpty(order.orderId) || !orderMode.orderId.equalsIgnoreCase(order.orderId)) {
                num++;
                continue;
            }
            // Status 999 removes the matching row at once, whatever the row's own status is.
            if (orderMode.statusCode == 999) {
                orderAdapter.remove(num);
                break;
            }
            // A zero status on either side, or an unchanged status, leaves the row as it is.
            if (orderMode.statusCode == 0 || order.statusCode == 0 || orderMode.statusCode == order.statusCode) {
                break;
            }
            // 状态在以下范围内则刷新该项，否则从列表移除
            if (orderMode.statusCode == 100 || orderMode.statusCode == 101 || orderMode.statusCode == 200 || orderMode.statusCode == 201 || orderMode.statusCode == 300 || orderMode.statusCode == 350 || orderMode.statusCode == 351 || orderMode.statusCode == 400 || orderMode.statusCode == 401) {
                // For the listed statuses the page is reloaded rather than patched in place. For
                // example, a row at 100 that receives 200 triggers a reload; a row at 100 that
                // receives 500 drops to the removal below.
                onRefresh();
                break;
            }
            // Any other changed status means the order no longer belongs in this list, so its row
            // is removed.
            orderAdapter.remove(num);
            break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps point under "index" so onActivityCreated can restore it after recreation.
        outState.putInt("index", point);
    }

    /**
     * Posts one page request for the given type. The type passed in is captured by the callbacks
     * and checked against the field type once the reply comes back.
     */
    private void orderList(final int page, final String tyep) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("pageSize", String.valueOf(PAGE_SIZE));
        parameter.put("currentPage", String.valueOf(page));
        parameter.put("orderListType", String.valueOf(tyep));

        // Called before building every request here, as in the other two request methods.
        RequesterUtil.getInstance().getHead();
        try {
            // Building the entity can throw; the catch below only prints it, so no request is
            // sent, but a page-1 call still goes on to orderOverList.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(context, "http://api.example/customerOrder/publishedOrderList.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Every exit path re-enables the swipe layout, because onStart disables it
                    // during load-more.
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The host activity must be a BaseActivity, or this cast throws
                    // ClassCastException.
                    ResponseMessage message = ((BaseActivity) context).responseObject(false, responseString, headers, 10);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)){
                        return;
                    }

                    OrderModel baseModel = new OrderModel();
                    Object obj = message.getData();
                    // The data object is turned back into JSON with Gson so that
                    // OrderModel.fromJson can parse it; Gson writes null as the text "null", which
                    // is why that string is checked.
                    String sh = RequesterUtil.getInstance().gson.toJson(obj);
                    if (sh == null || sh.equalsIgnoreCase("null")) {
                        return;
                    }
                    OrderModel model = baseModel.fromJson(sh);

                    // A reply that cannot be parsed or has no order list turns load-more off, so
                    // no further pages are requested.
                    if (model == null || !model.isJsonOk || model.orders == null) {
                        orderAdapter.setEnableLoadMore(false);
                        return;
                    }
                    // Drops replies for a tab the user has already left. For example, a YJD page-2
                    // reply that arrives after SGZ was tapped changes neither the rows nor
                    // mCurrentPage.
                    if (!TextUtils.equals(tyep, type)) {
                        return;
                    }
                    // The page is recorded only after the stale check, so a dropped reply cannot
                    // move the paging position.
                    mCurrentPage = page;
                    // Page 1 replaces all rows and later pages append to them, so a refresh never
                    // leaves rows from an older list behind.
                    if (page == 1) {
                        orderAdapter.setNewData(model.orders);
                    } else {
                        orderAdapter.addData(model.orders);
                    }

                    if (model.isHashFull(PAGE_SIZE, orderAdapter)) {

                    } else {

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

                    // During load-more the swipe gesture is disabled so a pull cannot start a
                    // page-1 reload in parallel; a page-1 load removes footers and stops load-more
                    // while the list is replaced.
                    if (page > 1) {
                        mSwipeRefreshLayout.setEnabled(false);
                    } else {
                        orderAdapter.removeAllFooterView();
                        orderAdapter.setEnableLoadMore(false);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    // onFinish follows success and failure alike, so the spinner is stopped, the
                    // empty view is shown if the list is empty, and the load-more state ends
                    // whatever the outcome.
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);

                    if (orderAdapter.getEmptyView() != null) {
                        orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    }

                    orderAdapter.loadMoreComplete();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every page-1 load also refreshes the completed-order tag; this is posted right away, not
        // after the list reply.
        if (page == 1) {
            orderOverList();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private View nav_bar_right, nav_bar_righttag;
    private RelativeLayout lay_renyuan, lay_shenqing, lay_shigozho, lay_daiyanshou;
    private TextView tv_renyuan, tv_shenqing, tv_shigozho, tv_daiyanshou;
    private View view_left1, view_left2, view_left3, view_left4;
    /**
     * Runs after onCreateView, so root is already inflated here. initAdapter must come before
     * orderList, because the request callbacks, even onStart, use orderAdapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are used only on a fresh start; after recreation the saved value wins, and
        // when both are missing point stays 0.
        if (savedInstanceState == null && getArguments() != null) {
            point = getArguments().getInt("index", -1);
        } else if (savedInstanceState != null) {
            point = savedInstanceState.getInt("index", -1);
        }
        userModel = AppContext.getUserModel();

        mRecyclerView = root.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = root.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        nav_bar_righttag = root.findViewById(R.id.nav_bar_righttag);
        nav_bar_right = root.findViewById(R.id.nav_bar_right);
        lay_renyuan = (RelativeLayout) root.findViewById(R.id.lay_renyuan);
        lay_shenqing = (RelativeLayout) root.findViewById(R.id.lay_shenqing);
        lay_shigozho = (RelativeLayout) root.findViewById(R.id.lay_shigozho);
        lay_daiyanshou = (RelativeLayout) root.findViewById(R.id.lay_daiyanshou);
        tv_renyuan = (TextView) root.findViewById(R.id.tv_renyuan);
        tv_shenqing = (TextView) root.findViewById(R.id.tv_shenqing);
        tv_shigozho = (TextView) root.findViewById(R.id.tv_shigozho);
        tv_daiyanshou = (TextView) root.findViewById(R.id.tv_daiyanshou);

        view_left1 = root.findViewById(R.id.view_left1);
        view_left2 = root.findViewById(R.id.view_left2);
        view_left3 = root.findViewById(R.id.view_left3);
        view_left4 = root.findViewById(R.id.view_left4);
        // Opens OverOrderActivity with "point" set to 1.
        nav_bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("point", 1);
                JumpClass.page(context, OverOrderActivity.class, bundle);
            }
        });

        mSwipeRefreshLayout.setRefreshing(true);
        initAdapter();
        orderList(1, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data and uses request code 1 triggers a reload; every
        // other result is ignored.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                mSwipeRefreshLayout.setRefreshing(false);
                onRefresh();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshing(final EventCode eventCode) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            onRefresh();
            Bundle bundle = new Bundle();
            Order order = new Order();
            order.orderId = eventCode.id;
            order.point = -1;
            bundle.putSerializable("bean", order);
            if (!TextUtils.isEmpty(order.orderId)) {
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        orderList(mCurrentPage + 1, type);
    }

    @Override
    public void onRefresh() {
        orderList(1, type);
    }

    /**
     * Builds the adapter on the shared orders list, links load-more to this fragment, sets an
     * empty view that shows an animated GIF from assets, and installs the row click handlers.
     */
    private void initAdapter() {
        orderAdapter = new OrderAdapter(R.layout.layout_userorder, orders, context, null);
        orderAdapter.setOnLoadMoreListener(this);
        orderAdapter.openLoadAnimation(1);
        mRecyclerView.setAdapter(orderAdapter);

        View notDataView = LayoutInflater.from(context).inflate(R.layout.order_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        ImageView imageView = notDataView.findViewById(R.id.nav_bar_title);
        // Loads the GIF through xUtils' image loader with ImageUtils.gifOptions.
        x.image().bind(imageView, "assets://quxiaodan.gif", ImageUtils.gifOptions);
        orderAdapter.setEmptyView(notDataView);
        if (orderAdapter.getEmptyView() != null) {
        }
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                Order order = orderAdapter.getData().get(position);
                order.point = position;
                bundle.putSerializable("id", orderAdapter.getData().get(position).orderId);
                JumpClass.page(context, OrderDetailsActivity.class, bundle);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final Order order = orderAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.customerStatusImage:
                        Bundle bundle = new Bundle();
                        bundle.putString("id", order.orderId);
                        JumpClass.page(context, OrderProgressActivity.class, bundle);
                        break;
                    case R.id.button_qr_zijin:
                        // Sends the order to the server through orderCustomer, which reloads the
                        // list when the call returns.
                        orderCustomer(order.orderId);
                        break;
                    case R.id.ro_sflocation:
                    // Both location views open the same worker map for the order.
                    case R.id.ro_sfqlocation: {
                        Bundle bundlesf = new Bundle();
                        bundlesf.putString("orderId", order.orderId);
                        JumpClass.page(context, WorkerMapActivity.class, bundlesf);
                    }
                    break;
                    case R.id.ro_wuliu:
                        Bundle bundlelogistics = new Bundle();
                        // The logistics screen takes the order's expressId, not its orderId.
                        bundlelogistics.putString("id", order.expressId);
                        JumpClass.page(context, OverOrderExpressActivity.class, bundlelogistics);
                        break;
                    case R.id.imageTag:
                        Bundle bundletag = new Bundle();
                        JumpClass.page(context, RechargeActivity.class, bundletag);
                        break;
                }

            }
        });
    }

    /**
     * Posts a single orderId. Any HTTP success, whatever the response body says, reloads page 1; a
     * failed call changes nothing on screen.
     */
    private void orderCustomer(String orderId) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", orderId);

        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(context, "http://api.example/customerOrder/cyLockMoney.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    onRefresh();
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


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context = activity;
        }
    }

    @Override
    public void onDestroyView() {
        // Balances the register in onCreateView; because root is reused, the next view creation
        // registers again.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests the first page of ten completed orders with evaluateStatus 1 and passes the parsed
     * model to setUpView, which sets the nav-bar tag.
     */
    private void orderOverList() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("pageSize", "10");
        parameter.put("page", "1");
        parameter.put("evaluateStatus", "1");

        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(context, "http://api.example/customerOrder/completedOrderList.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Unlike orderList, a business failure here shows the server's message as a
                    // toast.
                    ResponseMessage message = ((BaseActivity) context).responseObject(false, responseString, headers, -1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)){
                       ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                        return;
                    }

                    OverOrderModel baseModel = new OverOrderModel();
                    Object obj = message.getData();
                    String sh = RequesterUtil.getInstance().gson.toJson(obj);
                    if (sh == null || sh.equalsIgnoreCase("null")) {
                        return;
                    }
                    OverOrderModel model = baseModel.fromJson(sh);

                    // A missing or unparsed invoice list leaves the tag in whatever state it
                    // already had.
                    if (model == null || !model.isJsonOk || model.invoices == null) {

                        return;
                    }
                    setUpView(model);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUpView(OverOrderModel up) {
        nav_bar_righttag.setVisibility(View.INVISIBLE);
        if (up == null || !isAdded())
            return;

        if (up.totalRecord > 0) {
            nav_bar_righttag.setVisibility(View.VISIBLE);
        }
    }

}
