/*
 * Asks whether damaged parts or leftover material will be mailed back, and to which address.
 * onCreate prefills from a SendComponentJson passed as "bean" and selects the yes or no option.
 * With no bean it selects no and fetches a default return address through whichFunc(1). whichFunc
 * either requests a key from RequesterUtil, and the listener from initHttpKey re-enters whichFunc
 * with the index it is given, or it queries the address directly. The choice is kept as a tag on
 * the HaME icon. submit reads that tag, checks the address fields only when mailing, and returns a
 * fresh SendComponentJson. The change button opens MailAddressActivity with request code 2, and
 * its result overwrites the shown address.
 */
package com.mitevia.qcsuser.ui.release.editnext;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.RegexUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.MailAddress;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.invoice.MailAddressActivity;
import com.mitevia.qcsuser.ui.release.SendComponentJson;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 填写配件发货 信息 是否需要业主回寄
 * 
 * 
 */
@ContentView(R.layout.release_me_parts)
public class PartsEmailCallActivity extends SwipeBackActivity {

	@ViewInject(R.id.NoMEText)
	private TextView NoMEText;
	@ViewInject(R.id.HaMEText)
	private TextView HaMEText;
	@ViewInject(R.id.NoME)
	private ImageView NoME;
	@ViewInject(R.id.HaME)
	private ImageView HaME;
	@ViewInject(R.id.HaMEView)
	private View HaMEView;
	@ViewInject(R.id.NoMEView)
	private View NoMEView;
	@ViewInject(R.id.tv_change)
	private TextView tv_change;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.layout_address)
	private LinearLayout layout_address;
	@ViewInject(R.id.layout_post_location)
	RelativeLayout layout_post_location;// 收货地址布局

	/**
	 * Read from the bundle. When it equals "new", submit returns result code 13 instead of
	 * RESULT_OK.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAppTitle("坏件/剩余物料是否寄回");
		// The key listener must exist before whichFunc below can take the key-reload path.
		initHttpKey();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			SendComponentJson jscj = (SendComponentJson) bundle.getSerializable("bean");
			type=bundle.getString("type");
			if (jscj != null) {
				// Null or empty bean fields become "" so the all-empty check below works on real
				// text.
				tv_address.setText(TextUtils.isEmpty(jscj.address) ? "" : jscj.address);
				tv_name.setText(TextUtils.isEmpty(jscj.linkman) ? "" : jscj.linkman);
				tv_phone.setText(TextUtils.isEmpty(jscj.linkman_tel) ? "" : jscj.linkman_tel);
				// The address block is hidden only when all three fields are empty, and shown if
				// any one has text.
				if(TextUtils.isEmpty(tv_address.getText()) && TextUtils.isEmpty(tv_name.getText()) && TextUtils.isEmpty(tv_phone.getText())){
					layout_address.setVisibility(View.GONE);
				}else{
					layout_address.setVisibility(View.VISIBLE);
				}
				// isMail 1 selects yes; any other value selects no.
				if (jscj.isMail == 1) {
					checkME(HaMEView);
				} else {
					checkME(NoMEView);
				}
			} else { // 没有值的情况下 接口获取默认地址
				// With no bean, no is selected and a default address is fetched; the fetch does
				// not change the selection.
				checkME(NoMEView);
				whichFunc(1);
			}
		} else {
			checkME(NoMEView);
			whichFunc(1);
		}
	};

	/**
	 * 获得密钥
	 */
	private void initHttpKey() {
		// Stores the listener in keyListener. On keysuccess it runs the same request index again.
		keyListener = new BaseActivity.OnHttpKeyListener() {

			@Override
			public void userBack() {

			}

			@Override
			public void loadKeyResult(boolean keysuccess, int whichFun) {
				// A failed key load does nothing: no retry and no message.
				if (keysuccess) {
					PartsEmailCallActivity.this.whichFunc(whichFun);
				}
			}
		};
	}

	/**
	 * 获取默认回寄地址
	 */
	public void whichFunc(int dex) {
		// When a key is needed, the request is deferred and dex goes to getAvailableKey so the
		// listener can route back. Only index 1 leads to a request; any other index does nothing.
		if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
			RequesterUtil.getInstance().getAvailableKey(this, dex);
		} else {
			switch (dex) {
			case 1:
				// 获取默认回寄地址
				queryEmailAddress();
				break;

			default:
				break;
			}
		}
	}
	/**
	 * 获取默认回寄地址
	 */
	private void queryEmailAddress() {
		HashMap<String, String> parameter = new HashMap<String, String>();
		// The body carries only type=3, encoded by RequesterUtil into the entity.
		parameter.put("type", "3");
		RequesterUtil.getInstance().getHead();
		try {
			StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
			entity.setChunked(true);
			RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
			// TextHttpResponseHandler callbacks run on the thread that created the handler, here
			// the main thread, so the views are set directly inside them.
			RequesterUtil.getInstance().client.post(this, "https://api.example/customer/queryReceivingReport.do", entity, "text/json",
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							// The loading indicator spans from onStart to onFinish, which runs
							// after both success and failure.
							showLoading("加载数据...");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							hideLoading();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							ResponseMessage responseMessage = responseObject(false, responseString, headers, 2);
							if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
								ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
							} else {
								Object data = responseMessage.getData();
								// The data object is turned back into JSON with gson and parsed as
								// a JSONObject. Null data serializes to "null", which the check
								// below skips.
								String priceStr = RequesterUtil.getInstance().gson.toJson(data);
								if (priceStr != null && !priceStr.equalsIgnoreCase("null")) {
									LogUtil.i(priceStr);
									JSONObject temObject = DataUtils.stringToJsonObject(priceStr);
									if (temObject != null) {
										// optString with "" as the fallback means a missing key
										// blanks that field. For example, a reply without
										// linkmanTel empties the phone.
										String linkman = temObject.optString("linkman",""); //邮寄人
										String mailAddress = temObject.optString("mailAddress",""); //邮寄地址
										String tel = temObject.optString("linkmanTel",""); // 联系电话
										Log.i("message++",linkman+"/"+mailAddress+"/"+tel);
										tv_address.setText(mailAddress);
										tv_name.setText(linkman);
										tv_phone.setText(tel);
									}
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// On a transport failure the raw response text is shown as the toast.
							ToastUtil.showToast(responseString);
						}

						@Override
						public void onCancel() {
							super.onCancel();
						}
					});

		} catch (Exception e) {
			// Errors while building the entity are only printed; the user sees nothing.
			e.printStackTrace();
		}
	}

	@Event(R.id.tv_change)
	private void change(View view) {
		Bundle bundle =  new Bundle();
		// The flags choose=true and type=1 go to the address list. Request code 2 is the one
		// onActivityResult handles.
		bundle.putSerializable("choose", true);
		bundle.putSerializable("type", 1);
		JumpClass.pageResult(this, MailAddressActivity.class, 2,bundle);
		
	}
	
	/**
	 * 设置部分是否回寄 显示
	 */
	@Event({ R.id.NoMEView, R.id.HaMEView })
	private void checkME(View view) {
		// The switch works on the view id, so onCreate can also call this with HaMEView or
		// NoMEView to set the initial state.
		switch (view.getId()) {
		case R.id.NoMEView:
			// The checked image for the chosen option is applied through post, so it lands after
			// the current main-thread pass; the other icon is set at once.
			NoME.post(new Runnable() {

				@Override
				public void run() {
					NoME.setImageResource(R.mipmap.icon_checkform_d);
				}
			});
			HaME.setImageResource(R.mipmap.icon_invoice_checkn);

			// The chosen icon gets tag 1 and the other gets null. submit only looks at HaME's tag.
			NoME.setTag(1);
			HaME.setTag(null);

			// Choosing no hides the return address section.
			layout_post_location.setVisibility(View.GONE);
			NoMEText.setTextColor(Color.parseColor("#333333"));
			HaMEText.setTextColor(Color.parseColor("#999999"));
			break;
		case R.id.HaMEView:
			NoME.setImageResource(R.mipmap.icon_invoice_checkn);
			HaME.post(new Runnable() {

				@Override
				public void run() {
					HaME.setImageResource(R.mipmap.icon_checkform_d);
				}
			});
			NoMEText.setTextColor(Color.parseColor("#999999"));
			HaMEText.setTextColor(Color.parseColor("#333333"));

			NoME.setTag(null);
			HaME.setTag(1);

			layout_post_location.setVisibility(View.VISIBLE);
			break;

		}
	}

	/**
	 * 发货提交
	 * 
	 * @param view
	 */
	@Event(R.id.submit)
	private void submit(View view) {

		SendComponentJson szj = new SendComponentJson();

		// When mailing, address, recipient and phone are required in that order. The first empty
		// one shows a toast and returns with no result set.
		if (HaME.getTag() != null) {
			String address = tv_address.getText().toString();
			if (TextUtils.isEmpty(address)) {
				ToastUtil.showToast("请填写收件地址");
				return;
			}
			szj.address = address;
			
			String name = tv_name.getText().toString();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showToast("请填写收件人");
				return;
			}
			szj.linkman = name;

			// Only the phone is trimmed before it is checked.
			String tel = tv_phone.getText().toString().trim();
			if (TextUtils.isEmpty(tel)) {
				ToastUtil.showToast("请填写联系电话");
				return;
			}
			// The phone's format is checked by RegexUtils.isPhoneOrMobile.
			if (!RegexUtils.isPhoneOrMobile(tel)) {
				ToastUtil.showToast("请填写正确的电话号码");
				return;
			}
			szj.linkman_tel = tel;
			szj.isMail = 1;
		} else {
			// When not mailing, the returned bean has only isMail=0 set; the address fields stay
			// unset.
			szj.isMail = 0;
		}

		Intent intent = new Intent();
		intent.putExtra("bean", szj);
		// The null check comes first so a missing type falls through to RESULT_OK.
		if(type != null && type.equals("new")){
			setResult(13, intent);
		}else{
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2, from the change button, is handled; others are ignored.
		switch (requestCode) {
		case 2:
			if (data != null && resultCode == RESULT_OK) {
				MailAddress mailAddress = (MailAddress) data.getSerializableExtra("bean");
				if (mailAddress != null) {
					// The block is forced visible because onCreate may have hidden it when all
					// fields were empty.
					layout_address.setVisibility(View.VISIBLE);
					setUpAddressView(mailAddress);
				}
			}
			break;
		}
	}
	
	/**
	 * 设置收货地址内容
	 * @param mailAddress
	 */
	private void setUpAddressView(MailAddress mailAddress){
		// Each field is replaced only when the new value is non-empty. For example, a chosen
		// address with no phone keeps the phone shown before.
		if(!TextUtils.isEmpty(mailAddress.recipients)) {
			tv_name.setText(mailAddress.recipients);//邮寄姓名
		}
		if(!TextUtils.isEmpty(mailAddress.recipientsTel)) {
			tv_phone.setText(mailAddress.recipientsTel);//邮寄电话
		}
		if(!TextUtils.isEmpty(mailAddress.mailAddress)) {
			tv_address.setText(mailAddress.mailAddress);//邮寄收货地址
		}
	}

}
