/*
 * Shows the user's past coupons in a pull-to-refresh list, using the same request path as
 * CouponActivity but posting listType "history" and binding rows with CouponHistoryAdapter.
 * onRefresh calls whichFunc(1), which runs orderList(1) or, when the request key must be reloaded,
 * fetches a new key, and the listener from initHttpKey replays the call once that succeeds. The
 * parsed coupons are written into Temp_list, the list shared with the adapter, and the adapter is
 * told to redraw.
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
 * 优惠券--历史优惠券
 */

@ContentView(R.layout.activity_coupon_history)
public class CouponHistoryActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    private static final int PAGE_SIZE = 10;
    private int mCurrentPage = 0;
    CouponHistoryAdapter adapter;
    /**
     * The adapter is built on this same list object, so responses change it in place rather than
     * replacing it.
     */
    List<CouponInvoiceModel.DataBean> Temp_list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keyListener is set first because the first refresh may go through a key reload that
        // reports back to it.
        initHttpKey();
        initAdapter();
        setAppTitle("历史优惠券");
        onRefresh();
    }


    private void initAdapter() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponHistoryAdapter(R.layout.item_activity_coupon_history, Temp_list);
        adapter.openLoadAnimation(1);
        // Without a load-more listener, and with orderList only reached with page 1, each load
        // replaces the full list.
        adapter.setOnLoadMoreListener(null);

        View notDataView = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        adapter.setEmptyView(notDataView);

        rv_list.setAdapter(adapter);
        // Kept hidden while the first request runs; onFinish shows it once any response has ended.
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


    public void whichFunc(int dex) {
        // A stale key stops the spinner, since no list request runs yet, and hands dex to
        // getAvailableKey so the action can resume later.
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
        // The only request difference from the available-coupon screen, which sends "aval" to the
        // same address.
        parameter.put("listType", "history");

        RequesterUtil.getInstance().getHead();
        try {

            // RequesterUtil encodes the parameter map into the chunked body and adds its headers
            // to the shared client before the post.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            String URL = "https://api.example/customer/couponList.do";
            RequesterUtil.getInstance().client.post(this, URL, entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    // On failure the spinner stops and the current rows remain.
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);

                    ResponseMessage mResponse = responseObject(false,
                            responseString, headers,
                            page == 1 ? 1 : -1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(mResponse)) {
                        Object obj = mResponse.getData();
                        // The response data is serialised again and wrapped as {"data": ...} for
                        // CouponInvoiceModel; an array of three coupons becomes a getData() of
                        // three beans. A null or {} result skips clearing and redrawing.
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        if (sh != null && !sh.equalsIgnoreCase("null")
                                && !sh.equalsIgnoreCase("{}")) {
                            Gson gson = new Gson();
                            CouponInvoiceModel configInfo = gson.fromJson("{\"data\":" + sh + "}", CouponInvoiceModel.class);
                            // Page 1 clears the rows already shown, even when the list is empty.
                            if (page == 1)
                                Temp_list.clear();
                            if (configInfo != null && configInfo.getData() != null && configInfo.getData().size() > 0) {
                                /**
                                 * 获取列表
                                 */
                                // The list is changed in place because it is the adapter's backing
                                // list. Page 1 clears it first.
                                Temp_list.addAll(configInfo.getData());
                            }
                            // Redraws all rows, as the list may have been cleared and refilled.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    // A cancelled request also stops the spinner so the user can pull again.
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, stopping the spinner in both cases and
                    // revealing the empty view hidden in initAdapter.
                    super.onFinish();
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
     * Triggered by onCreate, by the pull gesture and by a result with request code 2; it always
     * starts from page 1.
     */
    @Override
    public void onRefresh() {
        whichFunc(1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // Only a RESULT_OK result carrying an Intent can refresh, and only for request code 2.
        if (resultCode != RESULT_OK || returnIntent == null)
            return;
        switch (requestCode) {
            case 2:
                onRefresh();
                break;
        }

    }
}
