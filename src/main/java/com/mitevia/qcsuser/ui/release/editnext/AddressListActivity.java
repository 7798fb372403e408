/*
 * Lets the user search for places by keyword within the province name passed in the launching
 * intent's "bundle" extra, and shows the results in a paged pull-to-refresh list. A refresh reads
 * the search box and calls whichFunc. whichFunc either asks RequesterUtil for a key, and a
 * successful loadKeyResult calls whichFunc again with the same index, or it starts page 1 of an
 * asynchronous PoiSearch. Reaching the end of the list asks for page mCurrentPage + 1. The search
 * callback replaces or appends the list data and decides whether more pages may load. A tapped
 * result, or the typed keyword from the add action, goes back to the caller as the "bean" extra.
 */
package com.mitevia.qcsuser.ui.release.editnext;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.SearchLocationAdapter;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.trace.MarkerActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.uc_address_search_list)
public class AddressListActivity extends SwipeBackActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    /**
     * The last page that came back with a non-null list. It starts at 0, so the first load-more
     * after page 1 asks for page 2.
     */
    private int mCurrentPage = 0;
    /**
     * Results per query. A page that returns exactly this many items turns load-more on.
     */
    private static final int PAGE_SIZE = 20;
    SearchLocationAdapter adapter;
    @ViewInject(R.id.search)
    private EditText search;
    /**
     * Required: onCreate closes the activity without it. It is passed as the city argument of
     * every query.
     */
    String provinceName;
    /**
     * Taken from the search box on each refresh and reused by load-more. Editing the box without
     * refreshing does not change later pages.
     */
    String keyWord;

    /**
     * 添加地址
     */
    @Event(2131755727)
    private void addNew(View view) {
        // The typed text goes back as the city name of a PoiItem whose other fields are empty
        // strings and a null point. The caller gets it in the same "bean" extra as a chosen
        // result. An empty box does nothing.
        String newKeyWord = search.getText().toString();
        if (!TextUtils.isEmpty(newKeyWord)) {
            keyWord=newKeyWord;
            PoiItem item = new PoiItem("", null, "", "");
            item.setAdName("");
            item.setCityName(newKeyWord);
            // The launching intent is reused as the result, so any extras the caller put in it
            // come back together with "bean".
            Intent intent = getIntent();
            intent.putExtra("bean", item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("搜索");
        // keyListener is set before the first refresh, which may lead to a key request.
        initHttpKey();
        initAdapter();
        Bundle bundleExtra = getIntent().getBundleExtra("bundle");
        if (bundleExtra != null) {
            provinceName = bundleExtra.getString("provinceName");
        }
        // With no province the screen closes at once. Otherwise the first refresh searches only if
        // the search box already holds text.
        if (TextUtils.isEmpty(provinceName)) {
            finish();
        } else {
            onRefresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initAdapter() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchLocationAdapter(R.layout.ucsearch_location_item, new ArrayList());
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN); //alpha渐显
        adapter.setOnLoadMoreListener(this);
        // The empty view is inflated against the RecyclerView's parent without being attached. Its
        // title text is then replaced with a search hint.
        View empye = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        adapter.setEmptyView(empye);
        rv_list.setAdapter(adapter);
        if (adapter.getEmptyView() != null) {
            TextView view = (TextView) adapter.getEmptyView().findViewById(R.id.nav_bar_title);
            if (view != null) {
                view.setText("输入店铺，地址开始搜索吧");
            }
        }
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which holds every page loaded so
                // far.
                PoiItem item = (PoiItem) adapter.getData().get(position);
                if (item != null) {
                    Bundle b = new Bundle();
                    b.putParcelable("bean", item);
                    JumpClass.page(AddressListActivity.this, MarkerActivity.class, b);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);
                PoiItem item = (PoiItem) adapter.getData().get(position);
                String title = item.getTitle();
                String adName = item.getAdName();
                String cityName = item.getCityName();
                String snippet = item.getSnippet();
                // The copied text is title, "#", then ad name, city name and snippet with no
                // separators. For example "A", "B", "C", "D" gives "A#BCD".
                String content = title + "#" + adName + cityName + snippet;
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", content);
                cm.setPrimaryClip(mClipData);
                ToastUtil.showToast("信息已经复制到剪切板");
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A plain tap returns the item to the caller the same way addNew does. A
                // child-view click instead opens MarkerActivity with it.
                PoiItem item = (PoiItem) adapter.getData().get(position);
                if (item != null) {
                    Intent intent = AddressListActivity.this.getIntent();
                    intent.putExtra("bean", item);
                    AddressListActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }


    /**
     * keyListener is an inherited field. Only a successful key result continues, and userBack does
     * nothing.
     */
    private void initHttpKey() {
        keyListener = new OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int which) {
                if (keysuccess) {
                    whichFunc(which);
                }
            }

            @Override
            public void userBack() {

            }
        };
    }

    /**
     * When a key reload is needed, the spinner stops and dex is handed to the key request so the
     * work can resume later. Otherwise only dex 1 does anything: it searches page 1.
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

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void orderList(int pager) {
        //第一个参数表示搜索字符串，第二个参数表示搜索类型，第三个参数表示城市
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", provinceName);
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(pager);
        PoiSearch poiSearch = new PoiSearch(this, query);

        // The loading dialog appears only for page 1, but the callback hides it for every page.
        if (pager == 1) {
            showLoading();
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rcode) {
                hideLoading();
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setRefreshing(false);

                if (adapter.getEmptyView() != null) {
                    adapter.getEmptyView().setVisibility(View.VISIBLE);
                }
                // The load-more footer is reset before the result code is checked, so it also
                // clears when a request fails.
                adapter.loadMoreComplete();
                if (rcode == 1000) {
                    // items stays null when the result or its query is null. That stops paging
                    // just as a code other than 1000 does.
                    ArrayList<PoiItem> items = null;
                    if (result != null && result.getQuery() != null)
                        items = result.getPois();
                    // Otherwise isHashFull sets load-more from how full the page is. For example,
                    // 20 items on page 2 allows page 3, while 13 items ends paging.
                    if (items == null) {
                        adapter.setEnableLoadMore(false);
                    } else {
                        /**
                         * 判断是否满足条目
                         * 如果满足 开启加载更多
                         */
                        if (!isHashFull(PAGE_SIZE, adapter, items)) {
                        }
                        /**
                         * 更新当前页数
                         */
                        mCurrentPage = pager;
                        // Page 1 replaces the list because it comes from a fresh refresh. Later
                        // pages append.
                        if (pager == 1) {
                            adapter.setNewData(items);
                        } else {
                            adapter.addData(items);
                        }
                    }
                } else {
                    adapter.setEnableLoadMore(false);
                }

            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                if (adapter.getEmptyView() != null) {
                    adapter.getEmptyView().setVisibility(View.VISIBLE);
                }
            }
        });
        poiSearch.searchPOIAsyn();
        // These lines run right after the asynchronous search starts, before its callback.
        // Pull-to-refresh is off while a later page loads, and the callback turns it back on. For
        // page 1, the footer and load-more stay off until the callback decides.
        if (pager > 1) {
            mSwipeRefreshLayout.setEnabled(false);
        } else {
            adapter.removeAllFooterView();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * 判断是否满足 加载数目
     * 如果满足加载数目 开启加载更多
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter adapter, ArrayList<PoiItem> invoices) {
        // Returns true and enables load-more only when the list size equals PageSize. A null list
        // or any other size disables it.
        boolean hasMore = false;
        if (invoices != null && invoices.size() == PageSize) {
            adapter.setEnableLoadMore(hasMore = true);
        } else {
            adapter.setEnableLoadMore(false);
        }
        return hasMore;
    }


    @Override
    public void onLoadMoreRequested() {
        // Calls orderList directly, which skips the key check in whichFunc.
        orderList(mCurrentPage + 1);
    }

    @Override
    public void onRefresh() {
        // With an empty keyword, a refresh only stops the spinner.
        keyWord = search.getText().toString();
        if (!TextUtils.isEmpty(keyWord)) {
            whichFunc(1);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
