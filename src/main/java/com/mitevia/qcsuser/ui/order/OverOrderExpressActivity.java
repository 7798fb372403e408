/*
 * Shows the shipment tracking timeline for one express record whose id arrives in the intent's
 * "bundle" extra. onCreate sets up the key listener and the list, then calls onRefresh, which goes
 * through whichFunc(1). whichFunc either asks RequesterUtil for a new key or posts the tracking
 * query. A successful reply is parsed into an Express, its traces are sorted newest first and the
 * first and last are flagged, then setupView fills the adapter and header. Every request callback
 * stops the swipe spinner so the user can pull to refresh again.
 */
package com.mitevia.qcsuser.ui.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.ExpressAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.Express;
import com.mitevia.qcsuser.model.SkillModel;
import com.mitevia.qcsuser.model.Traces;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.order_express_list)
public class OverOrderExpressActivity extends SwipeBackActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	@ViewInject(R.id.swipeLayout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.rv_list)
	private RecyclerView rv_list;
	/**
	 * Express id read from the bundle and sent as "expressId"; onCreate finishes the activity when
	 * it is empty, so the request methods can rely on it being set.
	 */
	String id;
	ExpressAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle == null) {
			finish();
		} else {
			id = bundle.getString("id");
			if (TextUtils.isEmpty(id)) {
				finish();
			} else {
				// The adapter and swipe layout must be set up before onRefresh, because the
				// request callbacks call methods on mSwipeRefreshLayout and adapter.
				initHttpKey();
				initAdapter();
				onRefresh();
				setAppTitle("物流跟踪");
			}
		}
	}

	private void initAdapter() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
		
		rv_list.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ExpressAdapter(R.layout.express_order_item,
				new ArrayList<Traces>());
		adapter.openLoadAnimation(1);
		View emptyView = LayoutInflater.from(OverOrderExpressActivity.this)
				.inflate(R.layout.collection_empty_view,
						(ViewGroup) rv_list.getParent(), false);

		adapter.setEmptyView(emptyView);

		rv_list.setAdapter(adapter);

		// The empty view stays hidden until the first request finishes, when onFinish makes it
		// visible.
		if (adapter.getEmptyView() != null) {
			adapter.getEmptyView().setVisibility(View.GONE);
		}

		rv_list.addOnItemTouchListener(new OnItemClickListener() {

			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view,
					int position) {
			}

			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view,
					int position) {
			}
		});
	}
	/**
	 * Rebuilds the list header from a parsed Express: waybill number, carrier name, remarks, state
	 * text and carrier logo; a null model gets the no-traces header layout instead.
	 */
	private void initHeadFoot(Express mydata){
		if (adapter != null) {
			// Clears earlier headers so that repeated refreshes never stack several headers above
			// the list.
			adapter.removeAllHeaderView();
			if(mydata != null){
				View headview = LayoutInflater.from(this).inflate(
						R.layout.order_express_top,
						(ViewGroup) rv_list.getParent(), false);
				ImageView im_state = (ImageView) headview.findViewById(R.id.ShipperCode);
				TextView tv_state = (TextView) headview.findViewById(R.id.State);
				TextView tv_code = (TextView) headview.findViewById(R.id.OrderCode);
				TextView tv_shipperName = (TextView) headview.findViewById(R.id.ShipperName);
				TextView tv_remarks = (TextView) headview.findViewById(R.id.remarks);
				if(mydata != null){
					tv_state.setText(mydata.State);
					tv_code.setText("运单编号:  "+(TextUtils.isEmpty(mydata.LogisticCode) ? "" : mydata.LogisticCode));
					tv_shipperName.setText("承运公司:  "+(TextUtils.isEmpty(mydata.ShipperName) ? "" : mydata.ShipperName));
					tv_remarks.setText("备注:  "+(TextUtils.isEmpty(mydata.remarks) ? "" : mydata.remarks));
					// A result of 0 means no logo matched the shipper code, so the layout's
					// default image is kept.
					int resid = SkillModel.getExpressImage(mydata.ShipperCode);
					if(resid != 0){
						im_state.setImageResource(resid);
					}
				}
				adapter.addHeaderView(headview);
			}else{
				View headview = LayoutInflater.from(this).inflate(
						R.layout.invoice_detail_toptracesno,
						(ViewGroup) rv_list.getParent(), false);
				adapter.addHeaderView(headview);
			}
		}
	}
	private void initHttpKey() {
		// When a key load succeeds, the same function id is run again through whichFunc; userBack
		// does nothing.
		keyListener = new BaseActivity.OnHttpKeyListener() {
			@Override
			public void loadKeyResult(boolean isSuccess, int funcId) {
				if (isSuccess) {
					whichFunc(funcId);
				}
			}

			@Override
			public void userBack() {
			}
		};
	}

	/**
	 * 表示 点什么 执行什么
	 * 
	 * @param func
	 */
	public void whichFunc(int func) {
		// If a new key is needed, the spinner is stopped, the key request is given the function
		// id, and the query is not sent on this call.
		if (RequesterUtil.getInstance().isNeedReloadKey(
				OverOrderExpressActivity.this)) {
			mSwipeRefreshLayout.setEnabled(true);
			mSwipeRefreshLayout.setRefreshing(false);
			RequesterUtil.getInstance().getAvailableKey(
					OverOrderExpressActivity.this, func);
			return;
		}
		// Only id 1, the tracking query, is handled; other ids do nothing.
		switch (func) {
		case 1:
			invoiceRecordDetail();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Posts the express id, encoded by RequesterUtil, as a chunked text/json body. An exception
	 * while building the body is printed and nothing is posted.
	 */
	private void invoiceRecordDetail() {

		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("expressId", id);
		RequesterUtil.getInstance().getHead();
		try {
			StringEntity stringentityparam = new StringEntity(
					RequesterUtil.getInstance().encodeParameter(parameter));
			stringentityparam.setChunked(true);

			RequesterUtil.getInstance().addHttpHeader(
					RequesterUtil.getInstance().client);
			RequesterUtil.getInstance().client.post(OverOrderExpressActivity.this,
					"https://api.example/constants/queryExpress.do", stringentityparam,
					"text/json", new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							mSwipeRefreshLayout.setEnabled(true);
							mSwipeRefreshLayout.setRefreshing(false);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							mSwipeRefreshLayout.setEnabled(true);
							mSwipeRefreshLayout.setRefreshing(false);
							// A reply that is not a business success only shows its message as a
							// toast; the list keeps its current data.
							ResponseMessage response = responseObject(false,
									responseString, headers, 1);
							if (!RequesterUtil.getInstance()
									.isBusinessSuccess(response)) {
								ToastUtil.showToast(RequesterUtil
										.getInstance().getResponseMessage(
												response));
							} else {
								Express model = new Express();
								Object object = response.getData();

								// The data object is written back to JSON and parsed by
								// Express.fromJson; Gson writes a null object as the text "null",
								// so the check skips replies that carry no data.
								String temp = RequesterUtil.getInstance().gson
										.toJson(object);
								if (temp != null
										&& !temp.equalsIgnoreCase("null")) {
									model = (Express) model.fromJson(temp);
									if (model.isJsonOk && model != null) {
										// An empty trace list is replaced by one placeholder
										// flagged isEmpty, so the adapter always gets at least one
										// row.
										if(model.Traces == null || model.Traces.isEmpty()){
											model.Traces = new ArrayList<Traces>();
											Traces traces = new Traces();
											traces.isEmpty = true;
											model.Traces.add(traces);
										}
										// newest trace first
										Collections.sort(model.Traces,
												new Comparator<Traces>() {
													@Override
													public int compare(
															Traces o1,
															Traces o2) {
														// A trace with an empty AcceptTime compares equal to
														// anything. Otherwise the order is descending: with
														// o1 "A" and o2 "B" the result is positive, so "B"
														// sorts first.
														return (TextUtils
																.isEmpty(o1.AcceptTime)||TextUtils.isEmpty(o2.AcceptTime)) ? 0
																: o2.AcceptTime
																		.compareTo(o1.AcceptTime);
													}
												});
										// Marks the first row with 1 and the last with 2 only when
										// there are two or more rows; a single row, including the
										// placeholder, keeps its default flag.
										if(model.Traces.size() > 1){
											model.Traces.get(0).firstlast = 1;
											model.Traces.get(model.Traces.size()-1).firstlast = 2;
										}
										setupView(model);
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
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish runs after either success or failure, so the spinner is
							// always reset here and the empty view becomes visible.
							mSwipeRefreshLayout.setEnabled(true);
							mSwipeRefreshLayout.setRefreshing(false);
							if (adapter.getEmptyView() != null) {
								adapter.getEmptyView().setVisibility(View.VISIBLE);
							}
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupView(Express model) {
		if (model != null && model.Traces != null) {
			// Swaps in the new trace list before rebuilding the header, which replaces any earlier
			// one.
			adapter.setNewData(model.Traces);
			initHeadFoot(model);
		}
	}

	@Override
	public void onRefresh() {
		// A pull to refresh and the first load both go through whichFunc with id 1, so each passes
		// the key check first.
		whichFunc(1);
	}
}
