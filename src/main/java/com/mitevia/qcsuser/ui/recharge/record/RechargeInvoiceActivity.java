/*
 * Shows a paged list of recharge records the user can select for invoicing, and passes the
 * selected ids, total and count to the submit screen. Pull-to-refresh and the first load go
 * through whichFunc, which may first ask RequesterUtil for a new key, then call orderList for page
 * 1. Load-more calls orderList directly for the next page. Each successful response replaces (page
 * 1) or appends to the adapter data, then listCheck rebuilds the selection summary and the
 * select-all icon. Item taps, the select-all control and a successful return from the submit
 * screen all feed back into listCheck or a refresh.
 */
package com.mitevia.qcsuser.ui.recharge.record;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.RechargeInvoiceAdapter;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.StayInvoice;
import com.mitevia.qcsuser.model.StayInvoiceModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.invoice.InvoicePaperInfoActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recharge_invoice_list)
public class RechargeInvoiceActivity extends SwipeBackActivity implements
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private static final int PAGE_SIZE = 10;
    /**
     * Last page that loaded and parsed successfully; load-more asks for mCurrentPage + 1, and it
     * is 0 before any load.
     */
    private int mCurrentPage = 0;


    @ViewInject(R.id.allPrice)
    private TextView allPriceCount;
    @ViewInject(R.id.isAllCheck)
    private ImageView isAllCheck;

    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    RechargeInvoiceAdapter adapter;
    RechargePopClass popClass;
    /**
     * Selected records' listId values, each followed by a comma, e.g. "12,15,"; listCheck rebuilds
     * it and the apply handler cuts the trailing comma.
     */
    StringBuffer orderIds = new StringBuffer();
    /**
     * Formatted total of the selected amounts, set by listCheck alongside count.
     */
    String price;
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets keyListener before the first request at the end of onCreate, because that request
        // can go through a key reload.
        initHttpKey();
        initAdapter();
        setAppTitle("充值记录");
        // Menu position 0 opens InvoicePaperInfoActivity and 1 opens InvoiceRecordActivity; any
        // other value is ignored.
        popClass = new RechargePopClass(this, new RechargePopClass.CItemListenser() {
            @Override
            public void item(int point) {
                switch (point) {
                    case 0:
                        JumpClass.page(RechargeInvoiceActivity.this, InvoicePaperInfoActivity.class);
                        break;
                    case 1:
                        JumpClass.page(RechargeInvoiceActivity.this, InvoiceRecordActivity.class);
                        break;
                }
            }
        });
        ImageView rbar = (ImageView) findViewById(R.id.nav_bar_right);
        rbar.setImageResource(R.mipmap.icon_invoice_tmore);
        rbar.setVisibility(View.VISIBLE);
        rbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popClass.showPopWindow(RechargeInvoiceActivity.this, v);
            }
        });

        // The first load takes the same path as pull-to-refresh, so it loads page 1.
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the menu if it is showing when the activity pauses.
        if (popClass != null) popClass.onPausePop();
    }

    private void initAdapter() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rv_list.setLayoutManager(new LinearLayoutManager(this));

        adapter = new RechargeInvoiceAdapter(
                R.layout.recharge_invoice_item, new ArrayList<StayInvoice>());
        adapter.openLoadAnimation(1);
        adapter.setOnLoadMoreListener(this);

        // Inflated with the RecyclerView's parent for layout params but not attached to it
        // (false).
        View notDataView = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        adapter.setEmptyView(notDataView);
        rv_list.setAdapter(adapter);
        // Kept hidden until a request finishes, where onFinish makes it visible, so the
        // placeholder does not show before any data has been fetched.
        if (adapter.getEmptyView() != null)
            adapter.getEmptyView().setVisibility(View.GONE);
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Records whose invoiceFlag is "1" cannot be selected and taps on them do nothing;
                // any other record toggles isCkeck, redraws only that row and recomputes the
                // totals.
                if (!"1".equals(((StayInvoice) RechargeInvoiceActivity.this.adapter.getData().get(position)).invoiceFlag)) {
                    ((StayInvoice) RechargeInvoiceActivity.this.adapter.getData().get(position)).isCkeck =
                            !((StayInvoice) RechargeInvoiceActivity.this.adapter.getData().get(position)).isCkeck;
                    RechargeInvoiceActivity.this.adapter.notifyItemChanged(position);
                    listCheck();
                }

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    private void initHttpKey() {
        keyListener = new BaseActivity.OnHttpKeyListener() {

            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                // whichFunc is rerun with the same code only when the key load succeeded; on
                // failure nothing retries, and userBack does nothing.
                if (keysuccess) whichFunc(whichFun);
            }

            @Override
            public void userBack() {

            }
        };
    }


    //whichFun 1 获取列表
    public void whichFunc(int dex) {
        // When a key reload is needed the spinner is stopped and the request is deferred; dex is
        // passed along to getAvailableKey.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
            RequesterUtil.getInstance().getAvailableKey(this,dex);
            return;
        }
        // Only code 1 is handled, and it always loads page 1; other codes do nothing.
        switch (dex) {
            case 1:
                orderList(1);
                break;
        }
    }

    @Event({R.id.isAllCheckView, R.id.applyInvoice})
    private void onClickBottom(View view) {
        switch (view.getId()) {
            case R.id.isAllCheckView:
                // isAllCheck's tag is the select-all state: a null tag means not all are selected,
                // so the tap selects all; otherwise it clears all.
                setCheckBox(isAllCheck.getTag() == null);
                break;
            case R.id.applyInvoice:
                // Needs at least one selected record; price alone is never empty after listCheck,
                // because it is "0.00" with nothing selected, so the count check is what blocks an
                // empty selection.
                if (TextUtils.isEmpty(orderIds) || TextUtils.isEmpty(price) || count == 0) {
                    ToastUtil.showToast("您尚未选取充值记录");
                    return;
                }
                Bundle bundle = new Bundle();
                // Drops the trailing comma, so "12,15," is sent as "12,15"; the check above
                // ensures the buffer is not empty.
                bundle.putString("ids", orderIds.substring(0, orderIds.length() - 1));
                bundle.putString("price", price);
                bundle.putInt("count", count);
                // Request code 2 is matched in onActivityResult to reload the list after
                // submitting.
                JumpClass.pageResult(this, RechargeInvoiceSubmitActivity.class, 2, bundle);
                break;
        }
    }

    public void setCheckBox(boolean allchoose) {
        // The cast assumes the adapter's backing list is an ArrayList.
        ArrayList<StayInvoice> list = (ArrayList<StayInvoice>) adapter.getData();
        for (StayInvoice stayInvoice : list) {
            // Records already invoiced ("1") keep their state.
            if (!"1".equals(stayInvoice.invoiceFlag))
                stayInvoice.isCkeck = allchoose;
        }

        if (allchoose) {
            isAllCheck.setTag(allchoose);
            isAllCheck.setImageResource(R.mipmap.icon_invoice_checkp);
        } else {
            isAllCheck.setTag(null);
            isAllCheck.setImageResource(R.mipmap.icon_invoice_checkn);
        }
        // Full redraw because every row may have changed; listCheck then syncs the summary and the
        // icon with the new state.
        adapter.notifyDataSetChanged();
        listCheck();
    }

    /**
     * 选择 列表总条数和总金额
     */
    public void listCheck() {
        // Becomes true when any selectable record is unchecked.
        boolean hashNoCheckItem = false;
        double allprice = 0;
        price = "";
        count = 0;
        orderIds.delete(0, orderIds.length());
        ArrayList<StayInvoice> list = (ArrayList<StayInvoice>) adapter.getData();
        // Collects only the selectable records, to test whether any exist.
        ArrayList<StayInvoice> list1 = new ArrayList<>();
        for (StayInvoice stayInvoice : list) {
            if (!"1".equals(stayInvoice.invoiceFlag))
                list1.add(stayInvoice);
            if (!"1".equals(stayInvoice.invoiceFlag) && !stayInvoice.isCkeck)
                hashNoCheckItem = true;
            if (!"1".equals(stayInvoice.invoiceFlag) && stayInvoice.isCkeck) {
                allprice += stayInvoice.amount;
                count++;
                orderIds.append(stayInvoice.listId).append(",");
            }
        }
        // Select-all shows as on only if at least one record is selectable and every selectable
        // one is checked; a list of only invoiced records shows it off.
        if (list1.isEmpty() || hashNoCheckItem || list.isEmpty()) {
            isAllCheck.setTag(null);
            isAllCheck.setImageResource(R.mipmap.icon_invoice_checkn);
        } else {
            isAllCheck.setTag(true);
            isAllCheck.setImageResource(R.mipmap.icon_invoice_checkp);
        }
        // US symbols keep '.' as the decimal separator on any device locale; e.g. amounts 10.5 and
        // 20 give "30.50".
        DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String allpriceStr = df.format(allprice);
        Spanned spanned = Html.fromHtml("<font color='#FECE00'> " + count + "</font>个订单  开票金额共<font color='#FECE00'> " + allpriceStr + "元</font>");
        price = allpriceStr;
        allPriceCount.setText(spanned);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the page number as an encoded parameter; page 1 replaces the list and higher pages
     * append to it.
     */
    private void orderList(final int page) {

        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("currentPage", String.valueOf(page));

        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(RechargeInvoiceActivity.this, "https://api.example/customer/topUpRecord.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    ResponseMessage resObject = responseObject(false, responseString, headers, page == 1 ? 1 : -1);
                    boolean isBusinessSuccessed = RequesterUtil.getInstance().isBusinessSuccess(resObject);
                    if (!isBusinessSuccessed) {
                        String sMsg = RequesterUtil.getInstance().getResponseMessage(resObject);
                        ToastUtil.showToast(sMsg);
                    } else {
                        StayInvoiceModel baseModel = new StayInvoiceModel();
                        Object data = resObject.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(data);
                        // When the data object is null the serialized text is "null", so parsing
                        // is skipped, but listCheck below still runs.
                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                            StayInvoiceModel orderList = baseModel.fromJson(sh);

                            // A failed parse or a missing invoice list turns load-more off.
                            if (!(orderList.isJsonOk && null != orderList && null != orderList.invoices))
                                adapter.setEnableLoadMore(false);
                            else {
                                if (orderList.isHashFull(PAGE_SIZE, adapter)) {
                                } else {
                                }
                                // Set only after a good parse, so a page that failed is requested
                                // again on the next load-more.
                                mCurrentPage = page;
                                // 设置数据

                                if (page == 1)
                                    adapter.setNewData(orderList.invoices);
                                else
                                    adapter.addData(orderList.invoices);
                            }

                        }
                        // Recomputed after every business-successful response, because replaced or
                        // added rows change the totals and the select-all state.
                        listCheck();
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
                    // During load-more, pull-to-refresh is disabled so the two do not overlap; a
                    // page-1 load instead clears footers and turns load-more off.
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
                    // Reveals the placeholder once a request has completed.
                    if (adapter.getEmptyView() != null)
                        adapter.getEmptyView().setVisibility(View.VISIBLE);
                    // Ends the load-more state whether the request succeeded, failed or was
                    // cancelled.
                    adapter.loadMoreComplete();
                }
            });

        } catch (Exception e) {
            // Errors while building or sending the request are only logged; the spinner state is
            // not reset here.
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // Skips whichFunc, so no key check is made before a load-more request.
        orderList(mCurrentPage + 1);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        whichFunc(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh happens only when the submit screen returns RESULT_OK with a non-null intent.
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        switch (requestCode) {

            case 2:
                onRefresh();
                break;
        }
    }
}
