/*
 * Shows a paged list of top-up invoice records with pull-to-refresh and load-more. onCreate
 * installs the key listener, builds the adapter, then calls onRefresh, which goes through
 * whichFunc. whichFunc either asks RequesterUtil for a new key or posts a request for page 1.
 * Later pages come from onLoadMoreRequested, which calls orderList directly without the key check.
 * mCurrentPage only moves forward when a page response with invoices arrives, so a failed page is
 * requested again on the next load-more.
 */
package com.mitevia.qcsuser.ui.recharge.record;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.InvoiceRecordAdapter;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.InvoiceStatus;
import com.mitevia.qcsuser.model.InvoiceStatusModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.invoice.InvoiceStatusDetailsActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *充值发票记录
 */
@ContentView(R.layout.uc_invoicestatus_list)
public class InvoiceRecordActivity extends SwipeBackActivity
        implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;

    private static final int PAGE_SIZE = 10;

    /**
     * Last page that loaded with data. It is 0 before any response, so a load-more made then would
     * ask for page 1.
     */
    private int mCurrentPage = 0;
    
    InvoiceRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initHttpKey();

        initAdapter();

        onRefresh();

		setAppTitle("开票记录");
    }

    private void initAdapter() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        rv_list.setLayoutManager(new LinearLayoutManager(this));

       // Starts with an empty list. Rows come only from setNewData (page 1) or addData (later
       // pages) in orderList.
       adapter = new InvoiceRecordAdapter(R.layout.uc_invooice_record_item, new ArrayList());
        adapter.openLoadAnimation(1);
        adapter.setOnLoadMoreListener(this);

        View notDataView = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        adapter.setEmptyView(notDataView);

        rv_list.setAdapter(adapter);
        // The empty view stays hidden until the first request finishes. onFinish then makes it
        // visible, so it can show only after a response or a failure.
        if(adapter.getEmptyView()!=null)
        adapter.getEmptyView().setVisibility(View.GONE);
        
       rv_list.addOnItemTouchListener(new  OnItemClickListener(){

			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
			}

			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
		    	// The callback's own adapter parameter hides the field, so the activity's adapter
		    	// is named explicitly. The clicked record's id and a fixed type label are passed
		    	// to the status details screen.
		    	InvoiceStatus e=InvoiceRecordActivity.this.adapter.getData().get(position);
		    	Bundle bundle=new Bundle();
		    	bundle.putString("id", e.id);
		    	bundle.putString("type", "充值记录");
		    	JumpClass.page(InvoiceRecordActivity.this, InvoiceStatusDetailsActivity.class, bundle);
			}
    	   
    });

    }



    /**
     * 初始化
     */
    private void initHttpKey(){
        // On a successful key load, loadKeyResult sends the code it receives back into whichFunc,
        // so the request that needed the key runs again. userBack does nothing here.
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess , int whichFun) {
                if(keysuccess){
                    whichFunc(whichFun);
                }
            }
            @Override
            public void userBack() {
            }
        };
    }

    /**
     * 访问服务器
     */
    public void whichFunc(int dex) {
        //判断是否需要重新获取key
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            // Clears any refresh spinner before fetching a key, because no list request is sent on
            // this path.
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1: {
                    // Code 1 is the only request this screen makes, and it always restarts at page
                    // 1.
                    orderList(1);
                }
			default:
				break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //请求开票记录列表
    private void orderList(final int page) {
		 // Only the page number is sent. The body is whatever RequesterUtil.encodeParameter makes
		 // of this map.
		 HashMap<String, String> parameter = new HashMap<String, String>();
		 parameter.put("currentPage", String.valueOf(page));
		 
        //加入头部
        RequesterUtil.getInstance().getHead();
        //encodeParameter参数

        StringEntity entity;
        try {
            entity = new StringEntity(  RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(
            		RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(InvoiceRecordActivity.this,
                    "https://api.example/customerInvoice/topUpMakeInvoiceRecord.do", entity,
                    "text/json", new TextHttpResponseHandler() {
                
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                String responseString) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            // The last argument is 1 for the first page and -1 for any later page.
                            ResponseMessage responseMessage = responseObject(
                                    false, responseString, headers,
                                    page==1?1:-1);
                            // A business-level failure shows the server's message as a toast. The
                            // list and mCurrentPage are left as they were.
                            if (!RequesterUtil.getInstance()
                                    .isBusinessSuccess(responseMessage)) {
                                     ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                            } else {
                            	InvoiceStatusModel baseModel = new InvoiceStatusModel();
                                Object obj = responseMessage.getData();
                                // The data object is turned back into JSON text so
                                // InvoiceStatusModel can parse it. A JSON null data value gives
                                // the string "null" and is skipped.
                                String str = RequesterUtil.getInstance().gson.toJson(obj);
                                if (str != null
                                        && !str.equalsIgnoreCase("null")) {
                                    baseModel = baseModel.fromJson(str);
                                    if (baseModel.isJsonOk && baseModel != null && baseModel.invoices != null) {
                                        if (!baseModel.isHashFull(PAGE_SIZE, InvoiceRecordActivity.this.adapter)){//如果小于10条;

                                        };
                                        // Example: after page 1 succeeds, mCurrentPage is 1, so
                                        // the next load-more asks for page 2. If page 2 then
                                        // fails, it stays 1 and page 2 is asked for again.
                                        mCurrentPage = page;
                                        if (page == 1) {
                                            InvoiceRecordActivity.this.adapter.setNewData(baseModel.invoices);
                                        } else {
                                            InvoiceRecordActivity.this.adapter.addData(baseModel.invoices);
                                        }
                                    } else {
                                        // A parse failure or a missing invoice list turns
                                        // load-more off. Only a new page-1 request clears the
                                        // footers and starts over.
                                        InvoiceRecordActivity.this.adapter.setEnableLoadMore(false);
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
                        public void onFailure(int statusCode,
                                Header[] headers, String responseString,
                                Throwable throwable) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // While a later page loads, pull-to-refresh is disabled so a refresh
                            // cannot start during the append. A page-1 request removes footers and
                            // turns load-more off before the new data arrives.
                            if (page > 1) {
                                mSwipeRefreshLayout.setEnabled(false);
                            } else {
                            	InvoiceRecordActivity.this.adapter.removeAllFooterView();
                            	InvoiceRecordActivity.this.adapter.setEnableLoadMore(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after success or failure. It re-enables the swipe layout,
                            // reveals the empty view slot, and ends the adapter's load-more state
                            // so another load-more can start.
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            if(adapter.getEmptyView()!=null)
                            InvoiceRecordActivity.this.adapter.getEmptyView().setVisibility(View.VISIBLE);
                            InvoiceRecordActivity.this.adapter.loadMoreComplete();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   

    @Override
    public void onLoadMoreRequested() {
    	// Asks for the page after the last one that loaded. The doubled semicolon is just an empty
    	// statement.
    	orderList(mCurrentPage + 1);;
    }

    @Override
    public void onRefresh() {
        // Used both for the first load in onCreate and for the swipe gesture. Either way the list
        // reloads from page 1.
        this.whichFunc(1);

    }
}
