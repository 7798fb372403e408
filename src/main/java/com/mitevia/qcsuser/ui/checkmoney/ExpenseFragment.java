/*
 * Shows a paged list of expense records for the month chosen in the hosting CheckMoneyActivity,
 * inside a pull-to-refresh RecyclerView. Start-up, pull-to-refresh and some bus events call
 * orderList with page 1, and the adapter's load-more callback asks for the page after
 * mCurrentPage. Each call posts its parameters to the expense-detail endpoint, and the async
 * handler then fills or extends the adapter. After each parsed reply the fragment caches and posts
 * a CMoneyEvent with action 2 carrying the month and two totals, tagged with its point index.
 * Incoming events with the same point ask it to reload (action 1), or to replay its totals and
 * reload if the month changed (action 3).
 */
package com.mitevia.qcsuser.ui.checkmoney;

import android.app.Activity;
import android.content.Context;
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

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.CMoneyExpenseAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.CheckExpenseModel;
import com.mitevia.qcsuser.ui.BaseFragment;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExpenseFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as pageSize with every request and also handed to isHashFull.
     */
    private static final int PAGE_SIZE = 10;
    @ViewInject(R.id.rv_list)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set in onAttach. orderList only adds the search month, parses replies and posts totals when
     * this is a CheckMoneyActivity.
     */
    Context context;
    private CMoneyExpenseAdapter orderAdapter;
    /**
     * Last page whose rows reached the adapter. It advances only on a successful reply whose month
     * still matches, so a failed load-more asks for the same page again. It is reset to 0 when an
     * action 3 event clears the list.
     */
    private int mCurrentPage = 0;
    /**
     * Index taken from the arguments or the saved state, defaulting to -1. It is copied into every
     * posted CMoneyEvent, and incoming events are ignored unless their point equals it.
     */
    int point;
    private View root;
    /**
     * Last totals event this fragment posted, kept so an action 3 event can replay it and compare
     * months.
     */
    CMoneyEvent cMoneyEvent;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. Detaching it from its previous parent
        // lets the same view be returned again without Android rejecting a view that already has a
        // parent.
        if (root == null) {
            root = inflater.inflate(R.layout.uc_cm_expense,null);
        }
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        // Binds the @ViewInject fields before anything reads them, then registers for bus events.
        // onDestroyView undoes the registration, so it pairs with each view creation.
        x.view().inject(this,root);
        EventBus.getDefault().register(this);
         return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index",point);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first creation the index comes from the arguments, and after recreation from the
        // bundle written by onSaveInstanceState. With neither, point keeps 0.
        if (savedInstanceState==null&&getArguments()!=null)
            point = getArguments().getInt("index",-1);
        else if (savedInstanceState!=null)
            point = savedInstanceState.getInt("index",-1);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Shows the spinner at once and builds the adapter before the first load, because reply
        // callbacks use orderAdapter.
        mSwipeRefreshLayout.setRefreshing(true);
        initAdapter();
        onRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: after page 1 has loaded, mCurrentPage is 1, so this requests page 2.
        orderList(mCurrentPage + 1);
    }

    @Override
    public void onRefresh() {
        // When RequesterUtil reports the key needs reloading, it requests a new key instead, and
        // no list request is sent from here.
        if (RequesterUtil.getInstance().isNeedReloadKey(context))
            RequesterUtil.getInstance().getAvailableKey(context, 1);
        else
            orderList(1);
    }

    private void orderList(final int page) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("pageSize",String.valueOf(PAGE_SIZE));
        parameter.put("page", String.valueOf(page));

        // With a CheckMoneyActivity host a month is required. If none is chosen, the spinner and
        // load-more state are reset and nothing is sent.
        String moths = null;
        if (context instanceof CheckMoneyActivity)
        {
            CheckMoneyActivity activity = (CheckMoneyActivity)context;
            moths = activity.getSearchMonth();
            if (TextUtils.isEmpty(moths)) {
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setRefreshing(false);
                orderAdapter.loadMoreComplete();
                return;
            }
            parameter.put("searchMonth",moths);
        }
        // Captured so the reply can be checked against the month selected at the time it arrives.
        final String finalMoths = moths;
        RequesterUtil.getInstance().getHead();
        try {
            // The encoded parameters become a chunked body, and the headers are added to the
            // shared client just before the post.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil requesterUtil = RequesterUtil.getInstance();
            requesterUtil.addHttpHeader(requesterUtil.client);
            requesterUtil.client.post(context, "https://api.example/customer/expenseDetail.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (context instanceof CheckMoneyActivity) {
                                CheckMoneyActivity checkMoneyActivity = (CheckMoneyActivity) context;
                                // The last argument is 1 for the first page and -1 for any later
                                // page.
                                ResponseMessage responseMessage = checkMoneyActivity.responseObject(false, responseString, headers, page == 1 ? 1 : -1);
                                if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                                    ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                                } else {
                                    CheckExpenseModel baseModel = new CheckExpenseModel();
                                    Object data = responseMessage.getData();
                                    // Gson writes a null object as the text null, so this test
                                    // covers both a missing and a null payload.
                                    String json = RequesterUtil.getInstance().gson.toJson(data);
                                    if (json == null || json.equalsIgnoreCase("null")) {

                                    } else {
                                        CheckExpenseModel modelparm = baseModel.fromJson(json);
                                        // Rows sit under the nested model, while the totals
                                        // further down are read from the outer object. When the
                                        // nested list is missing, load-more is switched off.
                                        if (modelparm != null&&modelparm.isJsonOk&&modelparm.model!=null &&modelparm.model.invoices!=null)
                                        {
                                            CheckExpenseModel model = modelparm.model;
                                            if (!model.isHashFull(PAGE_SIZE, orderAdapter)) {
                                            }
                                            // A reply for a month the user has since left is
                                            // dropped. For example, a request for month A answered
                                            // after switching to B leaves the rows and
                                            // mCurrentPage unchanged. Page 1 replaces the rows and
                                            // later pages append.
                                            if (TextUtils.equals(finalMoths, checkMoneyActivity.getSearchMonth())) {
                                                mCurrentPage = page;
                                                if (page == 1) {
                                                    orderAdapter.setNewData(model.invoices);
                                                } else {
                                                    orderAdapter.addData(model.invoices);
                                                }
                                            }
                                        }
                                        else
                                        {
                                            orderAdapter.setEnableLoadMore(false);
                                        }
                                        // Totals are posted whenever parsing succeeded, even if
                                        // the rows were dropped as stale. The event carries the
                                        // month of the request, not the current one.
                                        if (modelparm!=null&&modelparm.isJsonOk)
                                        {
                                            cMoneyEvent = new CMoneyEvent();
                                            cMoneyEvent.symonth = finalMoths;
                                            cMoneyEvent.action = 2;
                                            cMoneyEvent.point=point;
                                            cMoneyEvent.moneyAll = modelparm.totalAmount;
                                            cMoneyEvent.moneyMonth = modelparm.monthAmount;
                                            EventBus.getDefault().post(cMoneyEvent);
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
                            // While a later page loads, pull-to-refresh is disabled so a page-1
                            // reload cannot overlap it. A page-1 load instead clears the footers
                            // and switches load-more off.
                            if (page > 1)
                                mSwipeRefreshLayout.setEnabled(false);
                            else {
                                orderAdapter.removeAllFooterView();
                                orderAdapter.setEnableLoadMore(false);
                            }

                        }

                        @Override
                        public void onFinish() {
                            // Runs after a reply or a failure, so the swipe is re-enabled, the
                            // empty view is shown when the adapter has none, and the load-more
                            // state is closed.
                            super.onFinish();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (orderAdapter.getEmptyView()!=null)
                            orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
                            orderAdapter.loadMoreComplete();

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initAdapter() {
        orderAdapter = new CMoneyExpenseAdapter(R.layout.uc_cm_expense_item, new ArrayList<>());
        // The adapter calls onLoadMoreRequested on this fragment when the list nears its end.
        orderAdapter.setOnLoadMoreListener(this);
        orderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setAdapter(orderAdapter);
        // Inflated against the RecyclerView's parent only for layout parameters and not attached.
        // The adapter shows it while there are no rows.
        View notDataView = LayoutInflater.from(context).inflate(R.layout.collection_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        orderAdapter.setEmptyView(notDataView);
        if (orderAdapter.getEmptyView()!=null);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach(Context) is not called before API 23
        if (Build.VERSION.SDK_INT < 23) {
            this.context=activity;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainAction(CMoneyEvent tempModel) {
        if (point == tempModel.point&&tempModel.action==1&&this.isAdded())
            orderList(1);
        if (point == tempModel.point&&tempModel.action==3)
        {
            // The cached event is re-posted first. It carries action 2, so when it reaches this
            // handler neither branch matches. The list is then cleared and reloaded when either
            // month is empty or the two differ ignoring case. With no cached event yet, it always
            // reloads.
            if (cMoneyEvent!=null)
            {
                EventBus.getDefault().post(cMoneyEvent);
                if ((TextUtils.isEmpty(cMoneyEvent.symonth)||TextUtils.isEmpty(tempModel.symonth)||!cMoneyEvent.symonth.equalsIgnoreCase(tempModel.symonth))&&this.isAdded()) {
                    orderAdapter.setNewData(new ArrayList<>());
                    mCurrentPage=0;
                    orderList(1);
                }
            }
            else
            {
                if (this.isAdded())
                {
                    orderAdapter.setNewData(new ArrayList<>());
                    mCurrentPage=0;
                    orderList(1);
                }
            }
        }

    }
}
