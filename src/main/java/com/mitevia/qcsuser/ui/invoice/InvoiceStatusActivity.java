/*
 * Shows the user's invoice records as a paged list with pull-to-refresh and load-more, and opens a
 * detail screen when a row is tapped. onRefresh and the first load go through whichFunc, which
 * either asks for a fresh key or calls orderList for page 1. onLoadMoreRequested calls orderList
 * directly for the page after mCurrentPage. orderList posts the page request, and its callbacks
 * replace or append adapter rows, toggle the swipe layout and load-more state, and reveal the
 * empty view once a request ends. mCurrentPage and the adapter are the state shared between these
 * paths.
 */
package com.mitevia.qcsuser.ui.invoice;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.InvoiceStatusAdapter;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.InvoiceStatus;
import com.mitevia.qcsuser.model.InvoiceStatusModel;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 开票记录
 */
@ContentView(R.layout.uc_invoicestatus_list)
public class InvoiceStatusActivity extends SwipeBackActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
        @ViewInject(R.id.swipeLayout)
        private SwipeRefreshLayout mSwipeRefreshLayout;
        @ViewInject(R.id.rv_list)
        private RecyclerView rv_list;
        /**
         * Created in initAdapter; every response callback reads it, so it must exist before the
         * first request is sent.
         */
        InvoiceStatusAdapter adapter;
        /**
         * Last page whose rows were added. It stays 0 until a response with a non-null invoice
         * list arrives, and load-more asks for the page after it.
         */
        private int mCurrentPage = 0;
        /**
         * Sent as pageSize with each request and also passed to isHashFull together with the
         * adapter.
         */
        private static final int PAGE_SIZE = 10;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The key listener is set first and the adapter second, because onRefresh may
                // start a request at once and both the key path and the response callbacks rely on
                // them.
                initHttpKey();
                initAdapter();
                onRefresh();
                this.setAppTitle("开票记录");
        }

        private void initAdapter() {
                mSwipeRefreshLayout.setOnRefreshListener(this);
                mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
                rv_list.setLayoutManager(new LinearLayoutManager(this));

                adapter = new InvoiceStatusAdapter(R.layout.uc_invooicestatus_item, new ArrayList<InvoiceStatus>());
                adapter.openLoadAnimation(1);
                adapter.setOnLoadMoreListener(this);
                View notDataView = LayoutInflater.from(this).inflate(
                        R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
                adapter.setEmptyView(notDataView);
                rv_list.setAdapter(adapter);
                // Hidden at first so the empty placeholder does not show before any response;
                // onFinish makes it visible again.
                if (adapter.getEmptyView() != null) adapter.getEmptyView().setVisibility(View.GONE);
                rv_list.addOnItemTouchListener(new OnItemClickListener() {
                        @Override
                        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Reads the row from the activity's own adapter field rather than
                                // the listener parameter. The bundle carries the record id and the
                                // tab text that the detail screen shows above its order list.
                                InvoiceStatus invoiceStatus=InvoiceStatusActivity.this.adapter.getData().get(position);
                                Bundle bundle=new Bundle();
                                bundle.putString("id",invoiceStatus.id);
                                bundle.putString("type","关联订单");
                                JumpClass.page(InvoiceStatusActivity.this, InvoiceStatusDetailsActivity.class,bundle);
                        }

                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                        }
                });
        }

        private void initHttpKey() {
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
         * dex chooses the request to run: 1 loads page 1, and any other value does nothing. When
         * RequesterUtil reports that a key reload is needed, the spinner is stopped and
         * getAvailableKey is called with the same dex; on success the listener set in initHttpKey
         * calls back here with it.
         */
        public void whichFunc(int dex) {
                if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
                        mSwipeRefreshLayout.setEnabled(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                        RequesterUtil.getInstance().getAvailableKey(this, dex);
                } else {
                        switch (dex) {
                                case 1:
                                        orderList(1);
                                        break;
                                default:
                                        break;
                        }
                }
        }

        @Override
        protected void onResume() {
                super.onResume();
        }
        /**
         * 分页获取开票记录
         */
        private void orderList(final int page) {
                // Example: page 3 sends pageSize "10" and currentPage "3". The map is encoded by
                // RequesterUtil and posted as a chunked text/json body.
                final HashMap<String, String> parameter = new HashMap<String, String>();
                parameter.put("pageSize", String.valueOf(PAGE_SIZE));
                parameter.put("currentPage", String.valueOf(page));

                RequesterUtil.getInstance().getHead();
                try {
                        StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                        entity.setChunked(true);
                        RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                        RequesterUtil.getInstance().client.post(this,
                                "https://api.service.example/customerInvoice/invoiceRecordList.do", entity, "text/json",
                                new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      String responseString, Throwable throwable) {
                                        mSwipeRefreshLayout.setEnabled(true);
                                        mSwipeRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      String responseString) {
                                        mSwipeRefreshLayout.setEnabled(true);
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        // The first page passes 1 to responseObject and every
                                        // later page passes -1.
                                        ResponseMessage message = responseObject(false, responseString, headers,
                                                page == 1 ? 1 : -1);
                                        if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                                        } else {
                                                InvoiceStatusModel baseModel=new InvoiceStatusModel();
                                                Object obj = message.getData();
                                                // The data object is turned back into JSON for the
                                                // model parser. Gson writes the text null for a
                                                // missing data field, and in that case nothing is
                                                // shown or changed.
                                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                                if (null == sh || sh.equalsIgnoreCase("null")) {
                                                        return;
                                                } else {
                                                        InvoiceStatusModel  model =baseModel.fromJson(sh);
                                                        if (model.isJsonOk && model!=null) {
                                                                if (null != model.invoices) {
                                                                        model.isHashFull(PAGE_SIZE, adapter);
                                                                        // The page counter advances only here, so a failed
                                                                        // or empty load-more leaves it unchanged and the
                                                                        // next load-more asks for the same page again. For
                                                                        // example, with mCurrentPage 2, a failed request for
                                                                        // page 3 is retried as page 3.
                                                                        InvoiceStatusActivity.this.mCurrentPage = page;
                                                                        // Page 1 replaces all rows, which is how a
                                                                        // pull-to-refresh discards earlier pages; later
                                                                        // pages are appended.
                                                                        if (page == 1) {
                                                                                adapter.setNewData(model.invoices);
                                                        }else {
                                                                                adapter.addData(model.invoices);
                                                        }
                                                                } else {
                                                                        // A response without an invoice list, or one the
                                                                        // model could not parse, turns load-more off so the
                                                                        // list stops asking for further pages.
                                                                        adapter.setEnableLoadMore(false);
                                                                }
                                                        } else {
                                                                adapter.setEnableLoadMore(false);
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
                                        // During a load-more the swipe gesture is disabled so a
                                        // refresh cannot start alongside it. A page-1 load instead
                                        // clears the footers and turns load-more off, so no
                                        // next-page request fires while the list is being
                                        // replaced.
                                        if (page > 1) {
                                                mSwipeRefreshLayout.setEnabled(false);
                                        } else {
                                                adapter.removeAllFooterView();
                                                adapter.setEnableLoadMore(false);
                                        }
                                }

                                @Override
                                public void onFinish() {
                                        super.onFinish();
                                        mSwipeRefreshLayout.setEnabled(true);
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        // Runs after both success and failure, so the empty view
                                        // becomes eligible to show whichever way the request
                                        // ended. loadMoreComplete ends the load-more footer's
                                        // loading state.
                                        if (adapter.getEmptyView() != null) {
                                                adapter.getEmptyView().setVisibility(View.VISIBLE);
                                        }
                                        adapter.loadMoreComplete();
                                }
                        });
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
        @Override
        public void onLoadMoreRequested() {
                // Goes straight to orderList without the key check in whichFunc; with mCurrentPage
                // 2 this asks for page 3.
                orderList(mCurrentPage + 1);
        }
        @Override
        public void onRefresh() {
                // Refresh goes through whichFunc with 1, so it checks the key and then reloads
                // from page 1.
                whichFunc(1);
        }
}
