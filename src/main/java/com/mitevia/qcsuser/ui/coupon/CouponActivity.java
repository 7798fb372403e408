/*
 * Shows the user's usable coupons in a pull-to-refresh list and links to the history and rules
 * screens. A refresh goes onRefresh, then whichFunc(1). If the request key must be reloaded,
 * whichFunc asks for a new key, and the listener built in initHttpKey calls whichFunc again with
 * the same code once the key arrives. Otherwise orderList(1) posts the query, parses the reply
 * into coupon beans and writes them into Temp_list, the list shared with CouponAdapter, which then
 * redraws. onCreate sets up the listener and adapter before the first refresh.
 */
package com.mitevia.qcsuser.ui.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.CouponInvoiceModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 优惠券
 */

@ContentView(R.layout.activity_coupon)
public class CouponActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    private static final int PAGE_SIZE = 10;
    private int mCurrentPage = 0;
    CouponAdapter adapter;
    /**
     * Backing list shared with the adapter built in initAdapter. It must be changed in place,
     * since assigning a new list here would leave the adapter drawing the old one.
     */
    List<CouponInvoiceModel.DataBean> Temp_list = new ArrayList<>();

    @ViewInject(R.id.ll_skip_history_coupon)
    private LinearLayout ll_skip_history_coupon;
    @ViewInject(R.id.tv_coupon_common)
    private TextView tv_coupon_common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key listener has to be set before onRefresh, because a stale key sends the first
        // request through it.
        initHttpKey();
        initAdapter();
        setAppTitle("我的优惠券");
        initListener();
        onRefresh();
    }


    private void initListener() {
        ll_skip_history_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CouponActivity.this, CouponHistoryActivity.class));
            }
        });
        tv_coupon_common.setVisibility(View.VISIBLE);
        tv_coupon_common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CouponActivity.this, CouponUseRuleActivity.class));
            }
        });
    }

    private void initAdapter() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponAdapter(R.layout.item_activity_coupon, Temp_list);
        adapter.openLoadAnimation(1);
        // No load-more listener is set, and orderList is only called with page 1, so every load
        // replaces the whole list.
        adapter.setOnLoadMoreListener(null);

        // Inflated against the list's parent only for layout parameters; attachToRoot is false, so
        // the adapter owns the view.
        View notDataView = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        adapter.setEmptyView(notDataView);

        rv_list.setAdapter(adapter);
        // Hidden until the first response ends so that the empty view does not show while loading;
        // onFinish makes it visible again.
        if (adapter.getEmptyView() != null) {
            adapter.getEmptyView().setVisibility(View.GONE);
        }
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

        });
    }


    private void initHttpKey() {
        // Receives the code handed to getAvailableKey and, when the key load succeeds, replays
        // that action; on failure nothing is requested and the spinner stays stopped.
        keyListener = new BaseActivity.OnHttpKeyListener() {

            @Override
            public void userBack() {
            }

            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }
        };
    }


    /**
     * Example: a pull gives dex 1. With a stale key this stops the spinner and calls
     * getAvailableKey(this, 1), whose success comes back as loadKeyResult(true, 1) and re-enters
     * here, now running orderList(1). Codes other than 1 do nothing.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {

                case 1:
                    /**
                     * 显示列表
                     */
                    orderList(1);
                    break;
                default:

                    break;
            }

        }
    }

    /**
     * 列表接口
     */
    private void orderList(final int page) {
        HashMap<String, String> parameter = new HashMap<>();
        // "aval" asks for available coupons; the history screen posts to the same address with
        // "history".
        parameter.put("listType", "aval");

        RequesterUtil.getInstance().getHead();
        try {

            // The parameter map is encoded by RequesterUtil into the request body, which is sent
            // chunked with the headers added on the shared client.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            String URL = "https://api.example/customer/couponList.do";
            RequesterUtil.getInstance().client.post(this, URL, entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    // A failed request only stops the spinner; rows already shown stay.
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);

                    // Passes 1 as the last argument for page 1 and -1 for any other page.
                    ResponseMessage mResponse = responseObject(false,
                            responseString, headers,
                            page == 1 ? 1 : -1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(mResponse)) {
                        Object obj = mResponse.getData();
                        // The data part is turned back into JSON and wrapped as {"data": ...} so
                        // Gson can fill CouponInvoiceModel; e.g. a two-item array gives getData()
                        // of size 2. When data serialises to null or {}, the list is neither
                        // cleared nor redrawn.
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        if (sh != null && !sh.equalsIgnoreCase("null")
                                && !sh.equalsIgnoreCase("{}")) {
                            Gson gson = new Gson();
                            CouponInvoiceModel configInfo = gson.fromJson("{\"data\":" + sh + "}", CouponInvoiceModel.class);
                            // Page 1 clears Temp_list even when no coupons come, so a refresh
                            // after all were used shows none.
                            if (page == 1)
                                Temp_list.clear();
                            if (configInfo != null && configInfo.getData() != null && configInfo.getData().size() > 0) {
                                /**
                                 * 获取列表
                                 */
                                // Temp_list is the adapter's backing list, so it is changed in
                                // place. Page 1 replaces its contents and later pages append.
                                Temp_list.addAll(configInfo.getData());
                            }
                            // A full redraw is used because page 1 may have emptied and refilled
                            // the list.
                            adapter.notifyDataSetChanged();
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
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish follows success or failure, so the spinner is stopped here in
                    // either case as well.
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (adapter.getEmptyView() != null) {
                        adapter.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Called by onCreate, by the swipe gesture and by a result with request code 2; each time it
     * restarts at page 1.
     */
    @Override
    public void onRefresh() {
        whichFunc(1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // Results that are not RESULT_OK or come without an Intent are ignored, as is any request
        // code other than 2.
        if (resultCode != RESULT_OK || returnIntent == null)
            return;
        switch (requestCode) {
            case 2:
                onRefresh();
                break;
        }

    }
}
