/*
 * Shows abnormal orders in four tabs, one per search type, with a paged list under them and
 * per-tab count badges. Picking a tab stores its type in a static field and requests page 1.
 * Pull-to-refresh also requests page 1, while load-more requests the page after the last one that
 * succeeded. Each response is applied only if its type still matches the selected tab. A separate
 * request, sent on every resume, fills each tab's total and unread counts by matching the returned
 * order types to fixed tab indices.
 */
package com.mitevia.qcsuser.ui.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.OrderAdapter;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.model.Order;
import com.mitevia.qcsuser.model.OrderModel;
import com.mitevia.qcsuser.model.OrderNumBean;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.clearPriceProcess.ClearPriceOrderActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.common.util.LogUtil;

/**
 * The activity serves as its own pull-to-refresh and load-more listener, and both paths end in
 * orderList with the current type.
 */
public class ErrorOrderListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private TabLayout tabLayout;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OrderAdapter orderAdapter;
    /**
     * Index of the selected tab, set in onTabSelected and used there to recolor that tab's label.
     */
    private int position;
    private String roleTypeId;
    /**
     * Page size passed to response parsing and to the full-page check on the model.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The last page that loaded successfully, 0 until the first success; load-more requests
     * mCurrentPage + 1.
     */
    private int mCurrentPage = 0;
    /**
     * Search type of the selected tab. onSuccess compares it with the type a request was sent for,
     * so a late response from a previously selected tab is dropped. Being static, it is shared by
     * every instance of this screen and keeps its value after the activity is gone.
     */
    private static String type="";
    //订单栏里面的订单类型
    private String[] order_type_list={"acceptReject","sm_be_late","appointment_late","fifteenDayUnfinished"};
    /**
     * Count labels per tab, stored in the same order as order_type_list; orderNumWrite writes them
     * by fixed index 0 to 3.
     */
    private List<TextView> tv_order_num_list=new ArrayList<>();
    private List<TextView> tv_order_new_num_list=new ArrayList<>();
    /**
     * Tab name labels, set dark (0xff333333) when their tab is selected and grey (0xff999999) when
     * it is not.
     */
    private List<TextView>tv_tab_list=new ArrayList<>();
    public static int to_tab0=-1;
    public ArrayList<Order> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_order_list);
        setAppTitle("异常订单");
        initTitle();
        initView();
        // setTab adds the tabs before initListener attaches the selection listener, so the
        // automatic selection of the first tab never reaches the listener. The first tab's color
        // and type are therefore set here by hand, and loading waits for onResume.
        tv_tab_list.get(0).setTextColor(0xff333333);
        type = order_type_list[0];

    }
    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_order);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mRecyclerView =  findViewById(R.id.rv_list);
        LinearLayoutManager l = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(l);
        mSwipeRefreshLayout =  findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Color of the pull-to-refresh spinner.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        // setTab has to run before initListener (see onCreate), and both rely on the tabLayout
        // found above.
        setTab();
        initListener();
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is built over the activity's orders list. Its action listener opens either
        // the price-clearing screen or an order detail screen.
        orderAdapter = new OrderAdapter(R.layout.item_order_list, orders, getActivity(), new OrderAdapter.ActionListener() {
            @Override
            public void priceProgress(Order order) {
                Bundle bundle =new Bundle();
                bundle.putSerializable("order", order);
                JumpClass.page(getActivity(), ClearPriceOrderActivity.class,bundle);

            }

            @Override
            public void detail(Order order) {
                // Reads the stored role id, falling back to "-1" when none is saved.
                String roleTypeId = SharedPrefUtil.getString(getActivity(), "roleTypeId", "-1");
                Bundle bundle = new Bundle();
                bundle.putSerializable("id", order.orderId);
                bundle.putSerializable("roleTypeId", roleTypeId);
                bundle.putSerializable("createVersionStr", order.createVersion);
                // Orders whose createVersion is exactly "2" open the newer detail screen; any
                // other value, including null, opens the older one.
                if ("2" .equals(order.createVersion)) {
                    JumpClass.page(getActivity(), OrderdetailNewActivity.class, bundle);
                } else {
                    JumpClass.page(getActivity(), OrderDetailsActivity.class, bundle);
                }
            }

        });
        orderAdapter.setOnLoadMoreListener(this);
        orderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setAdapter(orderAdapter);
        View notDataView = LayoutInflater.from(getActivity())
                .inflate(R.layout.message_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView)notDataView.findViewById(R.id.tv)).setText("暂无数据");
        // Placeholder with the no-data text shown by the adapter whenever its list is empty.
        orderAdapter.setEmptyView(notDataView);
        // The placeholder stays hidden until the first request finishes (onFinish shows it), so it
        // does not appear while page 1 is still loading.
        if(orderAdapter.getEmptyView() != null) {
            orderAdapter.getEmptyView().setVisibility(View.GONE);
        }
        if(orderAdapter.getEmptyView() != null){
        }
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the order from the adapter's current data at the clicked position and
                // records that position on the order before its id is passed on.
                Order order = (Order) orderAdapter.getData().get(position);
                Bundle bundle = new Bundle();
                order.point=position;
                bundle.putSerializable("id", ((Order) orderAdapter.getData().get(position)).orderId);
                // Unlike detail(), this path passes an empty role id and adds the current tab type
                // to the bundle.
                bundle.putSerializable("roleTypeId", "");
                bundle.putSerializable("type", type);
                bundle.putSerializable("createVersionStr", order.createVersion);
                if ("2" .equals(order.createVersion)) {
                    JumpClass.page(getActivity(), OrderdetailNewActivity.class, bundle);
                } else {
                    JumpClass.page(getActivity(), OrderDetailsActivity.class, bundle);
                }

            }
        });
    }
    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                position = tab.getPosition();

                // The tab must carry a tag, which setTab sets to its search type; a tab without
                // one would throw here.
                LogUtil.i(tab.getPosition() + "/" + tab.getTag().toString());

                // Updating the static type before sending the request makes any in-flight response
                // for the old tab fail the type check in onSuccess.
                type = tab.getTag().toString();
                //切换tab改变字体颜色
                tv_tab_list.get(position).setTextColor(0xff333333);

                // Every selection reloads page 1 of the new type.
                orderList(1, tab.getTag().toString(), "");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Greys out the label of the tab that lost the selection.
                tv_tab_list.get(tab.getPosition()).setTextColor(0xff999999);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    private void setTab() {
        // Builds one custom tab per entry of order_type_list, in array order. Tab position i, its
        // tag and entry i of all three label lists therefore refer to the same type.
        for (int i = 0; i < order_type_list.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_tab_item,tabLayout , false);
            TextView tv_tab =  v.findViewById(R.id.tv_tab_name);
            TextView tab_order_num =  v.findViewById(R.id.tab_order_num);
            TextView tab_order_new_num=v.findViewById(R.id.tab_new_order_num);
            // Each known type gets its display name, a count of "0" and a blank unread badge until
            // orderNumWrite fills in real numbers. A type not listed here keeps the layout's
            // default text.
            switch (order_type_list[i]){
                case "acceptReject":
                    tv_tab.setText("验收驳回");
                    tab_order_num.setText("0");//第i个tab上显示的订单数量
                    tab_order_new_num.setText("");
                    break;
                case "sm_be_late":
                    tv_tab.setText("上门迟到");
                    tab_order_num.setText("0");//第i个tab上显示的订单数量
                    tab_order_new_num.setText("");
                    break;
                case "appointment_late":
                    tv_tab.setText("预约延后");
                    tab_order_num.setText("0");//第i个tab上显示的订单数量
                    tab_order_new_num.setText("");
                    break;
                case "fifteenDayUnfinished":
                    tv_tab.setText("超时未完工");
                    tab_order_num.setText("0");//第i个tab上显示的订单数量
                    tab_order_new_num.setText("");
                    break;
            }
            // Adding at index i is the same as appending, since the lists start empty and i grows
            // by one each pass.
            tv_order_num_list.add(i,tab_order_num);
            tv_order_new_num_list.add(i,tab_order_new_num);
            tv_tab_list.add(i,tv_tab);
            tab.setCustomView(v);
            // The tag carries the search type string that onTabSelected reads back.
            tab.setTag(order_type_list[i]);

            tabLayout.addTab(tab);
        }
    }
    /**
     * Posts one page request for the given type, with page, searchType and an optional searchFlag
     * encoded into a chunked body. On success, page 1 replaces the adapter's data and later pages
     * append to it.
     */
    private void orderList(int page, String type, String searchFlag) {
        // A request is sent only when an account is stored and LoginOutTime is not 1. Otherwise
        // nothing happens.
        if (!TextUtils.isEmpty(SharedPrefUtil.getString(getActivity(), "userAccount", ""))) {
            int isQuit = SharedPrefUtil.getInt(getActivity(), "LoginOutTime", 0);
            if (isQuit != 1) {
                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("page", String.valueOf(page));
                parameter.put("searchType", type);
                // searchFlag is sent only when it is non-empty; every caller here passes "".
                if (!TextUtils.isEmpty(searchFlag)) {
                    parameter.put("searchFlag", searchFlag);
                }
                RequesterUtil.getInstance().getHead();
                StringEntity entity = null;
                try {
                    entity = new StringEntity(
                            RequesterUtil.getInstance().encodeParameter(parameter));
                    entity.setChunked(true);
                    RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                    RequesterUtil.getInstance().client.post(getActivity(),
                            "https://inter.service.example/customerOrder/newOrderList.do", entity,
                            "text/json",
                            new TextHttpResponseHandler() {

                                @Override
                                public void onFailure(int arg0, Header[] arg1,
                                                      String arg2, Throwable arg3) {
                                    // On failure, only the refresh state is reset; mCurrentPage
                                    // and the list keep their previous state.
                                    mSwipeRefreshLayout.setEnabled(true);
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onSuccess(int arg0, Header[] arg1,
                                                      String arg2) {
                                    // The handler's own type is the one this request was sent for.
                                    // For example, if the user leaves "acceptReject" for
                                    // "sm_be_late" before the reply arrives, "acceptReject" no
                                    // longer equals the static "sm_be_late", so the reply is
                                    // ignored.
                                    if (!type.equals(ErrorOrderListActivity.type)) {
                                        return;
                                    }
                                    ResponseMessage message = ((BaseActivity) getActivity()).responseObject(false, arg2, arg1, PAGE_SIZE);
                                    if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                        OrderModel baseModel = new OrderModel();
                                        Object obj = message.getData();
                                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                        LogUtil.i(sh);
                                        // Gson writes a null data object as the text "null", so
                                        // that case is skipped along with a null string.
                                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                                            OrderModel model = baseModel.fromJson(sh);
                                            if (model.isJsonOk && model != null && model.orders != null) {
                                                // mCurrentPage moves only when a page actually
                                                // arrives with orders. After page 1 succeeds it is
                                                // 1, and the next load-more asks for page 2.
                                                mCurrentPage = page;
                                                if (page == 1) {
                                                    orderAdapter.setNewData(model.orders);
                                                } else {
                                                    orderAdapter.addData(model.orders);
                                                }
                                                if (!model.isHashFull(PAGE_SIZE, orderAdapter)) {

                                                }
                                            } else {
                                                // A parsed response that is not OK or has no order
                                                // list turns load-more off, so no further pages are
                                                // requested.
                                                orderAdapter.setEnableLoadMore(false);
                                            }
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
                                    // For a later page, this only disables pull-to-refresh so a
                                    // page-1 reload cannot start alongside it. For page 1, it
                                    // shows the spinner, removes footers and turns load-more off
                                    // while the first page loads.
                                    if (page > 1) {
                                        mSwipeRefreshLayout.setEnabled(false);
                                    } else {
                                        mSwipeRefreshLayout.setEnabled(true);
                                        mSwipeRefreshLayout.setRefreshing(true);
                                        orderAdapter.removeAllFooterView();
                                        orderAdapter.setEnableLoadMore(false);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // Once the request finishes, pull-to-refresh is enabled again
                                    // and the spinner stops, whatever the page number was.
                                    mSwipeRefreshLayout.setEnabled(true);
                                    mSwipeRefreshLayout.setRefreshing(false);

                                    if (orderAdapter.getEmptyView() != null) {
                                        // From the first finished request on, an empty list shows
                                        // the placeholder.
                                        orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
                                    }
                            // Ends the adapter's loading state so that the next load-more can
                            // fire.
                            orderAdapter.loadMoreComplete();
                        }
            });
        } catch(
        Exception e)

        {
            e.printStackTrace();
        }

    }
}
}

    /**
     * Fetches the per-tab counts using an empty parameter map and writes them to the tab labels;
     * failures and exceptions leave the labels as they were. It checks only LoginOutTime, and
     * onResume checks the stored account before calling it.
     */
    private void orderListNum() {
        int isQuit = SharedPrefUtil.getInt(getActivity(), "LoginOutTime", 0);
        if (1 != isQuit) {
            HashMap<String, String> parameter = new HashMap<>();
            RequesterUtil.getInstance().getHead();
            StringEntity entity = null;
            try {
                entity = new StringEntity(
                        RequesterUtil.getInstance().encodeParameter(parameter));
                entity.setChunked(true);
                RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                RequesterUtil.getInstance().client.post(getActivity(),
                        "https://inter.service.example/customerOrder/getNewOrderNum.do", entity,
                        "text/json",
                        new TextHttpResponseHandler() {

                            @Override
                            public void onFailure(int arg0, Header[] arg1,
                                                  String arg2, Throwable arg3) {
                            }

                            @Override
                            public void onSuccess(int arg0, Header[] arg1,
                                                  String arg2) {
                                // The page size argument is 1 here, because this response is a
                                // list of counts rather than a page of orders.
                                ResponseMessage message = ((BaseActivity) getActivity()).responseObject(false, arg2, arg1, 1);
                                if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                    Object obj = message.getData();
                                    String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                    Log.i("OrderNum", "sh===" + sh);
                                    if (sh != null && !sh.equalsIgnoreCase("null")) {
                                        Gson gson = new Gson();
                                        // Wraps the returned data under the key "data" so Gson can
                                        // read it into OrderNumBean; for example, a returned array
                                        // [...] is parsed from {"data":[...]}.
                                        OrderNumBean data = gson.fromJson("{\"data\":" + sh + "}", OrderNumBean.class);
                                        if (data != null) {
                                            //订单数量回写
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
            } catch (
                    Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 订单数量回写
     */
    private void orderNumWrite(List<OrderNumBean.DataBean> data){
        // Each entry's orderType picks a tab by a fixed index that matches order_type_list;
        // unknown types are skipped and a repeated type overwrites the earlier entry. An unread
        // count of 0 clears the badge, while a count of 3 shows "+3". data must be non-null.
        for (int i=0;i<data.size();i++){
            switch (data.get(i).getOrderType()){
                case "acceptReject":
                    tv_order_num_list.get(0).setText(data.get(i).getNum() + "");
                    tv_order_new_num_list.get(0).setText(data.get(i).getUnReadNum() != 0 ? "+" + data.get(i).getUnReadNum() : "");
                    break;
                case "sm_be_late":
                    tv_order_num_list.get(1).setText(data.get(i).getNum() + "");
                    tv_order_new_num_list.get(1).setText(data.get(i).getUnReadNum() != 0 ? "+" + data.get(i).getUnReadNum() : "");
                    break;
                case "appointment_late":
                    tv_order_num_list.get(2).setText(data.get(i).getNum() + "");
                    tv_order_new_num_list.get(2).setText(data.get(i).getUnReadNum() != 0 ? "+" + data.get(i).getUnReadNum() : "");
                    break;
                case "fifteenDayUnfinished":
                    tv_order_num_list.get(3).setText(data.get(i).getNum() + "");
                    tv_order_new_num_list.get(3).setText(data.get(i).getUnReadNum() != 0 ? "+" + data.get(i).getUnReadNum() : "");
                    break;
            }
        }
    }


    /**
     * True when a non-empty account name is stored.
     */
    private boolean checkLogin() {
        if (TextUtils.isEmpty(SharedPrefUtil.getString(getActivity(), "userAccount", ""))) {
            return false;
        }
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 of the current tab, and the counts, every time the screen comes to the
        // front, including the first start and returns from detail screens. Nothing is requested
        // when no account is stored.
        if (checkLogin()) {
            orderList(1, type, "");
            orderListNum();
        }
    }


    @Override
    public void onRefresh() {
        // Stops the spinner at once; if orderList actually sends a page-1 request, its onStart
        // turns the spinner back on.
        mSwipeRefreshLayout.setRefreshing(false);
        orderList(1, type, "");
    }


    @Override
    public void onLoadMoreRequested() {
        // Asks for the page after the last successful one, for the current type.
        orderList(mCurrentPage + 1, type, "");
    }
}
