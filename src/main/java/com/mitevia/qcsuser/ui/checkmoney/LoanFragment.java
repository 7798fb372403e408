/*
 * Shows the loan records for the month selected in the hosting CheckMoneyActivity in a
 * pull-to-refresh RecyclerView, inflating the uc_cm_expense layout. Start-up, pull-to-refresh and
 * matching bus events call orderList with page 1. The async reply fills the adapter and, when
 * parsed, becomes a CMoneyEvent with action 2 carrying the request month, the totals and this
 * fragment's point index. No load-more listener is set, and replies are applied without checking
 * whether the month changed after the request. Events with the same point trigger a reload (action
 * 1), or a replay of the cached totals plus a reload on a month change (action 3).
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
import com.mitevia.qcsuser.adapter.CMoneyLoanAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.CheckLoanModel;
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

public class LoanFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as pageSize in each request and also passed to isHashFull.
     */
    private static final int PAGE_SIZE = 10;
    @ViewInject(R.id.rv_list)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set in onAttach. Month lookup, reply parsing and the totals event all require it to be a
     * CheckMoneyActivity.
     */
    Context context;
    private CMoneyLoanAdapter orderAdapter;
    /**
     * Page of the last reply applied to the adapter. It is reset to 0 together with the list on an
     * action 3 event.
     */
    private int mCurrentPage = 0;
    /**
     * Index from the arguments or the saved bundle, defaulting to -1. It tags every posted event
     * and filters incoming ones.
     */
    int point;
    private View root;
    /**
     * Most recent totals event posted here, replayed and compared by action 3 events.
     */
    CMoneyEvent cMoneyEvent;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view survives view recreation. Removing it from any old parent lets onCreateView
        // hand back the same instance.
        if (root == null) {
            root = inflater.inflate(R.layout.uc_cm_expense,null);
        }
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        // Injects the bound views, then registers on the bus. The matching unregister is in
        // onDestroyView, so each created view registers once.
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
        // First creation reads the index from the arguments, and recreation reads the value saved
        // in onSaveInstanceState. If neither exists, point stays 0.
        if (savedInstanceState==null&&getArguments()!=null)
            point = getArguments().getInt("index",-1);
        else if (savedInstanceState!=null)
            point = savedInstanceState.getInt("index",-1);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The spinner shows immediately, and the adapter must exist before onRefresh, because
        // reply callbacks use it.
        mSwipeRefreshLayout.setRefreshing(true);
        initAdapter();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // If the key has to be reloaded, a new key is requested with argument 1, and no list
        // request is made here.
        if (RequesterUtil.getInstance().isNeedReloadKey(context))
            RequesterUtil.getInstance().getAvailableKey(context, 1);
        else
            orderList(1);
    }

    private void orderList(final int page) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("pageSize",String.valueOf(PAGE_SIZE));
        parameter.put("page", String.valueOf(page));

        // A CheckMoneyActivity host must supply a month. With an empty one, the spinner stops and
        // the method returns without a request.
        String moths = null;
        if (context instanceof CheckMoneyActivity)
        {
            CheckMoneyActivity activity = (CheckMoneyActivity)context;
            moths = activity.getSearchMonth();
            if (TextUtils.isEmpty(moths)) {
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            parameter.put("searchMonth",moths);
        }
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil requesterUtil = RequesterUtil.getInstance();
            requesterUtil.addHttpHeader(requesterUtil.client);
            // Kept final so the reply handler can put the request month into the posted event.
            final String finalMoths = moths;
            requesterUtil.client.post(context, "https://api.example/customer/loanDetail.do", entity, "text/json",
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
                                // Passes 1 as the last argument for the first page and -1 for any
                                // other page.
                                ResponseMessage responseMessage = checkMoneyActivity.responseObject(false, responseString, headers, page == 1 ? 1 : -1);
                                if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                                    ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                                } else {
                                    CheckLoanModel baseModel = new CheckLoanModel();
                                    Object data = responseMessage.getData();
                                    // Gson renders a null object as the text null, so the check
                                    // treats a null payload like a missing one.
                                    String json = RequesterUtil.getInstance().gson.toJson(data);
                                    if (json == null || json.equalsIgnoreCase("null")) {

                                    } else {
                                        CheckLoanModel modelparm = baseModel.fromJson(json);
                                        // The loan model holds its rows and totals at the same
                                        // level. Rows are applied whatever month is now selected:
                                        // page 1 replaces them and other pages append.
                                        if (modelparm != null&&modelparm.isJsonOk&&modelparm.invoices!=null)
                                        {
                                            if (!modelparm.isHashFull(PAGE_SIZE, orderAdapter)) {
                                            }
                                            mCurrentPage = page;
                                            if (page == 1) {
                                                orderAdapter.setNewData(modelparm.invoices);
                                            } else {
                                                orderAdapter.addData(modelparm.invoices);
                                            }
                                        }
                                        // Any successful parse posts the totals, even when the row
                                        // list was missing, so listeners still receive the
                                        // amounts.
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
                            // A later page disables pull-to-refresh for the length of the request,
                            // and a first page clears the adapter's footers.
                            if (page > 1)
                                mSwipeRefreshLayout.setEnabled(false);
                            else {
                                orderAdapter.removeAllFooterView();
                            }

                        }

                        @Override
                        public void onFinish() {
                            // Called after success or failure. It re-enables the swipe and makes
                            // the adapter's empty view visible if one was set.
                            super.onFinish();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (orderAdapter.getEmptyView()!=null)
                                orderAdapter.getEmptyView().setVisibility(View.VISIBLE);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initAdapter() {
        // Starts with an empty list, and no load-more listener is attached, so paging is not
        // triggered from the list.
        orderAdapter = new CMoneyLoanAdapter(R.layout.uc_cm_loan_item, new ArrayList<>());
        orderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setAdapter(orderAdapter);
        // Inflated with the RecyclerView's parent for layout parameters but left unattached. The
        // adapter displays it while it holds no rows.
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
        // Stored for the requests and for the CheckMoneyActivity casts in orderList.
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
            // Re-posting the cached action 2 event lets listeners receive the totals again, and
            // this handler skips that copy because no branch matches action 2. A reload follows
            // only if either month is empty or they differ ignoring case. Without a cached event,
            // the list is always cleared and reloaded.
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
