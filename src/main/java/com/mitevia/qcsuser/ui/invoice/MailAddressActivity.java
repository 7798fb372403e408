/*
 * Shows the user's saved mailing addresses in a pull-to-refresh list and lets the user add, edit,
 * delete or set a default address. When it is opened with a "choose" flag, tapping a row returns
 * that address to the caller instead. Every list load goes through whichFunc(1): if RequesterUtil
 * reports that a key must be reloaded, it asks for one, and keyListener replays the same code once
 * the key arrives; otherwise queryMailAddressList posts the request. Adding and editing open
 * MailAddressInfoActivity with request code 1, and a RESULT_OK coming back triggers a refresh.
 * Deleting and setting the default post directly and refresh after a business success.
 */
package com.mitevia.qcsuser.ui.invoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.EAddressAdapter;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.MailAddress;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 邮寄地址列表
 */
@ContentView(R.layout.uc_address_list)
public class MailAddressActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Pull-to-refresh container; its spinner is stopped both in the query handler's onFinish and
     * in whichFunc when a key reload is needed.
     */
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    @ViewInject(R.id.tv_add_address)
    private TextView tv_add_address;

    //选择
    boolean choose;
    /**
     * Read from the launch bundle and handed to the adapter's constructor; stays 0 when no bundle
     * is passed.
     */
    int type;
    /**
     * Holds the rows shown; its data is replaced wholesale by setNewData after each successful
     * query, and the click handlers index into it by position.
     */
    EAddressAdapter eAddressAdapter;

    /**
     * The order matters: initHttpKey must install keyListener before onRefresh, because the first
     * whichFunc call may start a key load whose result comes back through that listener. The
     * bundle is read before initAdapter because type is passed into the adapter constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHttpKey();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        setAppTitle("邮寄地址");
        if (bundle != null) {
            choose = bundle.getBoolean("choose");
            type = bundle.getInt("type");
            LogUtil.i(type + ">>>>>>>>>>>>>>>");
        }
        initAdapter();
        onRefresh();
        tv_add_address.setVisibility(View.VISIBLE);
    }

    /**
     * Passes an empty bundle, so the form gets no "bean" and opens in add mode; request code 1
     * makes onActivityResult refresh the list after a successful save.
     */
    @Event(R.id.tv_add_address)
    private void addAddress(View view) {
        Class<?> clazz = MailAddressInfoActivity.class;
        Bundle bundle = new Bundle();
        JumpClass.pageResult(this, clazz, 1, bundle);
    }

    private void initAdapter() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty and is filled later by queryMailAddressList.
        eAddressAdapter = new EAddressAdapter(R.layout.uc_address_item, new ArrayList<MailAddress>(),type);
        eAddressAdapter.openLoadAnimation(1);
        // Inflated against rv_list's parent only to get layout params and not attached (false);
        // the adapter shows it as its empty view.
        View notDataView = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        eAddressAdapter.setEmptyView(notDataView);
        rv_list.setAdapter(eAddressAdapter);
        // The empty view is hidden until the first query finishes, so "no data" does not show
        // while loading; the query handler's onFinish makes it visible again.
        if (eAddressAdapter.getEmptyView() != null) {
            eAddressAdapter.getEmptyView().setVisibility(View.GONE);
        }
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                // A row tap only acts in choose mode: it returns the tapped MailAddress under
                // "bean" with RESULT_OK and closes. Outside choose mode a plain row tap does
                // nothing.
                if (choose) {
                    MailAddress mailAddress = (MailAddress) adapter.getData().get(position);
                    Intent intent = new Intent();
                    intent.putExtra("bean", mailAddress);
                    setResult(RESULT_OK, intent);
                    MailAddressActivity.this.finish();
                }

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Each action has two view ids (edt1/edt2, del1/del2), and both members of a pair
                // lead to the same action.
                switch (view.getId()) {
                    case R.id.ma_edt1:
                    case R.id.ma_edt2:
                        Bundle bundle = new Bundle();
                        // Editing passes the row's bean in the bundle, so the form pre-fills its
                        // fields and sends the mailAddressId; it uses the same request code 1 as
                        // adding.
                        MailAddress bean = (MailAddress) eAddressAdapter.getData().get(position);
                        bundle.putSerializable("bean", bean);
                        JumpClass.pageResult(MailAddressActivity.this, MailAddressInfoActivity.class, 1, bundle);
                        break;
                    case R.id.ma_del1:
                    case R.id.ma_del2:
                        // Only the right-hand confirm button deletes; cancel and dismiss do
                        // nothing. The position captured here is checked against the list size
                        // again inside deleteMailAddress.
                        DialogUtils.showQCSMessageDialogCommon(MailAddressActivity.this, "确认删除该邮寄地址？",
                                "删除地址", "取消", "确定", new DialogUtils.MessageDialogListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog, boolean isbtn) {

                                    }

                                    @Override
                                    public void onClickLeft(View view) {

                                    }

                                    @Override
                                    public void onClickRight(View view) {
                                        deleteMailAddress(position);
                                    }
                                });
                        break;
                    case R.id.isDefault:
                        setDefaultMailAddress(position);
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 1 reloads the list; a cancelled form leaves the
        // current rows untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    this.onRefresh();
                    break;
            }
        }
    }

    /**
     * 设置默认邮寄地址
     *
     * @param position index
     */
    private void setDefaultMailAddress(int position) {
        // Bounds guard: with 3 rows, position 3 or -1 is ignored. A row that is already the
        // default sends no request at all.
        if (eAddressAdapter.getData().size() > position && position > -1) {
            if (!eAddressAdapter.getData().get(position).isDefaultAddress()) {
                String mailAddressId = eAddressAdapter.getData().get(position).mailAddressId;
                HashMap<String, String> parameter = new HashMap<String, String>();
                parameter.put("mailAddressId", mailAddressId);
                // Same sequence as the other requests: getHead, encode the parameters into a
                // chunked entity, add headers to the shared client, then post.
                RequesterUtil.getInstance().getHead();
                StringEntity entity = null;
                try {
                    entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                    entity.setChunked(true);
                    RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                    RequesterUtil.getInstance().client.post(this, "https://api.example/customerInvoice/setDefaultMailAddress.do",
                            entity, "text/json", new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(final int statusCode, final Header[] headers,
                                                      final String responseString) {
                                    // Passes -1 where the list query passes 1. A business failure
                                    // shows the server's message and skips the refresh.
                                    ResponseMessage responseMessage =
                                            responseObject(false, responseString, headers, -1);
                                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                                        ToastUtil.showToast(
                                                RequesterUtil.getInstance().getResponseMessage(responseMessage));
                                        return;
                                    }
                                    // Re-querying redraws the default flag from server data rather
                                    // than changing rows locally.
                                    onRefresh();
                                }

                                @Override
                                public void onFailure(final int statusCode, final Header[] headers,
                                                      final String responseString, final Throwable throwable) {
                                    ToastUtil.showToast(responseString);
                                }

                                @Override
                                public void onCancel() {
                                    super.onCancel();
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    // The loading indicator shows from onStart until onFinish,
                                    // which runs after either success or failure.
                                    showLoading("修改...");
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    hideLoading();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化公钥
     */
    private void initHttpKey() {
        // keyListener is a field inherited from BaseActivity. On a successful key load it calls
        // whichFunc with the code it receives, which resumes the pending action; on failure
        // nothing happens.
        keyListener = new BaseActivity.OnHttpKeyListener() {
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
     * Dispatcher for key-guarded actions; only code 1 (list query) is handled, and other codes are
     * ignored. While a key reload is pending, the spinner is stopped so the pull gesture does not
     * appear stuck.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    queryMailAddressList();
                    break;
            }
        }
    }

    /**
     * 删除地址
     *
     * @param position index
     */
    private void deleteMailAddress(int position) {
        // Same bounds guard as setDefaultMailAddress. Out-of-range positions are silently skipped.
        if (eAddressAdapter.getData().size() > position && position > -1) {
            String mailAddressId = eAddressAdapter.getData().get(position).mailAddressId;
            HashMap<String, String> parameter = new HashMap<String, String>();
            parameter.put("mailAddressId", mailAddressId);
            RequesterUtil.getInstance().getHead();
            StringEntity entity = null;
            try {
                entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                entity.setChunked(true);
                RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                RequesterUtil.getInstance().client.post(this, "https://api.example/customerInvoice/deleteMailAddress.do",
                        entity, "text/json", new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(final int statusCode, final Header[] headers,
                                                  final String responseString) {
                                ResponseMessage responseMessage =
                                        responseObject(false, responseString, headers, -1);
                                if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                                    ToastUtil.showToast(
                                            RequesterUtil.getInstance().getResponseMessage(responseMessage));
                                    return;
                                }
                                // A successful delete reloads the whole list rather than removing
                                // the row locally.
                                onRefresh();
                            }

                            @Override
                            public void onFailure(final int statusCode, final Header[] headers,
                                                  final String responseString, final Throwable throwable) {
                                ToastUtil.showToast(responseString);
                            }

                            @Override
                            public void onCancel() {
                                super.onCancel();
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                showLoading("删除...");
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                hideLoading();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询列表
     */
    private void queryMailAddressList() {
        // The query sends an empty parameter map, but it still goes through encodeParameter and
        // the same header setup.
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        StringEntity entity = null;
        try {
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            // Uses the shared handler field, so every list load follows the same success and
            // finish path.
            RequesterUtil.getInstance().client.post(this, "https://api.example/customerInvoice/queryMailAddressList.do", entity,
                    "text/json", queryMailAddressListHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询邮寄地址列表回调
     */
    private AsyncHttpResponseHandler queryMailAddressListHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
            ResponseMessage responseMessage =
                    responseObject(false, responseString, headers, 1);
            if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                return;
            }
            // The response data is turned back into JSON with gson and then parsed into rows. Gson
            // writes a null object as the text "null", which the check skips, keeping the old
            // rows.
            Object obj = responseMessage.getData();
            String sh = RequesterUtil.getInstance().gson.toJson(obj);
            if (sh != null && !sh.equalsIgnoreCase("null")) {
                MailAddress userModel = new MailAddress();
                ArrayList<MailAddress> netmailAddresses = userModel.fromJsonArrayChild(sh);
                // A null parse result leaves the current list as it is; an empty list clears the
                // rows.
                if (netmailAddresses != null)
                    eAddressAdapter.setNewData(netmailAddresses);
            }
        }

        @Override
        public void onFailure(final int statusCode, final Header[] headers, final String responseString,
                              final Throwable throwable) {
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading("查询...");
        }

        // Runs after success or failure: it hides loading, re-enables and stops the pull spinner,
        // and reveals the empty view hidden in initAdapter.
        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
            if (eAddressAdapter.getEmptyView() != null) {
                eAddressAdapter.getEmptyView().setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Serves as both the pull-to-refresh callback and the in-code reload used after adds, edits,
     * deletes and default changes.
     */
    @Override
    public void onRefresh() {
        whichFunc(1);
    }

}
