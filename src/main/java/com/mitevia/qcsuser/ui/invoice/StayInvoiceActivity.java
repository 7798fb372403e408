/*
 * Shows a paged list of orders that can be invoiced, lets the user pick a date range and select
 * orders, and passes the selection to an invoice submission screen. onCreate wires the list
 * adapter, an overflow menu and two date pickers, then calls onRefresh, which goes through
 * whichFunc to orderList for page 1. orderList posts the date range and paging values, marks
 * orders whose work end time is over a year old as unselectable, and replaces or appends the
 * adapter data. Each selection change ends in listCheck, which rebuilds the shared orderIds, price
 * and count fields that the apply button reads. A successful return from the submission screen
 * reloads from page 1.
 */
package com.mitevia.qcsuser.ui.invoice;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.StayInvoiceAdapter;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.StayInvoice;
import com.mitevia.qcsuser.model.StayInvoiceModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements both load-more for the list footer and pull-to-refresh, and both paths end in
 * orderList.
 */
@ContentView(R.layout.uc_stayinvoice_list)
public class StayInvoiceActivity extends SwipeBackActivity implements
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Number of rows requested per page, also handed to the model when a page arrives.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Last page that loaded and parsed; starts at 0 and is set only after a page parses, so
     * load-more asks for mCurrentPage + 1.
     */
    private int mCurrentPage = 0;
    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    StayInvoiceAdapter adapter;
    @ViewInject(R.id.begindate)
    private TextView begindate;
    @ViewInject(R.id.enddate)
    private TextView enddate;
    @ViewInject(R.id.isAllCheck)
    private ImageView isAllCheck;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.allPrice)
    private TextView allPriceCount;
    TimePickerView startTimePickerView;
    TimePickerView endTimePickerView;
    /**
     * Selected order ids, each followed by a comma; listCheck rebuilds it from scratch.
     */
    StringBuffer orderIds = new StringBuffer();
    /**
     * Total of the selected prices formatted with two decimals, written by listCheck.
     */
    String price;
    /**
     * Number of selected orders; zero blocks the apply button.
     */
    int count = 0;
    /**
     * Current lower and upper bounds of the date range; each picker checks a new choice against
     * the other bound.
     */
    Date startPickerDate;
    Date endPickerDate;
    /**
     * Overflow menu opened from the right toolbar icon.
     */
    PopClass popClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the key listener before anything here can start a request.
        initHttpKey();
        initAdapter();
        setAppTitle("发票管理");
        // Menu positions: 0 opens paper invoice info, 1 opens the mail address screen with type 0,
        // 2 opens invoice status.
        popClass = new PopClass(this, new PopClass.CItemListenser() {
            @Override
            public void item(int point) {
                switch (point) {
                    case 0:
                        JumpClass.page(StayInvoiceActivity.this, InvoicePaperInfoActivity.class);
                        break;
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("type", 0);
                        JumpClass.page(StayInvoiceActivity.this, MailAddressActivity.class, bundle);
                        break;
                    case 2:
                        JumpClass.page(StayInvoiceActivity.this, InvoiceStatusActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
        ImageView rbar = (ImageView) findViewById(R.id.nav_bar_right);
        rbar.setImageResource(R.mipmap.icon_invoice_tmore);
        rbar.setVisibility(View.VISIBLE);
        rbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popClass.showPopWindow(StayInvoiceActivity.this, view);
            }
        });

        Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // Both pickers allow dates from five years ago up to now.
        startDate.add(Calendar.YEAR, -5);//-5年
        // The start picker defaults to the first day of the previous month, while the end defaults
        // to today and its text goes into enddate at once.
        Calendar startPickerCalender = Calendar.getInstance();
        startPickerCalender.add(Calendar.MONTH, -1);//-1月
        startPickerCalender.set(Calendar.DATE, 1);
        startPickerDate = startPickerCalender.getTime();
        endPickerDate = endDate.getTime();
        getDateToString(startPickerDate);
        String texte = getDateToString(endPickerDate);
        enddate.setText(texte);


        startTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // A start date later than the current end date is refused with a toast, and the
                // old start is kept.
                if (date.after(endPickerDate)) {
                    ToastUtil.showToast("开始时间必需在结束时间前面");
                    return;
                }
                startPickerDate = date;
                String texte = getDateToString(startPickerDate);
                begindate.setText(texte);
            }
        })

                .setDate(startPickerCalender)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_invoice_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                        final Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData makes the picker report its current date through
                                // onTimeSelect before the dialog closes; cancel only closes it.
                                startTimePickerView.returnData();
                                startTimePickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startTimePickerView.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.parseColor("#636363"))
                .setLineSpacingMultiplier(3.0f)
                .isDialog(true)
                .build();

        //结束时间选择器
        endTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Mirrors the start picker check: an end date earlier than the start is refused
                // and the previous end stays.
                if (date.before(startPickerDate)) {
                    ToastUtil.showToast("结束时间必需在开始时间后面");
                    return;
                }
                endPickerDate = date;
                String texte = getDateToString(endPickerDate);
                enddate.setText(texte);
            }
        })

                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_invoice_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                        final Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endTimePickerView.returnData();
                                endTimePickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endTimePickerView.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.parseColor("#636363"))
                .setLineSpacingMultiplier(3.0f)
                .isDialog(true)
                .build();

        // Loads page 1 only after the pickers exist, since orderList reads the date fields.
        onRefresh();
    }

    /**
     * Formats as year-month-day followed by a space; this overload takes epoch milliseconds.
     */
    public String getDateToString(long time) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd ");
        Date d = new Date(time);
        return sf.format(d);
    }

    public String getDateToString(Date time) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd ");
        return sf.format(time);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the menu.
        if (popClass != null) {
            popClass.onPausePop();
        }
    }

    /**
     * 前后几天
     * index为正 表示后面几天，index为负 表示前面几天
     */
    public static String getDateLevel(int index) {
        long time = System.currentTimeMillis();
        // The 24L makes the product long, so large index values do not overflow int; index -1
        // gives the same time yesterday, formatted as yyyyMMdd with no separators.
        long d = index * 24L * 60 * 60 * 1000;

        long times = time + d;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(times));
    }

    private void initAdapter() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StayInvoiceAdapter(R.layout.uc_stayinvooice_item, new ArrayList<StayInvoice>());
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(this);
        // The empty view is inflated against the list's parent without attaching. It is hidden
        // right after setting, so it does not appear before the first response; onFinish in
        // orderList makes it visible.
        View notDataView = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        adapter.setEmptyView(notDataView);
        rv_list.setAdapter(adapter);
        if (adapter.getEmptyView() != null)
            adapter.getEmptyView().setVisibility(View.GONE);
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Orders flagged isOneYearAgo ignore taps, so they can never enter the selection.
                if (adapter.getData().get(position).isOneYearAgo) {
                    return;
                }
                // Toggling one row redraws only that row, then listCheck recomputes the totals and
                // the select-all icon.
                adapter.getData().get(position).isCkeck = !adapter.getData().get(position).isCkeck;
                adapter.notifyItemChanged(position);
                listCheck();
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

            }
        });
    }

    private void initHttpKey() {
        // The listener re-enters whichFunc with the same function index only when key loading
        // reports success; nothing happens on failure or on userBack.
        this.keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (keysuccess) {
                    StayInvoiceActivity.this.whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {

            }
        };
    }

    public void whichFunc(int dex) {
        // When the request key needs reloading, the spinner is stopped and a key load starts with
        // dex instead of a fetch; otherwise index 1 fetches page 1 and other indexes do nothing.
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

    @Event({R.id.isAllCheckView, R.id.applyInvoice})
    private void onClickBottom(View view) {
        switch (view.getId()) {
            case R.id.isAllCheckView:
                // The icon tag doubles as the select-all state: null means not all are selected,
                // so a tap selects all, and any non-null tag means a tap clears all.
                setCheckBox(isAllCheck.getTag() == null ? true : false);
                break;
            case R.id.applyInvoice:
                // Apply needs at least one selected order; listCheck keeps orderIds, price and
                // count in step.
                if (TextUtils.isEmpty(orderIds) || TextUtils.isEmpty(price) || count == 0) {
                    ToastUtil.showToast("您尚未选取订单");
                    return;
                }
                Bundle bundle = new Bundle();
                // Drops the trailing comma, so ids "12,15," are sent as "12,15". Request code 2 is
                // matched in onActivityResult.
                bundle.putString("ids", orderIds.substring(0, orderIds.length() - 1));
                bundle.putString("price", price);
                bundle.putInt("count", count);
                JumpClass.pageResult(StayInvoiceActivity.this, InvoicePaperSubmitActivity.class, 2, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 全选 非全选
     */
    public void setCheckBox(boolean allchoose) {
        ArrayList<StayInvoice> list = (ArrayList<StayInvoice>) adapter.getData();
        // Sets every selectable row to the chosen state; rows older than a year keep their current
        // flag.
        for (StayInvoice stayInvoice : list) {
            if (!stayInvoice.isOneYearAgo)
                stayInvoice.isCkeck = allchoose;
        }
        // The icon is set here, then listCheck sets it again from the actual row states.
        if (allchoose) {
            isAllCheck.setTag(allchoose);
            isAllCheck.setImageResource(R.mipmap.icon_invoice_checkp);
        } else {
            isAllCheck.setTag(null);
            isAllCheck.setImageResource(R.mipmap.icon_invoice_checkn);
        }
        adapter.notifyDataSetChanged();
        listCheck();
    }

    public void listCheck() {
        // Becomes true when any selectable row is unchecked, which decides the select-all icon.
        boolean hashNoCheckItem = false;
        double allprice = 0;
        price = "";
        count = 0;
        // Clears the id buffer so each call starts from the current rows instead of appending to
        // old ids.
        orderIds.delete(0, orderIds.length());
        ArrayList<StayInvoice> list = (ArrayList<StayInvoice>) adapter.getData();
        for (StayInvoice stayInvoice : list) {
            if (!stayInvoice.isOneYearAgo && !stayInvoice.isCkeck) {
                hashNoCheckItem = true;
            }
            // Only selectable, checked rows count; for example, checked rows priced 10.5 and 3
            // give count 2, price "13.50" and ids ending in a comma.
            if (!stayInvoice.isOneYearAgo && stayInvoice.isCkeck) {
                allprice += stayInvoice.price;
                count++;
                orderIds.append(stayInvoice.orderId).append(",");
            }
        }
        // The icon shows unchecked when the list is empty or a selectable row is unchecked, and
        // checked otherwise.
        if (hashNoCheckItem || list.isEmpty()) {
            isAllCheck.setTag(null);
            isAllCheck.setImageResource(R.mipmap.icon_invoice_checkn);
        } else {
            isAllCheck.setTag(true);
            isAllCheck.setImageResource(R.mipmap.icon_invoice_checkp);
        }
        // US symbols force a dot as the decimal separator whatever the device locale. "#0.00"
        // keeps at least one integer digit, so an empty selection shows "0.00".
        DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String allpriceStr = df.format(allprice);
        // Count and total are highlighted in a yellow font inside the summary text.
        Spanned spanned = Html
                .fromHtml("<font color='#FECE00'> " + count + "</font>个订单" + "  开票金额共" + "<font color='#FECE00'> " + allpriceStr + "元" + "</font>");
        price = allpriceStr;
        allPriceCount.setText(spanned);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    private void orderList(final int page) {
        HashMap<String, String> parameter = new HashMap<>();
        // The range is sent only when both date fields have text, widened to run from the start of
        // the first day to the last second of the last day.
        if (!TextUtils.isEmpty(begindate.getText()) && !TextUtils.isEmpty(enddate.getText())) {
            parameter.put("startTime", begindate.getText().toString() + " 00:00:00");
            parameter.put("endTime", enddate.getText().toString() + " 23:59:59");
        }
        parameter.put("pageSize", String.valueOf(PAGE_SIZE));
        // Pages count from 1 for a refresh.
        parameter.put("currentPage", String.valueOf(page));
        RequesterUtil.getInstance().getHead();
        try {
            // RequesterUtil encodes the parameters into the body, which is posted as text/json.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);

            RequesterUtil.getInstance().client.post(this, "https://inter.example/customerInvoice/invoiceOrderList.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // responseObject gets 1 for the first page and -1 for later pages.
                    ResponseMessage message = responseObject(false, responseString, headers, page == 1 ? 1 : -1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                        return;
                    }

                    StayInvoiceModel baseModel = new StayInvoiceModel();
                    Object obj = message.getData();
                    // The data is serialized again with Gson and parsed into StayInvoiceModel; a
                    // "null" serialization leaves the list unchanged.
                    String sh = RequesterUtil.getInstance().gson.toJson(obj);
                    if (sh != null && !sh.equalsIgnoreCase("null")) {
                        StayInvoiceModel model = baseModel.fromJson(sh);
                        if (model.isJsonOk && model != null && model.invoices != null) {
                            model.isHashFull(PAGE_SIZE, adapter);
                            // The page number advances only here, after a page parses, so a failed
                            // load-more retries the same next page.
                            mCurrentPage = page;

                            for (int i = 0; i < model.invoices.size(); i++) {
                                // Rows whose work end time is over a year old are flagged before
                                // they reach the adapter.
                                if (CheckDate(model.invoices.get(i).workEndTime)) {
                                    model.invoices.get(i).isOneYearAgo = true;
                                }
                            }

                            // Page 1 replaces the data; later pages append to it.
                            if (page == 1) {
                                adapter.setNewData(model.invoices);
                            } else {
                                adapter.addData(model.invoices);
                            }
                        } else {
                            // A response that fails to parse turns further load-more off.
                            adapter.setEnableLoadMore(false);
                        }
                    }
                    // Runs after any response that passed the business check, so totals and the
                    // select-all icon follow the replaced or appended rows.
                    listCheck();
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
                    // During load-more, pull-to-refresh is disabled so the two cannot overlap; a
                    // page 1 request removes footers and turns load-more off.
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
                    // Runs after success or failure: it re-enables refresh, shows the empty view
                    // and ends the load-more state.
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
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

    private boolean CheckDate(String workEndTime) {
        // The cutoff is now minus one calendar year.
        Calendar cNow = Calendar.getInstance(Locale.CHINA);
        Date ddd = new Date();
        cNow.setTime(ddd);
        cNow.add(Calendar.YEAR, -1);

        Calendar workTime = Calendar.getInstance(Locale.CHINA);
        // workEndTime must match yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(workEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        workTime.setTime(date);
        long work = workTime.getTimeInMillis();
        long yearAgo = cNow.getTimeInMillis();

        // True when the work end time is strictly before the cutoff; a time exactly one year ago
        // still counts as recent.
        return work >= yearAgo ? false : true;
    }


    @Override
    public void onLoadMoreRequested() {
        // Continues from the last page that parsed; with mCurrentPage 1 this asks for page 2.
        orderList(mCurrentPage + 1);
    }


    @Override
    public void onRefresh() {
        // Index 1 is the order list fetch in whichFunc.
        whichFunc(1);
    }


    //查询
    @Event({R.id.searchOnClike})
    private void searchOnClike(View view) {
        // Searching reloads page 1 with the dates now in the fields.
        onRefresh();
    }

    //选择时间
    @Event({R.id.begindate, R.id.enddate})
    private void chooseTime(View view) {
        switch (view.getId()) {
            case R.id.begindate:
                startTimePickerView.show();
                break;
            case R.id.enddate:
                endTimePickerView.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2, the submission screen, triggers a reload, and only when it returns
        // RESULT_OK with an Intent.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 2:
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    }
}
