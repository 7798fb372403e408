/*
 * Lets the customer rate the worker and the platform for one order, each with a star bar, tappable
 * tags and free text. onCreate reads the order id, wires the star listeners and requests the tag
 * catalogue through whichFunc(0). The catalogue response fills the per-star tag lists and draws
 * the tags for index 4. Star changes swap the visible tags, and taps flip the select flag on the
 * shared TabBean objects. Submitting goes through whichFunc(1), and feedBack reads those flags
 * back as comma-joined codes.
 */
package com.mitevia.qcsuser.ui.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.EvaluateWorkerTabAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.EvaluateWorkerModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 评价师傅和平台
 */
@ContentView(R.layout.activity_evaluate_worker)
public class EvaluateWorkerActivity extends SwipeBackActivity {
	/**
	 * Adapters are declared here, but the tag rows are built by hand in setTab instead.
	 */
	private EvaluateWorkerTabAdapter adapter_baiying;
	private EvaluateWorkerTabAdapter adapter_worker;
	@ViewInject(R.id.serverLevel)
	private SimpleRatingBar serverLevel;//服务评价星级
	@ViewInject(R.id.workerLevel)
	private SimpleRatingBar workerLevel;//师傅评价星级
	@ViewInject(R.id.lin_worker)
	private LinearLayout lin_worker;//师傅评价标签
	@ViewInject(R.id.lin_by)
	private LinearLayout lin_by;//平台评价标签
	@ViewInject(R.id.et_worker)
	private EditText et_worker;//师傅评价内容
	@ViewInject(R.id.et_by)
	private EditText et_by;//平台评价内容
	@ViewInject(R.id.font_tip)
	private TextView font_tip;//剩余字数显示

	/**
	 * Three levels from the server response: evaluation target (first is the worker, last is the
	 * platform), then star level, then the tags offered for that level.
	 */
	private List<List<List<EvaluateWorkerModel.TabBean>>> TotalList = new ArrayList<>();
	/**
	 * Worker tag lists per star level, indexed by rating - 1.
	 */
	private List<List<EvaluateWorkerModel.TabBean>> TotalList_worker = new ArrayList<>();
	private List<List<EvaluateWorkerModel.TabBean>> TotalList_by = new ArrayList<>();
	/**
	 * Tags currently shown for the worker. setTab's click handlers and getIds(tabList) both work
	 * on these same TabBean objects, which are also held in TotalList_worker.
	 */
	private List<EvaluateWorkerModel.TabBean> tabList = new ArrayList<>();
	private List<EvaluateWorkerModel.TabBean> tabList_by = new ArrayList<>();
	private String ids;
	private String ids_by;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order id must come from the "bundle" extra under "orderId". Without it the activity
		// finishes before any view wiring or request.
		super.onCreate(savedInstanceState);
		setAppTitle("评价");
		initHttpKey();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			orderId = bundle.getString("orderId", "");
		}
		if (TextUtils.isEmpty(orderId)) {
			finish();
		} else {
			initView();
			whichFunc(0);
		}
	}

	/**
	 * Sent as "orderId" on submit and returned in the result intent.
	 */
	String orderId;

	private void initView() {
		et_worker.addTextChangedListener(watcher);
		serverLevel.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
				// The rating is truncated to int, so 3.5 stars selects tag list index 2.
				int rat = (int) serverLevel.getRating();
				// This guards get(rat - 1): before the catalogue has loaded, TotalList_by is empty
				// and only a rating of 0 passes.
				if (TotalList_by.size() >= rat) {
					ids_by = "";
					tabList_by.clear();
					if (rat == 0) {
						// Zero stars is not allowed and is pushed back to 1. tabList_by stays
						// empty, so setTab then only clears the old tags.
						serverLevel.setRating(1);
					} else {
						tabList_by.addAll(TotalList_by.get(rat - 1));
					}
					Log.i("tagBY++++", rat + "/" + tabList_by.toString());
					// The beans are shared with TotalList_by, so flags from an earlier visit to
					// this star level are cleared here. Otherwise stale selections would be
					// submitted without being shown as selected.
					for (int i = 0; i < tabList_by.size(); i++) {
						tabList_by.get(i).setSelect(false);
					}
					setTab(lin_by, tabList_by);
				}
			}
		});
		workerLevel.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
				int rat = (int) workerLevel.getRating();
				if (TotalList_worker.size() >= rat) {
					ids = "";
					tabList.clear();
					if (rat == 0) {
						workerLevel.setRating(1);
					} else {
						tabList.addAll(TotalList_worker.get(rat - 1));
					}
					for (int i = 0; i < tabList.size(); i++) {
						tabList.get(i).setSelect(false);
					}
					setTab(lin_worker, tabList);
				}
			}
		});
	}

	//动态加载标签
	private void setTab(LinearLayout layout_tab, List<EvaluateWorkerModel.TabBean> list) {

		// The copy is consumed as tags are placed, while `list` keeps every bean so click handlers
		// can still find theirs by code.
		final List<EvaluateWorkerModel.TabBean> list1 = new ArrayList<>();
		list1.addAll(list);
		int rootWidth;
		int tabTextWidth;//标签内部文字宽度
		int tabWidth = 0;//标签宽度
		if (layout_tab != null && layout_tab.getChildCount() > 0) {
			layout_tab.removeAllViews();
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// If the container has not been laid out yet this is 0, so every tag lands on its own row.
		rootWidth = layout_tab.getMeasuredWidth();

		// Each pass builds one row. Adding a row and doing j -= 1 keeps the bound ahead of j, so
		// the loop only ends at the break when list1 is empty.
		for (int j = 0; j <= layout_tab.getChildCount(); j++) {
			final View rootView = LayoutInflater.from(this).inflate(R.layout.layout_linearlayout, layout_tab, false);
			final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
			tabWidth = 0;
			if (list1.size() < 1) {
				break;
			}
			// i stays 0: every placed tag is removed, so the next tag is always taken from the
			// front of list1.
			for (int i = 0; i < list1.size(); ) {
				final View textview = LayoutInflater.from(this).inflate(R.layout.item_pingjia_tab, layout, false);
				final TextView tv = (TextView) textview.findViewById(R.id.tv_tab);
				tv.setText(list1.get(i).getName());
				textview.setTag(R.id.tag_isSelect, "0");
				textview.setTag(R.id.tag_code, list1.get(i).getCode());
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Selection state lives in the view tag as the strings "1"/"0" and is
						// mirrored onto every bean in `list` with the same code.
						if ("1".equals(textview.getTag(R.id.tag_isSelect).toString())) {
							textview.setTag(R.id.tag_isSelect, "0");
							tv.setBackgroundResource(R.drawable.bg_item_pingjia_tab_unselect);
							tv.setTextColor(Color.parseColor("#463c4b"));
							for (int j = 0; j < list.size(); j++) {
								if (list.get(j).getCode().equals(textview.getTag(R.id.tag_code).toString())) {
									list.get(j).setSelect(false);
								}
							}
						} else {
							textview.setTag(R.id.tag_isSelect, "1");
							tv.setBackgroundResource(R.drawable.bg_item_pingjia_tab_select);
							tv.setTextColor(Color.parseColor("#ffffff"));
							for (int j = 0; j < list.size(); j++) {
								if (list.get(j).getCode().equals(textview.getTag(R.id.tag_code).toString())) {
									list.get(j).setSelect(true);
								}
							}
						}
					}
				});
				TextPaint paint = tv.getPaint();
				//标签内部文字的宽度
				tabTextWidth = (int) paint.measureText(list1.get(i).getName());
				//计算所有标签宽度
				tabWidth += tabTextWidth;
				// Horizontal padding is counted twice per tag, which leaves room for margins.
				// Example: text 60 px, padding 10+10 gives 100 px, so with rootWidth 300 the third
				// such tag (300) still fits and the fourth opens a new row.
				tabWidth += (textview.getPaddingLeft() + textview.getPaddingRight()) * 2;

				// When the tag does not fit, the current row is closed without it. The tag stays
				// in list1 and starts the next row. A tag alone on its row stays there (the row may
				// be narrower than the tag, or not measured yet).
				if (tabWidth > rootWidth && layout.getChildCount() > 0) {//超过一行了
					layout_tab.addView(rootView);
					j -= 1;
					break;

				} else {
					layout.addView(textview);
					list1.remove(i);
					if (list1.size() > 0) {
						i--;
						i++;
					} else {
						layout_tab.addView(rootView);
						j -= 1;
						break;
					}
				}
			}
		}

	}

	private void initHttpKey() {
		// Once a fresh key is loaded, the same request index is replayed through whichFunc. On
		// failure nothing is retried.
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
	 * 根据位置调用方法
	 * <p/>
	 * 0.加载评价标签 1.提交评价
	 */
	public void whichFunc(int dex) {
		// Requests run only when the stored key is usable. Otherwise the key is fetched first and
		// the listener from initHttpKey calls back with the same dex.
		if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
			RequesterUtil.getInstance().getAvailableKey(this, dex);
		} else {
			switch (dex) {
				case 0:
					getCustomerEvaluateWorker();//加载评价相关标签
					break;
				case 1:
					feedBack();//提交反馈
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 加载评价相关标签
	 */
	private void getCustomerEvaluateWorker() {
		// The catalogue request sends an empty parameter map; the key and headers are added by
		// RequesterUtil.
		HashMap<String, String> parameter = new HashMap<>();
		RequesterUtil.getInstance().getHead();
		try {
			StringEntity entity = new StringEntity(
					RequesterUtil.getInstance().encodeParameter(parameter));
			entity.setChunked(true);
			RequesterUtil.getInstance().addHttpHeader(
					RequesterUtil.getInstance().client);
			RequesterUtil.getInstance().client.post(this,
					"https://api.example/customer/customerEvaluateWorker.do", entity, "text/json",
					customerEvaluateWorkerHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AsyncHttpResponseHandler customerEvaluateWorkerHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String result) {
			// The response body is decoded into a ResponseMessage. Business failure shows the
			// server's message and leaves all tag lists untouched.
			ResponseMessage responseMessage = responseObject(false, result, headers, 1);
			boolean isSuccess = RequesterUtil.getInstance().isBusinessSuccess(responseMessage);
			if (!isSuccess) {
				ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
			} else {
				//一级目录 评价对象
				//二级目录 星级
				//三级目录 评价标签
				EvaluateWorkerModel ad = new EvaluateWorkerModel();

				Object object = responseMessage.getData();
				String str = RequesterUtil.getInstance().gson.toJson(object);
				if (str == null || str.equalsIgnoreCase("null")) {
					return;
				}
				Log.i("Ad+++++++++", str);
				Gson gson2 = new Gson();

				// The data is re-wrapped as {"data": …} so Gson can fill EvaluateWorkerModel's
				// data field from the bare array.
				String test = "{\"data\":" + str + "}";

				EvaluateWorkerModel baseModel = gson2.fromJson(test, EvaluateWorkerModel.class);

				if (!baseModel.getData().isEmpty()) {
					TotalList.addAll(baseModel.getData());
				}
				if (TotalList.size() > 0) {
					//第一项是师傅
					if (TotalList.get(0).size() > 0) {
						TotalList_worker.clear();
						TotalList_worker.addAll(TotalList.get(0));
						// Index 4 is the list a 5-star rating maps to through rat - 1, so the tags
						// for five stars are drawn on load.
						if (TotalList_worker.size() > 4) {
							tabList.addAll(TotalList_worker.get(4));
							setTab(lin_worker, tabList);
						}
					}
					//最后一项是平台
					if (TotalList.get(TotalList.size() - 1).size() > 0) {
						TotalList_by.clear();
						TotalList_by.addAll(TotalList.get(TotalList.size() - 1));
						if (TotalList_by.size() > 4) {
							tabList_by.addAll(TotalList_by.get(4));
							setTab(lin_by, tabList_by);

						}
					}

				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String result,
							  Throwable throwable) {
			ToastUtil.showToast(result);
		}

		@Override
		public void onCancel() {
			super.onCancel();
		}

		@Override
		public void onStart() {
			super.onStart();
			showLoading("提交...");
		}

		@Override
		public void onFinish() {
			super.onFinish();
			hideLoading();
		}
	};

	/**
	 * 监听输入字数
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Shows the characters left out of 100 for the worker text only. For example, 30 typed
			// characters show "70"; past 100 it goes negative.
			font_tip.setText(100 - s.length() + "");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 提交评价
	 */
	@Event(R.id.submit)
	private void submitInfo(View v) {
		whichFunc(1);
	}

	private void feedBack() {

		int serverLevelRating = (int) serverLevel.getRating();
		int workerLevelRating = (int) workerLevel.getRating();
		HashMap<String, String> parameter = new HashMap<>();
		// Text is required for worker ratings of 3 or less. For example, 3 stars with an empty box
		// shows a toast and sends nothing; 4 stars with an empty box is sent without "content".
		if (workerLevelRating <= 3 && TextUtils.isEmpty(et_worker.getText())) {
			ToastUtil.showToast("请输入对师傅的想法");
			return;
		}
		if (!TextUtils.isEmpty(et_worker.getText())) {
			parameter.put("content", et_worker.getText().toString());
		}
		if (!TextUtils.isEmpty(et_by.getText())) {
			parameter.put("contentV", et_by.getText().toString());
		}
		parameter.put("workerLevel", String.valueOf(workerLevelRating));
		// The codes come from the select flags on the beans, not from the views.
		String ids = getIds(tabList);
		parameter.put("evaluateStr", ids);
		// The "V" keys carry the platform rating, text and tag codes.
		parameter.put("workerLevelV", String.valueOf(serverLevelRating));
		String ids_by = getIds(tabList_by);
		parameter.put("evaluateStrV", ids_by);
		parameter.put("orderId", orderId);
		Logger.i("par++++", parameter.toString());

		RequesterUtil.getInstance().getHead();
		try {
			StringEntity entity = new StringEntity(
					RequesterUtil.getInstance().encodeParameter(parameter));
			entity.setChunked(true);
			RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
			RequesterUtil.getInstance().client.post(this,
					"https://api.example/customer/evaluate.do", entity, "text/json",
					feedBackHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AsyncHttpResponseHandler feedBackHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String result) {
			ResponseMessage responseMessage = responseObject(false, result, headers, 1);
			boolean isSuccess = RequesterUtil.getInstance().isBusinessSuccess(responseMessage);
			if (!isSuccess) {
				ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
			} else {
				// On success the order id goes back to the caller with RESULT_OK.
				ToastUtil.showToast("感谢您对师傅的工作给予的评价!");
				Intent intent = new Intent();
				intent.putExtra("orderId", orderId);
				setResult(RESULT_OK, intent);
				finish();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String result,
							  Throwable throwable) {
			ToastUtil.showToast(result);
		}

		@Override
		public void onCancel() {
			super.onCancel();
		}

		@Override
		public void onStart() {
			super.onStart();
			showLoading("提交...");
		}

		@Override
		public void onFinish() {
			super.onFinish();
			hideLoading();
		}
	};

	private String getIds(List<EvaluateWorkerModel.TabBean> list) {
		String id;
		StringBuffer sb = new StringBuffer();
		// Joins the codes of selected beans with commas and trims the trailing comma. Example:
		// selected A and C gives "A,C"; nothing selected gives "".
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelect()) {
				sb.append(list.get(i).getCode() + ",");
			}
		}
		id = sb.toString();
		if (id.contains(",")) {
			id = id.substring(0, id.length() - 1);
		}
		return id;
	}

	@Nullable
	private String getIds(LinearLayout linearLayout) {
		String id = null;
		StringBuffer sb = new StringBuffer();
		if (linearLayout.getChildCount() > 0) {

			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				if (linearLayout.getChildAt(i) != null) {
					if ("1".equals(linearLayout.getChildAt(i).getTag(R.id.tag_isSelect).toString())) {
						if (linearLayout.getChildAt(i).getTag(R.id.tag_code) != null) {
							sb.append(linearLayout.getChildAt(i).getTag(R.id.tag_code).toString() + ",");
						}
					}
				}
			}
			id = sb.toString();
			Log.i("tagId++++", id);
			if (id.contains(",")) {
				id = id.substring(0, id.length() - 1);
			}
		}
		return id;
	}
}
