/*
 * Shows reconciliation statements in four tabs, one per status tag in types, each with a count
 * badge, above a paged list with pull-to-refresh. onCreate builds the views and tabs, then loads
 * page 1 of the first tag. Each tab switch, refresh or load-more calls getList, which posts the
 * page and tag and then replaces or appends the adapter rows. The page and type fields are shared
 * between these callers and the response handlers, which compare against them to drop stale
 * replies and to roll back a failed load-more. orderListNum runs on every resume and fills the
 * badges and the per-status notice texts that the tab listener shows.
 */
package com.mitevia.qcsuser.ui.reconciliation;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.order.OrderdetailNewActivity;
import com.mitevia.qcsuser.ui.reconciliation.adapter.RecountListAdapter;
import com.mitevia.qcsuser.ui.reconciliation.model.RecountBean;
import com.mitevia.qcsuser.ui.reconciliation.model.RecountListModel;
import com.mitevia.qcsuser.ui.reconciliation.model.RecountNumModel;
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

public class RecountListActivity extends SwipeBackActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout ll_notice;
    private TextView tv_notice;
    /**
     * Notice texts per status, filled by orderNumWrite. They are null until the first count reply,
     * and onTabSelected treats null like empty and hides the banner.
     */
    private String noticeTextDqr, noticeTextDcl, noticeTextRejected;
    private RecountListAdapter adapter;
    private TabLayout tabLayout;
    private ImageView nav_bar_back;
    /**
     * Status tags in tab order. Each one is both a tab's tag and the type parameter of the list
     * request, so a tab index is also an index into this array.
     */
    private String[] types = {"dqr", "dcl", "rejected", "over"};
    /**
     * Index of the selected tab. onTabUnselected reads it before onTabSelected overwrites it, so
     * there it still points at the outgoing tab.
     */
    private int position = 0;
    /**
     * Badge and title views, added by setTab at the same indexes as types, so position selects the
     * views of a single tab.
     */
    private List<TextView> tv_tab_num_list = new ArrayList<TextView>();
    private List<TextView> tv_tab_list = new ArrayList<TextView>();
    private List<RecountBean> recountList = new ArrayList<>();
    /**
     * 1-based page of the latest list request for the current type.
     */
    private int page = 0;
    /**
     * Tag of the selected tab; list replies whose tag no longer matches it are dropped.
     */
    private String type;
    private View view1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recount_list);
        setAppTitle("对账管理");
        // The tab listener is attached only after setTab has added the tabs, so building the tabs
        // triggers no reload; page 1 of the first tag is requested explicitly below.
        initView();
        setTab();
        initListener();
        page = 1;
        type = types[0];
        getList(page, type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取当前待内容计数，方便页面计数器
        orderListNum();
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_type);
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        nav_bar_back = (ImageView) findViewById(R.id.nav_bar_back);
        view1 = findViewById(R.id.view1);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        rv = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager l = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(l);

        initAdapter();

    }

    private void initAdapter() {
        // The adapter is given recountList, and its load-more requests call onLoadMoreRequested on
        // this activity.
        adapter = new RecountListAdapter(R.layout.item_recound_list_layout, recountList, getActivity());
        adapter.setOnLoadMoreListener(this);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rv.setAdapter(adapter);
        // The adapter shows this view while it has no rows. It is inflated against the
        // RecyclerView's parent to get layout params, without being attached.
        View notDataView = LayoutInflater.from(getActivity()).inflate(
                R.layout.empty_layout, (ViewGroup) rv.getParent(), false);
        adapter.setEmptyView(notDataView);
        if (adapter.getEmptyView() != null) {
        }
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only child-view clicks open the order detail page. The tapped row's store name,
                // apply time, order id and customer total go into the bundle.
                RecountBean order = (RecountBean) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("storeName", order.getStoreName());
                bundle.putSerializable("date", order.getApplyDuizhangTime());
                bundle.putSerializable("orderId", order.getOrderId());
                bundle.putSerializable("amount", order.getCustomerTotalPrice());
                JumpClass.page(RecountListActivity.this.getActivity(), OrderdetailNewActivity.class, bundle);
            }
        });
    }

    private void getDataByType(String selectType) {

    }

    private void initListener() {
        nav_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecountListActivity.this.finish();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Must be set before the colour lines so that the new tab's views are the ones
                // highlighted.
                position = tab.getPosition();
                ToastUtil.showToast(tab.getPosition() + "/" + tab.getTag().toString());
                type = tab.getTag().toString();
                tv_tab_list.get(position).setTextColor(0xffffcb01);
                tv_tab_num_list.get(position).setTextColor(0xffffcb01);
                // A status with a non-empty notice text shows it in the banner; an empty or
                // not-yet-loaded text hides the banner.
                switch (type) {
                    case "dqr":
                        if (!TextUtils.isEmpty(noticeTextDqr)) {
                            ll_notice.setVisibility(View.VISIBLE);
                            tv_notice.setText(noticeTextDqr);
                        } else {
                            ll_notice.setVisibility(View.GONE);
                        }
                        break;
                    case "dcl":
                        if (!TextUtils.isEmpty(noticeTextDcl)) {
                            ll_notice.setVisibility(View.VISIBLE);
                            tv_notice.setText(noticeTextDcl);
                        } else {
                            ll_notice.setVisibility(View.GONE);
                        }
                        break;
                    case "rejected":
                        if (!TextUtils.isEmpty(noticeTextRejected)) {
                            ll_notice.setVisibility(View.VISIBLE);
                            tv_notice.setText(noticeTextRejected);
                        } else {
                            ll_notice.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                // The finished tab never shows the banner and also hides view1; every other tab
                // shows view1.
                if (tab.getTag().equals("over")) {
                    ll_notice.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                }else {
                    view1.setVisibility(View.VISIBLE);
                }
                // A tab switch always restarts from page 1, so the first reply replaces the
                // previous tab's rows instead of appending to them.
                page = 1;
                getList(page, type);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Uses the position field, not the tab argument. The field still holds the
                // outgoing tab's index because TabLayout dispatches the unselect before the
                // select.
                tv_tab_list.get(position).setTextColor(0xff666666);
                tv_tab_num_list.get(position).setTextColor(0xff666666);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setTab() {
        // Builds one custom-view tab per entry of types, in order. Each badge starts at 0 until
        // orderListNum fills it.
        for (int i = 0; i < types.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_recount, tabLayout, false);
            TextView tv_tab = (TextView) v.findViewById(R.id.tv_type_name);
            TextView tab_order_num = (TextView) v.findViewById(R.id.tv_num);
            switch (types[i]) {//待处理(dqr)、反馈待处理(dcl)、已驳回(rejected)
                case "dqr":
                    tv_tab.setText("待处理");
                    tab_order_num.setText("0");
                    break;
                case "dcl":
                    tv_tab.setText("反馈待处理");
                    tab_order_num.setText("0");
                    break;
                case "rejected":
                    tv_tab.setText("已驳回");
                    tab_order_num.setText("0");
                    break;
                case "over":
                    tv_tab.setText("已完成");
                    tab_order_num.setText("0");
                    break;
            }
            // The badge is tagged with its status so that orderNumWrite finds it by tag rather
            // than by index.
            tab_order_num.setTag(types[i]);
            tv_tab_num_list.add(i, tab_order_num);
            tv_tab_list.add(i, tv_tab);
            tab.setCustomView(v);
            tab.setTag(types[i]);
            // The listener from initListener is not attached yet, so the first tab's type and
            // highlight are set by hand here.
            if (i == 0) {
                tab.select();
                type = tab.getTag().toString();
                tv_tab_list.get(i).setTextColor(0xffffcb01);
                tv_tab_num_list.get(i).setTextColor(0xffffcb01);
            }
            tabLayout.addTab(tab);
        }
    }

    @Override
    public void onRefresh() {
        // A pull resets to page 1, which makes onStart show the spinner and makes onSuccess
        // replace the rows.
        page = 1;
        getList(page, type);
    }

    @Override
    public void onLoadMoreRequested() {
        // The field is advanced before the request; a load-more without usable data steps it
        // back, and onRefresh or a tab switch sets it back to 1.
        page += 1;
        getList(page, type);
    }

    /*获取对账单列表*/
    private void getList(final int page, final String type) {
        // The page and type parameters shadow the fields. The handler keeps this request's values
        // while the fields may change before the reply arrives.
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("page", String.valueOf(page));
        parameter.put("type", type);
        RequesterUtil.getInstance().getHead();
        try {
            // Building the entity can throw. The catch below then only prints the exception, no
            // request is sent, and the spinner and load-more state stay as they were.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(getActivity(), "https://api.service.example/customerDuiz/duizOrderList.do", entity, "text/json", new TextHttpResponseHandler() {
                                // Set only when this reply yields a row list, so that onFinish can
                                // tell when a load-more produced nothing.
                                private boolean loaded;

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    // A failure only resets the refresh control and changes no
                                    // rows; the page rollback happens in onFinish.
                                    mSwipeRefreshLayout.setEnabled(true);
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    // A reply for a tag the user has since left is discarded, so
                                    // it cannot replace or extend the new tab's rows; onFinish
                                    // still runs for it.
                                    if (!type.equals(RecountListActivity.this.type)) {
                                        return;
                                    }
                                    ResponseMessage message = ((BaseActivity) getActivity()).responseObject(false, responseString, headers, 10);
                                    if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                        RecountListModel baseModel = new RecountListModel();
                                        Object obj = message.getData();
                                        // The data part is serialised back to JSON and wrapped as
                                        // {"data": ...} so it parses as RecountListModel, whose
                                        // nested data holds the rows and the total page count.
                                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                        LogUtil.i(sh);
                                        // Gson writes the text null when the data part is missing,
                                        // and that case is skipped.
                                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                                            Gson gson = new Gson();
                                            RecountListModel data = gson.fromJson("{\"data\":" + sh + "}", RecountListModel.class);
                                            if (data != null && data.getData().getData() != null) {
                                                baseModel = data;
                                                loaded = true;
                                                // Page 1 replaces the rows and later pages are
                                                // appended. For example, a load-more that requested
                                                // page 3 adds its rows after those of pages 1 and 2.
                                                if (page == 1) {
                                                    adapter.setNewData(baseModel.getData().getData());
                                                } else {
                                                    adapter.addData(baseModel.getData().getData());
                                                }
                                                // Load-more is turned off on the last page: with a
                                                // totalPage of 5 it stops once page 5 arrives.
                                                if (page == baseModel.getData().getTotalPage()) {
                                                    adapter.setEnableLoadMore(false);
                                                }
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
                                    //加载更多时禁用下拉刷新
                                    if (page > 1) {
                                        mSwipeRefreshLayout.setEnabled(false);
                                    } else {
                                        // A first-page load shows the spinner, drops any footers
                                        // and turns load-more off.
                                        mSwipeRefreshLayout.setEnabled(true);
                                        mSwipeRefreshLayout.setRefreshing(true);
                                        adapter.removeAllFooterView();
                                        adapter.setEnableLoadMore(false);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // Runs after success, failure or cancel alike, so the refresh
                                    // control is restored here in every case.
                                    mSwipeRefreshLayout.setEnabled(true);
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    if (adapter.getEmptyView() != null) {
                                        adapter.getEmptyView().setVisibility(View.VISIBLE);
                                    }
                                    // Undoes the advance made by onLoadMoreRequested when a
                                    // load-more gave no rows, but only if the field still holds
                                    // this page for this tag. Example: the field goes from 2 to 3
                                    // and the request fails, so the field returns to 2 and the
                                    // next load-more asks for 3 again. If a refresh has meanwhile
                                    // set the field to 1, it is left alone.
                                    if (!loaded && page > 1 && page == RecountListActivity.this.page
                                            && type.equals(RecountListActivity.this.type)) {
                                        RecountListActivity.this.page = page - 1;
                                    }
                                    // Ends the load-more footer state whether or not rows were
                                    // added.
                                    adapter.loadMoreComplete();
                                }
                            }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*获取未完成单量*/
    private void orderListNum() {
        // The count request sends no parameters, and its reply is parsed into counts and notice
        // texts for all four statuses at once.
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(getActivity(), "https://api.service.example/customerDuiz/duizhangCount.do", entity, "text/json", new TextHttpResponseHandler() {
                                // Failures are ignored, so the badges keep their previous values,
                                // which start at 0.
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    ResponseMessage message = ((BaseActivity) getActivity()).responseObject(false, responseString, headers, 1);
                                    if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                        Object obj = message.getData();
                                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                        Log.i("lucifer", "sh===" + sh);
                                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                                            Gson gson = new Gson();
                                            // Wrapped in the same way as in getList, so that
                                            // RecountNumModel's data field receives the payload.
                                            RecountNumModel data = gson.fromJson("{\"data\":" + sh + "}", RecountNumModel.class);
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
                            }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the notice texts and writes each badge. A missing notice becomes an empty string, so
     * onTabSelected hides the banner for it. The banner of the tab already on screen is not
     * updated here and only changes at the next tab selection.
     */
    private void orderNumWrite(final RecountNumModel.DataBean data) {
        if (!TextUtils.isEmpty(data.getNoticeTextDqr())) {
            noticeTextDqr = data.getNoticeTextDqr();
        } else {
            noticeTextDqr = "";
        }
        if (!TextUtils.isEmpty(data.getNoticeTextDcl())) {
            noticeTextDcl = data.getNoticeTextDcl();
        } else {
            noticeTextDcl = "";
        }
        if (!TextUtils.isEmpty(data.getNoticeTextRejected())) {
            noticeTextRejected = data.getNoticeTextRejected();
        } else {
            noticeTextRejected = "";
        }
        // Badges are matched by the status tag set in setTab, so their order does not matter; a
        // badge whose tag is not one of the four cases stays unchanged.
        for (int i = 0; i < tv_tab_num_list.size(); i++) {
            switch (tv_tab_num_list.get(i).getTag().toString()) {
                case "dqr":
                    tv_tab_num_list.get(i).setText(data.getDqrCount());
                    break;
                case "dcl":
                    tv_tab_num_list.get(i).setText(data.getDclCount());
                    break;
                case "rejected":
                    tv_tab_num_list.get(i).setText(data.getRejectedCount());
                    break;
                case "over":
                    tv_tab_num_list.get(i).setText(data.getOverCount());
                    break;
            }
        }
    }
}
