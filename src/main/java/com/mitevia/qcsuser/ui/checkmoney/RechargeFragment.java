/*
 * Shows a paged list of top-up records for one month inside a CheckMoneyActivity and keeps that
 * month's totals in sync through EventBus. A pull-to-refresh or a matching event calls
 * orderList(1). That method posts the page number and the host's search month, then on success
 * replaces or extends the adapter data and posts a CMoneyEvent with action 2 carrying the totals.
 * Events with action 1 or 3 reload the list only when their point matches this fragment's index,
 * which comes from the "index" argument or from saved state. The root view is inflated once and
 * reused whenever the fragment's view is recreated.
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
import com.mitevia.qcsuser.adapter.CMoneyRechargeAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.CheckRechargeModel;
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

public class RechargeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.rv_list)
    private RecyclerView mRecyclerView;
    /**
     * Sent to the server as pageSize and also handed to the model's isHashFull check together with
     * the adapter.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Last page whose data was applied to the adapter; reset to 0 whenever an action-3 event
     * clears the list.
     */
    private int mCurrentPage = 0;
    private CMoneyRechargeAdapter orderAdapter;
    /**
     * Set in onAttach; used as the request context and checked for being a CheckMoneyActivity
     * before the month is read or a reply is parsed.
     */
    Context context;
    /**
     * Last summary event posted after a successful parse; it is re-posted when an action-3 event
     * for this index arrives, and stays null until the first parse succeeds.
     */
    CMoneyEvent cMoneyEvent;
    /**
     * Index that incoming events must match to affect this fragment; -1 if the bundle lacks
     * "index", and 0 if there are neither arguments nor saved state.
     */
    int point;
    private View root;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root survives onDestroyView, so returning to this fragment reuses the same views
        // instead of inflating them again.
        if (root == null) {
            root = inflater.inflate(R.layout.uc_cm_expense, null);
        }
        ViewGroup parent = (ViewGroup)root.getParent();
        // A reused root may still be attached to its old container, and adding a view that already
        // has a parent throws IllegalStateException, so it is detached first.
        if(parent != null){
            parent.removeView(root);
        }
        x.view().inject(this, root);
        // Registered on every view creation and unregistered in onDestroyView, keeping the two
        // calls paired; EventBus throws if the same subscriber registers twice without
        // unregistering.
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
        // Saving point lets onActivityCreated restore the same index after recreation, so events
        // keep matching this fragment.
        outState.putInt("index", point);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments supply the index on first creation; after recreation, the saved bundle takes
        // over.
        if (savedInstanceState == null && getArguments() != null) {
            point = getArguments().getInt("index", -1);
        } else if (savedInstanceState != null) {
            point = savedInstanceState.getInt("index", -1);
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The spinner is shown before the first load, and the request callbacks turn it off.
        mSwipeRefreshLayout.setRefreshing(true);
        // The adapter must exist before onRefresh runs, because the request callbacks use
        // orderAdapter.
        initAdapter();
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // When a key reload is needed, this call fetches the key and does not request the list
        // itself.
        if (RequesterUtil.getInstance().isNeedReloadKey(context)) {
            RequesterUtil.getInstance().getAvailableKey(context, 1);
        } else {
            orderList(1);
        }

    }

    /**
     * Encodes the parameters as the request body, posts them and applies the reply: page 1
     * replaces the list and any higher page appends to it.
     */
    private void orderList(final int page) {
        final HashMap<String, String> parameter = new HashMap<>();
        parameter.put("pageSize", String.valueOf(PAGE_SIZE));
        parameter.put("page", String.valueOf(page));
        String moths = null;
        if (context instanceof CheckMoneyActivity) {
            CheckMoneyActivity activity = (CheckMoneyActivity) context;
            moths = activity.getSearchMonth();
            // With no month chosen in the host activity, no request is sent at all.
            if (TextUtils.isEmpty(moths)) {
                return;
            }
            parameter.put("searchMonth", moths);
        }
        Logger.i("searchMonth", moths);
        RequesterUtil.getInstance().getHead();
        StringEntity entity = null;
        try {
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            // Captured so the reply can be checked against the month shown when it arrives.
            // Example: a request is made for month A and the user picks B before the reply comes;
            // the list is then left alone, but the summary event still carries A.
            final String finalMoths = moths;
            RequesterUtil.getInstance().client.post(context, "https://api.example/customer/topUpDetail.do", entity, "text/json", new TextHttpResponseHandler() {
                // A failure only resets the refresh state; the list keeps its current rows.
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
                        ResponseMessage message = checkMoneyActivity.responseObject(false, responseString, headers, page == 1 ? 1 : -1);
                        if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                            ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                        } else {
                            CheckRechargeModel baseModel = new CheckRechargeModel();
                            Object obj = message.getData();
                            // The data is re-serialised to a string so that the model's own
                            // fromJson can parse it; a null data field serialises to "null" and is
                            // skipped.
                            String sh = RequesterUtil.getInstance().gson.toJson(obj);
                            if (sh != null && !sh.equalsIgnoreCase("null")) {
                                CheckRechargeModel modelparm = baseModel.fromJson(sh);
                                if (modelparm != null && modelparm.isJsonOk && modelparm.invoices != null) {
                                    if (!modelparm.isHashFull(PAGE_SIZE, orderAdapter)) {
                                    }
                                    // mCurrentPage moves only when a parsed invoice list arrives
                                    // for the month still shown.
                                    if (TextUtils.equals(finalMoths, checkMoneyActivity.getSearchMonth())) {
                                        mCurrentPage = page;
                                        if (page == 1) {
                                            orderAdapter.setNewData(modelparm.invoices);
                                        } else {
                                            orderAdapter.addData(modelparm.invoices);
                                        }
                                    }
                                }
                                // The totals event is posted whenever parsing succeeds, even when
                                // invoices is null or the month no longer matches.
                                if (modelparm != null && modelparm.isJsonOk) {
                                    cMoneyEvent = new CMoneyEvent();
                                    cMoneyEvent.symonth = finalMoths;
                                    cMoneyEvent.action = 2;
                                    cMoneyEvent.point = point;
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
                    // While a later page loads, pull-to-refresh is disabled so a pull cannot start
                    // a page-1 load in the middle; a page-1 load removes any footer views first.
                    if (page > 1) {
                        mSwipeRefreshLayout.setEnabled(false);
                    } else {
                        orderAdapter.removeAllFooterView();
                    }
                }

                // Runs after both success and failure; it re-enables refresh and unhides the empty
                // view set in initAdapter.
                @Override
                public void onFinish() {
                    super.onFinish();
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (orderAdapter.getEmptyView() != null) {
                        orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdapter() {
        // Starts empty; rows arrive only through setNewData or addData in orderList.
        orderAdapter = new CMoneyRechargeAdapter(R.layout.uc_cm_recharge_item, new ArrayList<>());
        orderAdapter.openLoadAnimation(1);
        mRecyclerView.setAdapter(orderAdapter);
        // Inflated against the RecyclerView's parent to get layout params but not attached,
        // because the adapter holds it as its empty view.
        View notDataView = LayoutInflater.from(context).inflate(R.layout.collection_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        orderAdapter.setEmptyView(notDataView);
        orderAdapter.getEmptyView();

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
        // The Context overload sets context on every API level; this Activity overload sets it
        // only below API 23.
        if (Build.VERSION.SDK_INT < 23) {
            context = activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread and ignores events whose point differs from this fragment's index;
     * action 1 simply reloads page 1 while the fragment is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainAction(CMoneyEvent tempModel) {
        if (point == tempModel.point && tempModel.action == 1) {
            if(isAdded()){
                orderList(1);
            }
        }
        // Action 3 first re-posts the cached summary, which carries action 2, so the re-post does
        // not trigger this branch again. If the cached month and the event month are both
        // non-empty and equal ignoring case, nothing reloads; otherwise the list is cleared and
        // page 1 is fetched. Example: cached "A" and event "B" clears and reloads, while event "A"
        // only re-posts.
        if (point == tempModel.point && tempModel.action == 3) {
            if (cMoneyEvent != null) {
                EventBus.getDefault().post(cMoneyEvent);
                if(!TextUtils.isEmpty(cMoneyEvent.symonth) && !TextUtils.isEmpty(tempModel.symonth) && cMoneyEvent.symonth.equalsIgnoreCase(tempModel.symonth)){
                    return;
                }
                //记住，更新的时候清掉数据
                if(isAdded()){
                    orderAdapter.setNewData(new ArrayList());
                    mCurrentPage = 0;
                    //更新数据
                    orderList(1);
                }
            } else {
                if(isAdded()){
                    //记住，更新的时候清掉数据
                    orderAdapter.setNewData(new ArrayList());
                    mCurrentPage = 0;
                    //重新获取数据
                    orderList(1);
                }
            }
        }
    }

}
