/*
 * Shows a paged list of map points of interest matching a keyword passed in the launching intent,
 * searched with the AMap POI search within the given province name. A pull-to-refresh or the first
 * load goes through whichFunc, which either asks RequesterUtil for a fresh key or calls orderList
 * for page 1. The key listener set up in initHttpKey re-enters whichFunc once a key is obtained.
 * orderList fires an asynchronous search whose callback replaces or appends adapter data and
 * decides whether load-more stays on. Tapping a row opens MarkerActivity for that point, and a
 * long press copies its text to the clipboard.
 */
package com.mitevia.qcsuser.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.SearchAdapter;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.trace.MarkerActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.uc_search_list)
public class SearchListActivity extends SwipeBackActivity implements
        BaseQuickAdapter.RequestLoadMoreListener , SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    SearchAdapter adapter;
    private static final int PAGE_SIZE = 20;
    /**
     * Number of the last page whose results were put into the adapter; onLoadMoreRequested asks
     * for the page after it.
     */
    private int mCurrentPage = 0;
    String keyWord;
    /**
     * Passed as the city argument of the POI query, so results are limited to that area.
     */
    String provinceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("搜索");
        initHttpKey();

        initAdapter();
        Bundle bundle= getIntent().getBundleExtra("bundle");
        if(bundle!=null){
            keyWord= bundle.getString("keyWord");
            provinceName= bundle.getString("provinceName");
        }
        // Without a keyword there is nothing to search, so the screen closes at once instead of
        // showing an empty list.
        if(TextUtils.isEmpty(keyWord)){
            finish();
        }else {
            onRefresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    private void initAdapter(){
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(R.layout.uc_search_item, new ArrayList<PoiItem>());
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(this);
        View notDataView = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        adapter.setEmptyView(notDataView);
        rv_list.setAdapter(adapter);
        // The empty view stays hidden until a search callback arrives, so "no data" is not shown
        // while the first request is still running.
        if (adapter.getEmptyView() != null) {
            adapter.getEmptyView().setVisibility(View.GONE);
        }
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);
                // The long-pressed row's POI text is copied in the form
                // title#district+city+snippet.
                PoiItem poiItem = (PoiItem) adapter.getData().get(position);
                String name = poiItem.getTitle();
                String address1 = poiItem.getAdName();
                String address2 = poiItem.getCityName();
                String address3 = poiItem.getSnippet();
                // For example, title "Park", district "X", city "Y" and snippet "Z" give
                // "Park#XYZ", with no separators after the hash.
                String label = name + "#" + address1 + address2 + address3;
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", label);
                cm.setPrimaryClip(mClipData);
                ToastUtil.showToast("信息已经复制到剪切板");
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap passes the whole POI as a Parcelable under "bean" to MarkerActivity.
                PoiItem poiItem = (PoiItem) adapter.getData().get(position);
                if (poiItem != null) {

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bean", poiItem);
                    JumpClass.page(SearchListActivity.this,MarkerActivity.class,bundle);

                }
            }
        });
    }
    private void  initHttpKey(){
        // When a key request reports success, the same function number is run again through
        // whichFunc, so the search resumes where it stopped.
        keyListener = new OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if(keysuccess){whichFunc( whichFun);}
            }
            @Override
            public void userBack() {
            }
        };
    }


    public void whichFunc( int dex){
        // If the key must be reloaded, the refresh spinner is stopped first and the search is not
        // started; it runs later from the key listener.
        if(RequesterUtil.getInstance().isNeedReloadKey(this)){
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
            RequesterUtil.getInstance().getAvailableKey( this,  dex);
        }else
        switch(dex){
            // Function 1 always starts over from page 1.
            case 1:
                orderList(1);
                break;

        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }




    private void orderList(final int page) {
        // The second argument is the POI type, left empty so every category matches the keyword.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "",provinceName);
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(page);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rcode) {
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setRefreshing(false);
                // From the first answer on, an empty result list lets the empty view show.
                if (adapter.getEmptyView() != null) {
                    adapter.getEmptyView().setVisibility(View.VISIBLE);
                }
                // The current load-more request is closed before the result is checked, so the
                // footer stops spinning even on an error.
                adapter.loadMoreComplete();
                if (rcode == 1000) {
                    ArrayList<PoiItem> poiItems = null;
                    // The POI list is read only when the result carries its query; otherwise it is
                    // treated like a null list and load-more is turned off.
                    if (result != null && result.getQuery() != null) {
                        poiItems = result.getPois();
                    }
                    if (poiItems == null) {

                        adapter.setEnableLoadMore(false);

                    }else {
                        // isHashFull turns load-more on only when a full page of 20 came back, and
                        // off for shorter pages.
                        if(!isHashFull(PAGE_SIZE, adapter, poiItems)){
                        }
                         mCurrentPage=page;

                        // Page 1 replaces the old rows, as after a refresh; later pages are
                        // appended.
                        if(page==1){
                            adapter.setNewData(poiItems);
                        }else{
                            adapter.addData(poiItems);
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
        // The search runs asynchronously, so the lines below run before any result arrives.
        poiSearch.searchPOIAsyn();

        // Refresh is disabled while a later page loads so a pull cannot restart from page 1 at the
        // same time. For page 1, footers and load-more are cleared until the callback decides
        // again.
        if(page>1){
            mSwipeRefreshLayout.setEnabled(false);
        }else{
            adapter.removeAllFooterView();
            adapter.setEnableLoadMore(false);

        }


    }
    /**
     * Reports whether the list holds exactly PageSize items and sets the adapter's load-more to
     * match. For example, 20 items with PageSize 20 give true, while 7 items or null give false.
     */
    public boolean isHashFull(int PageSize, BaseQuickAdapter adapter, ArrayList<PoiItem> invoices) {
        boolean th=false;
        if (invoices != null && invoices.size() == PageSize) {
            adapter.setEnableLoadMore(true);
            th=true;
        } else {
            adapter.setEnableLoadMore(false);
            th=false;
        }

        return th;
    }

    @Override
    public void onLoadMoreRequested() {
        // Starts from mCurrentPage, so after page 2 was shown this asks for page 3.
        orderList(mCurrentPage+1);
    }

    @Override
    public void onRefresh() {
        whichFunc(1);

    }
}
