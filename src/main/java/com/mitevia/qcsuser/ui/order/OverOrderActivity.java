/*
 * Shows the user's completed orders as a paged list that is reloaded by swiping down, extended by
 * scrolling, and filtered by evaluation status. The chosen filter is kept as a String tag ("0",
 * "1" or "2") on the right-hand title TextView. That tag is set by the OverOrderClass popup or by
 * an incoming bundle, and orderList reads it when it builds each request. A refresh goes through
 * whichFunc, which first checks whether a request key must be fetched, while load-more calls
 * orderList directly with the next page. A counter bumped on every filter change lets orderList
 * drop responses that arrive for an older filter.
 */
package com.mitevia.qcsuser.ui.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.OverOrderAdapter;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.OverOrder;
import com.mitevia.qcsuser.model.OverOrderModel;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.uc_overorder_list)
public class OverOrderActivity extends SwipeBackActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    OverOrderAdapter            adapter;
    TextView                 rbar;
    OverOrderClass           popClass;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.rv_list)
    private RecyclerView       rv_list;

    /**
     * Sent as pageSize with every request and passed to model.isHashFull after each successful
     * page.
     */
    private final static int PAGE_SIZE = 10;    //每页加载的数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("已完成订单");
        // Maps popup index 0, 1 or 2 to the title text and the tag that orderList later turns into
        // evaluateStatus.
        popClass = new OverOrderClass(this, new OverOrderClass.CItemListenser() {
            @Override
            public void item(int point) {
                switch (point) {
                    case 0:
                        rbar.setText("全部");
                        rbar.setTag("0");
                        break;
                    case 1:
                        rbar.setText("待评价");
                        rbar.setTag("1");
                        break;
                    case 2:
                        rbar.setText("已评价");
                        rbar.setTag("2");
                        break;
                }
                // Bumping the counter makes any request still in flight for the previous filter
                // fail the filterSeq check in onSuccess. Clearing the list keeps rows of the old
                // filter off screen while page 1 of the new one loads.
                mFilterSeq++;
                adapter.setNewData(new ArrayList());
                onRefresh();
            }
        });
        findViewById(R.id.nav_text_right).setVisibility(View.GONE);
        rbar = (TextView) findViewById(R.id.nav_text_right);
        Drawable img = getResources().getDrawable(R.mipmap.icon_oorder_choose);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        rbar.setCompoundDrawables(null, null, img, null);
        rbar.setVisibility(View.VISIBLE);
        rbar.setTextColor(TDevice.getColor(getResources(), R.color.text_colorbw_selector));
        rbar.setText("筛选");
        rbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popClass.showPopWindow(OverOrderActivity.this, v);
            }
        });
        initHttpKey();
        initAdapter();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A caller may pass point 1 inside a bundle named "bundle" to open straight on the
        // to-be-evaluated filter. This must run before onRefresh below, because orderList reads
        // the tag. Any other point leaves the tag unset, which requests evaluateStatus 0.
        if (bundle != null) {
            int point = bundle.getInt("point");
            if (point == 1) {
                rbar.setText("待评价");
                rbar.setTag("1");
            }
        }
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the shared popup so it is not left showing over a paused screen.
        if (popClass != null) {
            popClass.onPausePop();
        }
    }

    private void initAdapter() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OverOrderAdapter(R.layout.uc_overorder_item, new ArrayList());
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(this);
        View view = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        adapter.setEmptyView(view);
        rv_list.setAdapter(adapter);
        // The empty view starts hidden and only onFinish makes it visible, so the empty
        // placeholder does not show while the first request is still loading.
        if (adapter.getEmptyView() != null) {
            adapter.getEmptyView().setVisibility(View.GONE);
        }
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, int position) {
                // Reads the row from the activity's adapter field. Orders whose createVersion is
                // "2" open OrderdetailNewActivity; every other value, including null, opens
                // OrderDetailsActivity.
                OverOrder item = OverOrderActivity.this.adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("id", item.orderId);
                bundle.putSerializable("createVersionStr", item.createVersion);
                if ("2".equals(item.createVersion)) {
                    JumpClass.page(OverOrderActivity.this, OrderdetailNewActivity.class, bundle);
                } else {
                    JumpClass.page(OverOrderActivity.this, OrderDetailsActivity.class, bundle);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.evaluate:
                        Bundle bundle = new Bundle();
                        OverOrder item = (OverOrder) adapter.getData().get(position);
                        bundle.putString("orderId", item.orderId);
                        // Request code 1 is the one onActivityResult matches, so that this order
                        // can be marked evaluated when the evaluation screen returns.
                        JumpClass.pageResult(OverOrderActivity.this, EvaluateWorkerActivity.class, 1, bundle);
                        break;
                    case R.id.logistics:
                        Bundle bundlelogistics = new Bundle();
                        OverOrder itemlogistics = (OverOrder) adapter.getData().get(position);
                        bundlelogistics.putString("id", itemlogistics.expressId);
                        JumpClass.page(OverOrderActivity.this, OverOrderExpressActivity.class, bundlelogistics);
                        break;
                }
            }
        });
    }

    private void initHttpKey() {
        // After a successful key load, the same function index is replayed through whichFunc, so a
        // refresh that had to wait for a key resumes. A failed key load does nothing and leaves
        // the list as it was.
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

    public void whichFunc(int dex) {
        // When a key reload is needed, the spinner is stopped here and the index is handed to
        // getAvailableKey instead of loading. Otherwise index 1 loads the first page, and any
        // other index does nothing.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    orderList(1);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches one page: page 1 replaces the list and later pages are appended. Tags "1" and "2"
     * send the same evaluateStatus and reset the title text; "0", any other string or no tag sends
     * evaluateStatus 0 and leaves the text alone. For example, tag "2" with page 3 sends pageSize
     * 10, page 3 and evaluateStatus 2.
     */
    private void orderList(final int page) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("pageSize", String.valueOf(PAGE_SIZE));
        parameter.put("page", String.valueOf(page));
        // Captured now so the callback can compare it with the live counter when the response
        // arrives.
        final int filterSeq = mFilterSeq;
        Object object = rbar.getTag();
        if (object != null && object instanceof String) {
            String string = (String) object;
            if (string.equalsIgnoreCase("1")) {
                parameter.put("evaluateStatus", "1");
                rbar.setText("待评价");
            } else if (string.equalsIgnoreCase("2")) {
                parameter.put("evaluateStatus", "2");
                rbar.setText("已评价");
            }
        }
        if (!parameter.containsKey("evaluateStatus")) {
            parameter.put("evaluateStatus", "0");
        }
        RequesterUtil.getInstance().getHead();
        String recharge = "https://orders.example/customerOrder/completedOrderList.do";
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, recharge, entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String response, Throwable throwable) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String response) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A response for a filter that has since been changed is ignored.
                    if (filterSeq != mFilterSeq) {
                        return;
                    }
                    ResponseMessage responseMessage = responseObject(false, response, headers, page == 1 ? 1 : -1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                        return;
                    }
                    OverOrderModel model = new OverOrderModel();

                    Object datam = responseMessage.getData();
                    String infodata = RequesterUtil.getInstance().gson.toJson(datam);
                    // Gson writes a null data field as the text "null", so this returns without
                    // touching the list. onFinish still stops the spinner and ends the load-more
                    // state.
                    if (infodata == null || infodata.equalsIgnoreCase("null")) {
                        return;
                    }
                    model = model.fromJson(infodata);
                    // A parse result without invoices turns load-more off, so scrolling does not
                    // keep asking for more pages.
                    if (model.isJsonOk && model != null && model.invoices != null) {
                        EventBus.getDefault().post(model);
                        model.isHashFull(PAGE_SIZE, adapter);
                        // The page counter moves only on success, so a failed load-more retries
                        // the same page. After page 1 succeeds, mCurrentPage is 1; a failed
                        // request for page 2 leaves it at 1, and the next load-more asks for page
                        // 2 again.
                        mCurrentPage = page;
                        if (page == 1) {
                            adapter.setNewData(model.invoices);
                        } else {
                            adapter.addData(model.invoices);
                        }
                    } else {
                        adapter.setEnableLoadMore(false);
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
                    // During load-more the swipe gesture is disabled so a refresh cannot start
                    // alongside it. A first-page load instead clears footers and turns load-more
                    // off for the reload.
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
                    // Runs after success, failure and a dropped stale response alike, so the empty
                    // view becomes visible once the first request finishes, whatever its outcome.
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

    /**
     * Last page that loaded successfully. It stays 0 until the first success, so a load-more
     * before then asks for page 1.
     */
    private int mCurrentPage = 0;

    /**
     * Changes each time the filter is chosen, so responses for an earlier filter can be told apart.
     */
    private int mFilterSeq = 0;

    @Override
    public void onLoadMoreRequested() {
        // Goes straight to orderList and skips the key check that whichFunc performs.
        orderList(mCurrentPage + 1);
    }

    @Override
    public void onRefresh() {
        // Always reloads from page 1, through whichFunc index 1.
        whichFunc(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the evaluation screen's result (request code 1) is handled. The first row whose
        // orderId matches the returned one, ignoring case, is marked evaluated and the whole list
        // is redrawn. A missing intent or an empty orderId changes nothing.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1:
                if (data == null) break;
                String orderId = data.getStringExtra("orderId");
                if (TextUtils.isEmpty(orderId)) break;
                List<OverOrder> data1 = adapter.getData();
                for (OverOrder item : data1) {
                    if (item.orderId.equalsIgnoreCase(orderId)) {
                        item.isEvaluate = 1;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }

                break;
        }
    }
}
