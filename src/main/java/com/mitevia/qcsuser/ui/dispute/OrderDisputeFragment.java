/*
 * Shows a paged, pull-to-refresh list of order disputes for one status value given through
 * newInstance, and opens a detail screen when an item child is tapped. onActivityCreated builds
 * the RecyclerView adapter and loads page 1. Swipe refresh and refreshData reset page to 1, and
 * load-more advances it; all three go through getOrderApplyData. The response handler replaces the
 * list for page 1, appends for later pages, and turns load-more off once page reaches the server's
 * total page count. The page field is the only paging state, and the request callbacks read it
 * when they run, not when the request was sent.
 */
package com.mitevia.qcsuser.ui.dispute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.BaseFragment;
import com.mitevia.qcsuser.ui.order.OrderdetailNewActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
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
 * Both listener interfaces are implemented here, so the adapter's load-more and the
 * SwipeRefreshLayout call back into this fragment, which then fetches with the current status.
 */
public class OrderDisputeFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Argument keys: param1 carries the type string and param2 carries the status int, both read
     * back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String type;
    /**
     * status picks the server filter in each request and the screen an item click opens.
     */
    private int status, totalPage;

    /**
     * One-based page number sent with every request; it is 1 after any refresh and rises by one
     * for each load-more.
     */
    private int page = 1;
    SwipeRefreshLayout mSwipeRefreshLayout;

    private View fview;

    private Context context;

    RecyclerView rv_dispute;
    private OrderDisputeAdapter orderDisputeAdapter;
    
    /**
     * Starting list handed to the adapter; later pages reach the adapter through setNewData or
     * addData.
     */
    private List<OrderDisputeListModel.DataBean.OrderBean> orderList = new ArrayList<>();


    public OrderDisputeFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments Bundle rather than fields, so Android can restore them when it
     * recreates the fragment.
     */
    public static OrderDisputeFragment newInstance(String param1, int param2) {
        OrderDisputeFragment fragment = new OrderDisputeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays null and status stays 0, so item clicks take the status 0
        // path.
        if (getArguments() != null) {
            type = getArguments().getString(ARG_PARAM1);
            status = getArguments().getInt(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fview = inflater.inflate(R.layout.fragment_order_dispute, container, false);

        // onActivityCreated uses these views, which works because onCreateView runs before it in
        // the fragment lifecycle.
        rv_dispute = fview.findViewById(R.id.rv_dispute);
        mSwipeRefreshLayout = fview.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return fview;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context was stored in onAttach, which runs before this method.
        LinearLayoutManager l = new LinearLayoutManager(context, LinearLayoutManager
                .VERTICAL, false);
        rv_dispute.setLayoutManager(l);
        orderDisputeAdapter = new OrderDisputeAdapter(R.layout.order_dispute_item_layout, orderList, context);
        orderDisputeAdapter.setOnLoadMoreListener(OrderDisputeFragment.this);
        orderDisputeAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // The empty view gets the RecyclerView's parent for layout params but is not attached
        // (false); the adapter shows it when there is no data.
        View notDataView = LayoutInflater.from(context).inflate(R.layout.dispute_empty_view, (ViewGroup) rv_dispute.getParent(), false);
        orderDisputeAdapter.setEmptyView(notDataView);
        rv_dispute.setAdapter(orderDisputeAdapter);
        rv_dispute.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // Status 0 opens an order detail screen: a createVersion equal to "2" picks
                // OrderdetailNewActivity, and any other value, including null, picks
                // OrderDetailsActivity. Both get the id and the version string.
                if (status == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("id", orderDisputeAdapter.getData().get(position).getOrderId());
                    bundle.putSerializable("createVersionStr", orderDisputeAdapter.getData().get(position).getCreateVersion());
                    if("2".equals(orderDisputeAdapter.getData().get(position).getCreateVersion())){
                        JumpClass.page(context, OrderdetailNewActivity.class, bundle);
                    }else{
                        JumpClass.page(context, OrderDetailsActivity.class, bundle);
                    }
                } else if (status == 1) {
                    Intent in = new Intent(context, ApplyDisputeDetailActivity.class);
                    in.putExtra("id", orderDisputeAdapter.getData().get(position).getOrderId());
                    in.putExtra("type", "1");
                    in.putExtra("childType", "");
                    startActivity(in);
                }


            }
        });
        // Resets paging so the first load always asks for page 1 and replaces the list.
        page = 1;
        getOrderApplyData(status);
    }


    /**
     * Sends the given status for this request only; the status field, which later refreshes and
     * item clicks use, is left unchanged.
     */
    public void refreshData(int status) {
        page = 1;
        getOrderApplyData(status);
    }


    /**
     * The status parameter shadows the field, while page is always read from the field, both when
     * building the request and in the callbacks.
     */
    public void getOrderApplyData(int status) {
        HashMap<String, String> parameter = new HashMap<>();

        parameter.put("page", "" + page);
        parameter.put("status", "" + status);

        RequesterUtil.getInstance().getHead();

        StringEntity entity = null;

        try {
            // The StringEntity constructor can throw an encoding exception; the catch below then
            // prints it, and no request is sent.
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(context,
                    "https://api.example/customerOrder/orderDispute.do",
                    entity,
                    "text/json", new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            // Undoes the increment from onLoadMoreRequested; for example, if page
                            // 3 fails, page returns to 2 and the next load-more asks for 3 again.
                            if (page > 1) {
                                page--;
                            }
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);

                            // Casts context to BaseActivity, so the host activity must extend it
                            // or a successful response throws here.
                            ResponseMessage msg = ((BaseActivity) context).responseObject(false, s, headers, 10);
                            if (RequesterUtil.getInstance().isBusinessSuccess(msg)) {
                                OrderDisputeListModel model = new OrderDisputeListModel();

                                Object obj = msg.getData();

                                // The data object is turned back into JSON and wrapped as {"data":
                                // ...} below so Gson can parse it into OrderDisputeListModel. Gson
                                // writes null data as the text "null", which ends handling here.
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                LogUtil.i(sh);

                                if (sh == null || sh.equalsIgnoreCase("null")) {
                                    return;
                                }

                                Gson gson = new Gson();
                                OrderDisputeListModel baseModel = gson.fromJson("{\"data\":" + sh + "}", OrderDisputeListModel.class);

                                // An empty result leaves the current list unchanged.
                                if (baseModel == null || baseModel.getData().getData() == null) {
                                    return;
                                }

                                // Page 1 replaces everything shown; any later page is appended
                                // after the rows already loaded.
                                if (page == 1) {
                                    orderDisputeAdapter.setNewData(baseModel.getData().getData());
                                } else {
                                    orderDisputeAdapter.addData(baseModel.getData().getData());
                                }

                                // Equality test; for example, with totalPage 3, load-more turns
                                // off once page 3 has loaded.
                                if (page == baseModel.getData().getTotalPage()) {
                                    //数据全部加载完毕
                                    orderDisputeAdapter.setEnableLoadMore(false);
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
                            // While a later page loads, swipe refresh is turned off. A page-1 load
                            // removes footers and turns load-more off so no load-more starts
                            // before it ends.
                            if (page > 1) {
                                mSwipeRefreshLayout.setEnabled(false);
                            } else {
                                orderDisputeAdapter.removeAllFooterView(); //防止多次加载footerview
                                orderDisputeAdapter.setEnableLoadMore(false);//防止未完成以前再次上拉
                            }

                        }

                        @Override
                        public void onFinish() {
                            // loopj calls onFinish after onSuccess or onFailure, so the refresh
                            // indicator and load-more state are reset here for every completed
                            // request.
                            super.onFinish();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);

                            if(orderDisputeAdapter.getEmptyView()!=null){
                                orderDisputeAdapter.getEmptyView().setVisibility(View.VISIBLE);
                            }
                            orderDisputeAdapter.loadMoreComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (page == 1) {

        }
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host context for the adapter, the views, the HTTP call and the BaseActivity
        // cast.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onRefresh() {
        // Swipe-to-refresh restarts from page 1 with the field status, so the list is replaced
        // rather than appended.
        page = 1;
        getOrderApplyData(status);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request and stepped back if that request fails.
        page++;
        getOrderApplyData(status);
    }
}
