/*
 * Searches the customer's orders by keyword and keeps a history of past keywords. The history is a
 * list of strings, newest first, loaded from and saved to the ACache key "search.key" and drawn as
 * tappable chips in a FlexboxLayout. Submitting text or tapping a chip hides the history panel and
 * posts a paged order-list request. Pull-to-refresh reloads page 1 and load-more asks for the next
 * page, both reusing the stored keyword. Taps on child views of an order row open other screens,
 * passing the order's ids in a Bundle.
 */
package com.mitevia.qcsuser.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.OrderAdapter;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.Order;
import com.mitevia.qcsuser.model.OrderModel;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.clearPriceProcess.ClearPriceOrderActivity;
import com.mitevia.qcsuser.ui.order.OrderProgressActivity;
import com.mitevia.qcsuser.ui.order.OrderdetailNewActivity;
import com.mitevia.qcsuser.ui.order.OverOrderExpressActivity;
import com.mitevia.qcsuser.ui.recharge.RechargeActivity;
import com.mitevia.qcsuser.ui.release.CardBean;
import com.mitevia.qcsuser.ui.order.WorkerMapActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.flexbox.FlexboxLayout;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The injected fields below are used in onCreate right after super.onCreate, so they must already
 * be bound by then.
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends SwipeBackActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.flexbox_layout)
    private FlexboxLayout flexboxLayout;
    @ViewInject(R.id.iv_clean)
    private View iv_clean;
    @ViewInject(R.id.search)
    private EditText search;
    @ViewInject(R.id.ll_search)
    private View ll_search;
    /**
     * Search history, newest first; addNew caps it at 50 entries and writes it back to the cache
     * after each new term.
     */
    ArrayList<String> names = new ArrayList<>();


    @ViewInject(R.id.rv_list)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OrderAdapter orderAdapter;
    /**
     * Passed to responseObject and isHashFull; the request itself sends only "page" and "key", not
     * a size.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Last page that loaded successfully; it changes only in onSuccess, so a failed load-more asks
     * for the same next page again. Example: after pages 1 and 2 arrive it is 2, and the next
     * load-more asks for page 3.
     */
    private int mCurrentPage = 0;
    public ArrayList<Order> orders = new ArrayList<>();
    private ArrayList<CardBean> cardItem = new ArrayList<>();

    OptionsPickerView pvPersonOptions;


    /**
     * Last query run by search(); refresh and load-more reuse it. While it is null, orderList
     * leaves "key" out of the request.
     */
    String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets keyListener before any request can run, so whichFunc can be re-run after a key
        // reload.
        initHttpKey();
        // Nothing is added when the cache holds no value or holds something other than an
        // ArrayList.
        Object cacheNames = ACache.get(this).getAsObject("search.key");
        if (cacheNames != null && cacheNames instanceof ArrayList) {
            ArrayList<String> cacheNameList = (ArrayList<String>) cacheNames;
            names.addAll(cacheNameList);
        }
        flexboxLayout = (FlexboxLayout) findViewById(R.id.flexbox_layout);
        // Must run after the cached names are added, because it draws one chip per entry in names.
        initDate();

        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button is shown only while the field has focus and holds text; losing
                // focus leaves its visibility unchanged.
                if (hasFocus) {
                    //获取焦点
                    if (search.length() > 0) {
                        iv_clean.setVisibility(View.VISIBLE);
                    } else {
                        iv_clean.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the button only while focused, so text set from a chip tap on an
                // unfocused field leaves it as it was.
                boolean isFocus = search.isFocused();
                if (isFocus) {
                    //当EditText获取焦点时
                    if (search.length() != 0) {
                        iv_clean.setVisibility(View.VISIBLE);
                    } else {
                        iv_clean.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        initAdapter();

    }

    private void initAdapter() {
        //刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0x2f, 0xdf, 0xbd));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Shows the spinner from the start; only the callbacks of a request in orderList turn it
        // off.
        mSwipeRefreshLayout.setRefreshing(true);

        // The adapter is built on the shared orders list; the listener opens the price-clearing
        // flow or the order detail.
        orderAdapter = new OrderAdapter(R.layout.item_order_list, orders, this, new OrderAdapter.ActionListener() {
            @Override
            public void priceProgress(Order order) {
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("order", order);
                JumpClass.page(getActivity(), ClearPriceOrderActivity.class, mBundle);

            }

            @Override
            public void detail(Order order) {
                // Falls back to "-1" when no role has been saved.
                String roleId = SharedPrefUtil.getString(getActivity(), "roleTypeId", "-1");

                Bundle bundle = new Bundle();
                bundle.putSerializable("id", order.orderId);
                bundle.putSerializable("roleTypeId", roleId);
                bundle.putSerializable("createVersionStr", order.createVersion);// 判断订单是新版还是老版
                // Only a createVersion of "2" opens the new detail screen; any other value, null
                // included, opens the old one.
                if ("2".equals(order.createVersion))
                    JumpClass.page(getActivity(), OrderdetailNewActivity.class, bundle);
                else
                    JumpClass.page(getActivity(), OrderDetailsActivity.class, bundle);
            }
        });

        orderAdapter.setOnLoadMoreListener(this);
        orderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setAdapter(orderAdapter);

        // The empty view is inflated with the list's parent for layout params but is not attached
        // to it (false); the adapter shows it.
        View inflate = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        orderAdapter.setEmptyView(inflate);
        if (orderAdapter.getEmptyView() != null) {
        }
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {


            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            // Only child-view clicks act; the view id picks the target screen.
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Order order = orderAdapter.getData().get(position);

                switch (view.getId()) {
                    case R.id.layout_order_detail:
                        Bundle bundle = new Bundle();
                        // Records the row position on the order object before the detail screen
                        // opens.
                        order.point = position;
                        // Unlike detail(), this passes the id with putString and sends no
                        // roleTypeId.
                        bundle.putString("id", orderAdapter.getData().get(position).orderId);
                        bundle.putSerializable("createVersionStr", order.createVersion);// 判断订单是新版还是老版
                        if ("2".equals(order.createVersion))
                            JumpClass.page(SearchActivity.this, OrderdetailNewActivity.class, bundle);
                        else
                            JumpClass.page(SearchActivity.this, OrderDetailsActivity.class, bundle);
                        break;

                    case R.id.ro_wuliu:  //物流
                        Bundle bundlelogistics = new Bundle();
                        bundlelogistics.putString("id", order.expressId);
                        JumpClass.page(SearchActivity.this, OverOrderExpressActivity.class, bundlelogistics);
                        break;

                    // Both location views open the same worker map for this order.
                    case R.id.ro_sflocation:
                    case R.id.ro_sfqlocation:  //实时位置
                        Bundle bundlesf = new Bundle();
                        bundlesf.putString("orderId", order.orderId);
                        JumpClass.page(SearchActivity.this, WorkerMapActivity.class, bundlesf);
                        break;

                    case R.id.customerStatusImage: //详情流程
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("id", order.orderId);
                        JumpClass.page(SearchActivity.this, OrderProgressActivity.class, bundle1);
                        break;

                    // Opens recharge with an empty Bundle; no order data is passed.
                    case R.id.imageTag:
                        Bundle bundletag = new Bundle();
                        JumpClass.page(SearchActivity.this, RechargeActivity.class, bundletag);
                        break;


                }

            }
        });
    }

    @Event(R.id.iv_clean)
    private void textClean(View v) {
        switch (v.getId()) {
            case R.id.iv_clean:
                // Clearing the text fires afterTextChanged, which hides the button when the field
                // has focus; requestFocus keeps the field ready for a new query.
                search.getEditableText().clear();
                search.requestFocus();
                break;
        }
    }

    private void initDate() {
        // Rebuilds every chip from scratch, so chip order always matches names (newest first).
        flexboxLayout.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            flexboxLayout.addView(createNewFlexItemTextView(names.get(i)));
        }
    }

    @Event(R.id.tv_empty)
    private void cleanHistory(View view) {
        DialogUtils.showMessageDialog(this, "您确定要清空搜素历史记录？", new DialogUtils.MessageDialogListener() {
            @Override
            public void onCancel(DialogInterface dialog, boolean isbtn) {

            }

            @Override
            public void onClickLeft(View v) {

            }

            // Only the confirm button clears the list in memory, the cached copy and the chips;
            // cancel and dismiss change nothing.
            @Override
            public void onClickRight(View v) {
                names.clear();
                ACache.get(SearchActivity.this).remove("search.key");
                initDate();
            }
        }, "取消", "确定", false);
    }

    @Event(R.id.tv_cencel)
    private void showHistory(View view) {
        // Returns to the history panel; the loaded results and keyWord stay in place for the next
        // refresh.
        showSearResult(false);

    }

    @Event(R.id.tv_search)
    private void addNew(View view) {
        String newName = search.getText().toString();
        // Empty input does nothing.
        if (!TextUtils.isEmpty(newName)) {

            // A term already in history runs without moving to the front and without rewriting the
            // cache.
            if (names.contains(newName)) {
                search(newName);
            } else {
                // New terms go to the front; at 51 entries the oldest (last) one is dropped, so
                // the list settles at 50.
                names.add(0, newName);
                if (names.size() > 50) {
                    names.remove(names.size() - 1);
                }
                initDate();
                ACache.get(this).put("search.key", names);
                search(newName);
            }
        }

    }

    /**
     * 动态创建FlexboxLayout的item
     */
    private TextView createNewFlexItemTextView(String text) {
        // Builds one history chip for a term.
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setBackgroundResource(R.drawable.shape_bg_editsearch);
        // The tag holds the term; the click listener reads it back, runs the search, then copies
        // the term into the field.
        textView.setTag(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag() instanceof String) {

                    search(v.getTag().toString());
                    search.setText(v.getTag().toString());
                }
            }
        });
        // dp2px converts dp to pixels; the int cast drops any fraction.
        int padding = (int) TDevice.dp2px(8);
        int paddingLeftAndRight = (int) TDevice.dp2px(12);
        ViewCompat.setPaddingRelative(textView, paddingLeftAndRight, padding, paddingLeftAndRight, padding);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) TDevice.dp2px(10);
        int marginTop = (int) TDevice.dp2px(16);
        // Left, top and right margins only, so chips in a row are spaced and rows stack with top
        // gaps.
        layoutParams.setMargins(margin, marginTop, margin, 0);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * @category 加密参数
     */
    private void initHttpKey() {
        // keyListener is inherited; after a successful key load it re-runs whichFunc with the same
        // id.
        this.keyListener = new OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean loadKeySucess, int whichFunc) {
                if (loadKeySucess) {
                    whichFunc(whichFunc);
                }
            }

            @Override
            public void userBack() {

            }

        };
    }

    /**
     * @category 分发请求
     */
    public void whichFunc(int id) {
        // When the key must be reloaded, RequesterUtil is asked for one and given the id so the
        // request can be dispatched again afterwards.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, id);
        } else {
            switch (id) {
                default:
                    break;


            }
        }
    }

    @Event(value = R.id.bt_submit)
    private void submitInfo(View v) {
        // Dispatches request id 1 through the key check in whichFunc.
        whichFunc(1);
    }

    private void search(String query) {
        // The keyboard is hidden even when the query is empty; a non-empty query is stored and
        // page 1 is loaded.
        hideSoftInputView();
        if (!TextUtils.isEmpty(query)) {
            this.keyWord = query;
            orderList(1, keyWord);
        }
    }


    private void orderList(final int page, String keyWord) {
        // Switches to the result view before the request starts.
        showSearResult(true);
        HashMap<String, String> map = new HashMap<>();
        // Sends the page number as a string; "key" is added only for a non-empty keyword.
        map.put("page", String.valueOf(page));
        if (!TextUtils.isEmpty(keyWord))
            map.put("key", keyWord);

        // Header and key setup on the shared client comes before the body is encoded and posted.
        RequesterUtil.getInstance().getHead();
        try {

            // Parameters are encoded by RequesterUtil into the body; any exception from building
            // or sending is caught below and only printed.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(map));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customerOrder/newOrderList.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // A network failure just stops the spinner; no message is shown.
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);

                    // Decodes the raw body into a ResponseMessage; isBusinessSuccess then
                    // separates business errors from data.
                    ResponseMessage m = responseObject(false, s, headers, PAGE_SIZE);
                    if (RequesterUtil.getInstance().isBusinessSuccess(m)) {
                        OrderModel order = new OrderModel();
                        Object o = m.getData();
                        String json = RequesterUtil.getInstance().gson.toJson(o);
                        // Gson writes missing data as "null"; the list is then left unchanged.
                        if (json == null || json.equalsIgnoreCase("null")) {
                            return;
                        }
                        OrderModel resultdata = order.fromJson(json);
                        if (!resultdata.isJsonOk || resultdata == null || resultdata.orders == null) {
                            // An unusable payload turns load-more off, so no further pages are
                            // requested.
                            orderAdapter.setEnableLoadMore(false);
                            return;
                        }

                        // Page 1 replaces the list (new search or refresh); later pages are
                        // appended. Example: page 2 of 10 orders makes the list 20 long.
                        mCurrentPage = page;
                        if (page == 1) {
                            orderAdapter.setNewData(resultdata.orders);
                        } else {
                            orderAdapter.addData(resultdata.orders);
                        }

                        if (!resultdata.isHashFull(PAGE_SIZE, orderAdapter)) {
                        }


                    } else {
                        // A business error from the server is shown as a toast.
                        String responseMessage = RequesterUtil.getInstance().getResponseMessage(m);
                        ToastUtil.showToast(responseMessage);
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
                    // During a load-more, pull-to-refresh is disabled so two requests for the list
                    // do not overlap; a page-1 load first removes footers and turns load-more off.
                    if (page > 1) {
                        mSwipeRefreshLayout.setEnabled(false);
                    } else {
                        orderAdapter.removeAllFooterView();
                        orderAdapter.setEnableLoadMore(false);
                    }

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after success, failure or cancel alike, re-enabling pull-to-refresh and
                    // stopping the spinner.
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);

                    if (orderAdapter.getEmptyView() != null) {
                        // Makes the empty view visible again after every request.
                        orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    }
                    // Ends the footer's loading state so another load-more can fire.
                    orderAdapter.loadMoreComplete();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the page after the last one that loaded, with the same keyword.
        orderList(mCurrentPage + 1, keyWord);

    }

    @Override
    public void onRefresh() {
        // Reloads page 1 with the current keyword; before any search that keyword is null and no
        // "key" is sent.
        orderList(1, keyWord);

    }

    //是否展示查询结果
    public void showSearResult(boolean isshow) {
        // Shows either the result list or the history panel, never both; the cursor is hidden
        // while results are shown.
        if (isshow) {
            //展示结果视图
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);

            ll_search.setVisibility(View.GONE);
            search.setCursorVisible(false);

        } else {

            search.setCursorVisible(true);
            //隐藏查询结果视图
            mSwipeRefreshLayout.setVisibility(View.GONE);
            ll_search.setVisibility(View.VISIBLE);
        }
    }
}
