/*
 * Shows the repair content recorded for one order in a read-only list. onCreate builds the list
 * view and adapter, reads orderId from the intent, and starts the load with request code 2.
 * whichFunc either defers to a key reload or calls getData, which posts the order id. getData then
 * appends the returned RepairsContent items to the list the adapter displays and tells the adapter
 * to redraw.
 */
package com.mitevia.qcsuser.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.release.adapter.BaoXiuContentAdapter;
import com.mitevia.qcsuser.ui.release.model.RepairsContent;
import com.mitevia.qcsuser.ui.release.model.RepairsContentListModel;
import com.mitevia.qcsuser.ui.release.model.UnitModel;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 查看订单的报修内容
 */

public class OrderRepairsContentActivity extends BaseActivity{

	private ListView lv;
	private BaoXiuContentAdapter  baoXiuAdapter;
	/**
	 * Same instance handed to BaoXiuContentAdapter in initView, so items added to it appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<RepairsContent> list=new ArrayList<>();
	private List<String> units=new ArrayList<>();
	private TextView tv_add,tv_confirm;
	private LinearLayout ll_bottom;
	private  int tag=0;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bao_xiu_content);
		setAppTitle("报修内容");
		initHttpKey();
		initTitle();
		initView();
		// initView has already run, so baoXiuAdapter exists by the time the success handler
		// started by whichFunc(2) uses it.
		orderId=getIntent().getStringExtra("orderId");
		whichFunc(2);
	}


	/**
	 * loadKeyResult re-runs whichFunc with the code it receives after a successful key load, so a
	 * load deferred for a key resumes; on failure nothing is retried.
	 */
	private void initHttpKey() {
		keyListener = new OnHttpKeyListener() {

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
	 * Only code 2 triggers getData. When RequesterUtil reports that a key reload is needed, the
	 * code is passed to getAvailableKey instead.
	 */
	public void whichFunc(int dex) {
		if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
			RequesterUtil.getInstance().getAvailableKey(this, dex);
		} else {
			switch (dex) {
				case 2:
					getData();
					break;
				default:
					break;
			}
		}
	}


	// 获取订单的报修内容
	private void getData() {
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("orderId", orderId);
		RequesterUtil.getInstance().getHead();
		try {
			StringEntity entity = new StringEntity(RequesterUtil
					.getInstance().encodeParameter(parameter));
			entity.setChunked(true);
			RequesterUtil.getInstance().addHttpHeader(
					RequesterUtil.getInstance().client);
			RequesterUtil.getInstance().client.post(this, "https://api.example/orderDetails/getOrderRepairsContentData.do",
					entity, "text/json", new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] header,
											  String responseString, Throwable throwable) {
							// A transport failure only shows a toast, and the list stays as it
							// was.
							ToastUtil.showToast("获取报修内容失败");
						}

						@Override
						public void onSuccess(int statusCode, Header[] header,
											  String responseString) {

							ResponseMessage message = responseObject(false,
									responseString, header, 1);
							if (!RequesterUtil.getInstance().isBusinessSuccess(
									message)) {
								ToastUtil.showToast(RequesterUtil.getInstance()
										.getResponseMessage(message));
							} else {
								Object obj = message.getData();

								// Data is re-serialized so it can be wrapped for parsing below. A
								// null data field becomes the text "null" and is skipped.
								String sh = RequesterUtil.getInstance().gson
										.toJson(obj);

								if (sh != null
										&& !sh.equalsIgnoreCase("null")) {

									Gson gson = new Gson();
									// Wrapping the array as {"data": ...} lets Gson map it onto
									// RepairsContentListModel's data field; for example,
									// [{...},{...}] becomes {"data":[{...},{...}]}.
									RepairsContentListModel baseModel = gson.fromJson("{\"data\":" + sh
													+ "}",
											RepairsContentListModel.class);

									if (baseModel != null
											&& baseModel != null
											&& baseModel.getData() != null
											&& baseModel.getData().size() > 0) {

										// Items are appended to whatever list already holds. An
										// empty or missing data array changes nothing, and the
										// adapter is not notified.
										list.addAll(baseModel.getData());
										baoXiuAdapter.notifyDataSetChanged();

									}

								}
							}

						}

						@Override
						public void onCancel() {
							super.onCancel();
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							super.onFinish();

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getUnit() {
		HashMap<String, String> parameter = new HashMap<String, String>();
		RequesterUtil.getInstance().getHead();
		try {
			StringEntity entity = new StringEntity(RequesterUtil
					.getInstance().encodeParameter(parameter));
			entity.setChunked(true);
			RequesterUtil.getInstance().addHttpHeader(
					RequesterUtil.getInstance().client);
			RequesterUtil.getInstance().client.post(this, "https://api.example/constants/getUnitConfig.do",
					entity, "text/json", new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] header,
											  String responseString, Throwable throwable) {

						}

						@Override
						public void onSuccess(int statusCode, Header[] header,
											  String responseString) {

							ResponseMessage message = responseObject(false,
									responseString, header, 1);
							if (!RequesterUtil.getInstance().isBusinessSuccess(
									message)) {
								ToastUtil.showToast(RequesterUtil.getInstance()
										.getResponseMessage(message));
							} else {
								Object obj = message.getData();

								String sh = RequesterUtil.getInstance().gson
										.toJson(obj);

								if (sh != null
										&& !sh.equalsIgnoreCase("null")) {

									Gson gson = new Gson();
									UnitModel baseModel = gson.fromJson("{\"data\":" + sh
													+ "}",
											UnitModel.class);

									if (baseModel != null
											&& baseModel != null
											&& baseModel.getData() != null
											&& baseModel.getData().size() > 0) {


										units.clear();
										units.addAll(baseModel.getData());
									}

								}
							}

						}

						@Override
						public void onCancel() {
							super.onCancel();
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override

						public void onFinish() {
							super.onFinish();

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {

		lv=(ListView)findViewById(R.id.lv);
		ll_bottom=(LinearLayout) findViewById(R.id.ll_bottom);
		// The bottom bar is hidden, so only the list of existing content is shown.
		ll_bottom.setVisibility(View.GONE);
		baoXiuAdapter=new BaoXiuContentAdapter(this,list);
		lv.setAdapter(baoXiuAdapter);


	}

}
