/*
 * Backs the user settings screen. On creation it shows the cache size and the app version, and
 * when a stored account name exists it labels the login row for logout and asks the server which
 * optional rows to show. A single annotated click handler sends each row to another screen, to a
 * cache-clearing dialog, to a version check, to a protocol lookup or to the logout dialog. The
 * three network calls post an encoded parameter map through the shared RequesterUtil client. Each
 * reply goes to its own TextHttpResponseHandler field, which shows a loading indicator on start
 * and hides it on finish.
 */
package com.mitevia.qcsuser.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.DataCleanManager;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.SystemUtil;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.AppVersion;
import com.mitevia.qcsuser.model.BaseModel;
import com.mitevia.qcsuser.model.SettingDataModel;
import com.mitevia.qcsuser.model.UserModel;
import com.mitevia.qcsuser.ui.form.EmCheckFormActivity;
import com.mitevia.qcsuser.ui.help.HelpActivity;
import com.mitevia.qcsuser.ui.invoice.MailAddressActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.DataCleanManager2;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.mitevia.qcsuser.view.NumberProgressBar;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.user_setting_layout)
public class SettingActivity extends SwipeBackActivity {
	@ViewInject(R.id.user_clear)
	private View user_clear;
	@ViewInject(R.id.cache)
	private TextView cache;
	@ViewInject(R.id.version)
	private TextView version;
	@ViewInject(R.id.progressBar)
	private NumberProgressBar progress;
	@ViewInject(R.id.tv_login)
	private TextView tv_login;
	/**
	 * Bound to id user_ysdgl_Lay despite the field name; settingHandler shows it only when the
	 * server's ysd flag is "1".
	 */
	@ViewInject(R.id.user_ysdgl_Lay)
	private LinearLayout user_dzgl_Lay;//预收单管理
	@ViewInject(R.id.user_ysdzgl_Lay)
	private LinearLayout user_ysdzgl_Lay;//预收单地址管理
	/**
	 * Shown and hidden together with user_ysdzgl_Lay, both driven by the server's mail address
	 * flag.
	 */
	@ViewInject(R.id.view)
	private RelativeLayout view;
	/**
	 * Taken from AppContext in onCreate and written back when TimeCount finishes, so the current
	 * user model survives the cache-clearing animation.
	 */
	UserModel userModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAppTitle("设置");

		userModel = AppContext.getUserModel();

		// getTotalCacheSize can throw; on failure the cache label keeps whatever text the layout
		// gave it.
		try {
			cache.setText(DataCleanManager2.getTotalCacheSize(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		version.setText(SystemUtil.getAppVersionName());
		// The login check decides both the row label and whether getData runs, so a logged-out
		// user never queries the server and the two optional rows keep their layout visibility.
		if (checkLogin()) {
			tv_login.setText("退出登录");
			getData();
		} else {
			tv_login.setText("登  录");
		}
	}

	/**
	 * Posts an empty parameter map to the register protocol endpoint, and
	 * getRegisterProtocolHandler turns the reply into a web page jump; the privacy and user
	 * agreement rows both call this.
	 */
	private void jumpProtocol(){
		HashMap<String, String> parameter = new HashMap<String, String>();
		// Sets the login flag on the shared request head to "false" before the head is added to
		// the client, so this request goes out marked as not logged in.
		RequesterUtil.getInstance().getHead().setiLogin("false");
		try {
			StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
			entity.setChunked(true);
			RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
			RequesterUtil.getInstance().client
					.post(this, "https://api.example/customer/getRegisterProtocol.do", entity, "text/json", getRegisterProtocolHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Parses the reply data as a JSON array of notice objects and opens the jump URL of the user
	 * registration agreement entry in a web view; a business failure shows the server message
	 * instead.
	 */
	private AsyncHttpResponseHandler getRegisterProtocolHandler = new TextHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
			if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
				ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
			} else {
				Object object = responseMessage.getData();
				String result = RequesterUtil.getInstance().gson.toJson(object);
				// Gson serialises a null data object as the text "null", so this check skips
				// replies that carry no data.
				if (result != null && !result.equalsIgnoreCase("null")) {
					JSONArray jsonArray= DataUtils.stringToJsonArray(result);
					if(BaseModel.isUseful(jsonArray)){
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject joNotice = jsonArray.optJSONObject(i);
							if(joNotice !=null){
								String adTitle = joNotice.optString("adTitle");

								// Only the first entry whose adTitle matches user_reg_agreement,
								// ignoring case, is used, and the loop stops there even if its URL
								// is empty. For
								// [{adTitle:"x"},{adTitle:"USER_REG_AGREEMENT",adJumpUrl:""}]
								// nothing opens.
								if(!TextUtils.isEmpty(adTitle)&&adTitle.equalsIgnoreCase("user_reg_agreement")){
									String adJumpUrl = joNotice.optString("adJumpUrl");
									if(!TextUtils.isEmpty(adJumpUrl)){
										jumpWebView(adJumpUrl);
									}
									break;
								}
							}
						}

					}
				}
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// Shows the raw response body of the failed request as the toast text.
			ToastUtil.showToast(responseString);
		}
		@Override
		public void onCancel() {
			super.onCancel();
		}
		@Override
		public void onStart() {
			super.onStart();
			showLoading();
		}
		@Override
		public void onFinish() {
			super.onFinish();
			hideLoading();
		}
	};

	/**
	 * Logged in means the "userAccount" preference is non-empty, which is why logout writes an
	 * empty string to it.
	 */
	private boolean checkLogin() {
		return !TextUtils.isEmpty(SharedPrefUtil.getString(this, "userAccount", ""));
	}

	@Event({ R.id.user_ysdgl_Lay,R.id.user_ysdzgl_Lay,R.id.user_changePass, R.id.user_help, R.id.user_question, R.id.user_clear, R.id.user_out, R.id.user_update,R.id.ll_yszc,R.id.ll_yhxy})
	private void settingOnClick(View view) {
		switch (view.getId()) {
			case R.id.user_ysdgl_Lay:
				JumpClass.page(this, EmCheckFormActivity.class);
				break;
			case R.id.user_ysdzgl_Lay:
				Bundle bundle3 = new Bundle();
				bundle3.putSerializable("type", 0);
				JumpClass.page(this, MailAddressActivity.class,bundle3);
				break;
			case R.id.user_changePass://修改密码
				JumpClass.page(this, ChangePassActivity.class);
				break;
			case R.id.user_help://帮助页面
				JumpClass.page(getActivity(), HelpActivity.class);
				break;
			case R.id.user_question://反馈
				JumpClass.page(this, QusetionActivity.class);
				break;
			// On confirm, removes the stored password key, starts a background clearing thread,
			// clears all caches on the UI thread as well, and then re-reads the size so the label
			// shows what remains.
			case R.id.user_clear:
				DialogUtils.showMessageDialog(this, "您确定清理应用缓存吗？", new DialogUtils.MessageDialogListener() {

					@Override
					public void onCancel(DialogInterface dialog, boolean isbtn) {

					}

					@Override
					public void onClickLeft(View view) {

					}

					@Override
					public void onClickRight(View view) {
						ACache.get(SettingActivity.this).remove("login_pass.key");
						new ThreadController().start();
						DataCleanManager2.clearAllCache(SettingActivity.this.getApplicationContext());
						try {
							// Re-reading right after the synchronous clear reflects that clear;
							// the background thread may still be deleting files at this point.
							cache.setText(DataCleanManager2.getTotalCacheSize(getApplicationContext()));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

				break;
			case R.id.user_update:
				loadApp();
				break;
			case  R.id.ll_yhxy:
				jumpProtocol();
				break;
			case  R.id.ll_yszc:
				jumpProtocol();
				break;
			// When the user is not logged in, the row only opens LoginActivity and keeps this
			// screen on the back stack.
			case R.id.user_out:
				// 退出登录
				if (!checkLogin()) {
					Intent intentLoginOut = new Intent(SettingActivity.this, LoginActivity.class);
					startActivity(intentLoginOut);
				} else {
					DialogUtils.showMessageDialog(this, "您确定退出登录？", new DialogUtils.MessageDialogListener() {

						@Override
						public void onCancel(DialogInterface dialog, boolean isbtn) {

						}

						@Override
						public void onClickLeft(View view) {

						}

						@Override
						public void onClickRight(View view) {
							// Removes the password and customer type keys, then clears the whole
							// ACache, then writes back an empty login name and an empty password
							// that expires after 604800 seconds, which is seven days.
							ACache.get(SettingActivity.this).remove("login_pass.key");
							ACache.get(SettingActivity.this).remove("customerType");
							ACache.get(SettingActivity.this).clear();
							// Emptying userAccount makes checkLogin return false from here on;
							// roleTypeId goes back to "-1" and the tip counters go back to 0.
							SharedPrefUtil.saveString(SettingActivity.this, "userAccount", "");
							SharedPrefUtil.saveString(SettingActivity.this, "imLogin", "");
							SharedPrefUtil.saveString(SettingActivity.this, "RedPoint", "");
							SharedPrefUtil.saveString(SettingActivity.this, "roleTypeId", "-1");
							ACache.get(SettingActivity.this).put("login_name.key", "");
							ACache.get(SettingActivity.this).put("login_pass.key", "", 604800);//七天过期
							SharedPrefUtil.saveInt(SettingActivity.this,Const.is_show_cgwx_tip,0);
							SharedPrefUtil.saveInt(SettingActivity.this,Const.is_show_cgwx_tip,0);
							SharedPrefUtil.saveInt(SettingActivity.this,Const.is_show_jjwx_tip,0);
							// After the ACache and preference resets, clears the remaining cache
							// keys and all cache files before going to the login screen.
							removeDate();
							DataCleanManager2.clearAllCache(SettingActivity.this.getApplicationContext());
							Intent intentLoginOut = new Intent(SettingActivity.this, LoginActivity.class);
							startActivity(intentLoginOut);

							// Finishing means Back from the login screen does not return to a
							// settings page that still shows logged-in state.
							finish();

						}
					});

				}
				break;
		}
	}

	/**
	 * 推出登录清除数据
	 */
	private void removeDate(){
		// Removes the customer type and the string1 to string6 entries from ACache; several keys
		// are removed twice, which has no further effect.
		ACache.get(this).remove("customerType");
		ACache.get(this).remove("string1");
		ACache.get(this).remove("string2");
		ACache.get(this).remove("string3");
		ACache.get(this).remove("string4");
		ACache.get(this).remove("string5");
		ACache.get(this).remove("string1");
		ACache.get(this).remove("string2");
		ACache.get(this).remove("string3");
		ACache.get(this).remove("string4");
		ACache.get(this).remove("string5");
		ACache.get(this).remove("string6");
	}
	/**
	 * Runs the internal cache wipe on an xUtils background task and saves the login name and
	 * password around it, writing them back with a seven-day expiry. Meanwhile a 2000 ms TimeCount
	 * fills the progress bar on the UI thread, independent of when the wipe actually ends.
	 */
	private void cleanApp(){
		user_clear.setEnabled(false);
		x.task().run(new Runnable() {
			@Override
			public void run() {
				// 保留登录信息
				String userloginName = ACache.get(SettingActivity.this).getAsString("login_name.key");
				String userloginPass = ACache.get(SettingActivity.this).getAsString("login_pass.key");

				try {
					DataCleanManager.cleanInternalCache(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
				ACache.get(SettingActivity.this).put("login_name.key", userloginName);
				ACache.get(SettingActivity.this).put("login_pass.key", userloginPass, 604800);//七天过期

			}
		});
		// Two seconds in total with a tick every 20 ms; onTick turns the remaining time into a
		// percentage.
		TimeCount timeCount = new TimeCount(2000, 20);
		timeCount.start();
		progress.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears all caches off the UI thread and then sleeps 5000 ms; an interrupt only prints its
	 * stack trace and ends the thread.
	 */
	class ThreadController extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				DataCleanManager2.clearAllCache(SettingActivity.this.getApplicationContext());
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// Forces the bar to 100 and the label to "0KB" whatever the real size is, and puts the
			// saved user model back into AppContext.
			progress.setProgress(100);
			cache.setText("0KB");
			AppContext.setUserModel(userModel);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each 20 ms of remaining time is one percent, computed with integer division: 2000 ms
			// left gives 0, 1000 ms gives 50, 20 ms gives 99.
			progress.setProgress((int)(100-millisUntilFinished/20));
		}
	}

	/**
	 * Sends the platform and the current version name to the version check endpoint;
	 * versionUpdateHandler parses the reply and passes it to upApp.
	 */
	private void loadApp() {
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("os", "android");
		parameter.put("clientVersion", String.valueOf(SystemUtil.getAppVersionName()));
		RequesterUtil.getInstance().getHead();
		try {
			StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
			entity.setChunked(true);
			RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
			RequesterUtil.getInstance().client
					.post(this, "https://api.example/common/checkVersion.do", entity, "text/json", versionUpdateHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//获取预收单管理、预收单地址管理的显示开关
	private void getData() {
		// Same parameters as loadApp but posts to the system setting endpoint; the reply only
		// toggles row visibility in settingHandler.
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("os", "android");
		parameter.put("clientVersion", String.valueOf(SystemUtil.getAppVersionName()));
		RequesterUtil.getInstance().getHead();
		try {
			StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
			entity.setChunked(true);
			RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
			RequesterUtil.getInstance().client
					.post(this, "https://api.example/common/toSystemSetting.do", entity, "text/json", settingHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AsyncHttpResponseHandler settingHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			ResponseMessage responseMessage = responseObject(false, responseString, headers, -1);
			if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
				ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
			} else {
				Object object = responseMessage.getData();
				String result = RequesterUtil.getInstance().gson.toJson(object);
				if (result != null && !result.equalsIgnoreCase("null")) {
					Gson gson = new Gson();
					// The data is wrapped so that SettingDataModel can read it as its data field:
					// a result of X is parsed as {"data":X}.
					SettingDataModel parse = gson.fromJson("{\"data\":" + result + "}",SettingDataModel.class);
					if (parse!=null && parse.getData()!=null){
						// Only the exact string "1" shows the row; any other value, null included,
						// hides it.
						if ("1".equals(parse.getData().getYsd_flag())){
							user_dzgl_Lay.setVisibility(View.VISIBLE);
						}else{
							user_dzgl_Lay.setVisibility(View.GONE);
						}
						if ("1".equals(parse.getData().getMailAddress_flag())){
							user_ysdzgl_Lay.setVisibility(View.VISIBLE);
							view.setVisibility(View.VISIBLE);
						}else{
							user_ysdzgl_Lay.setVisibility(View.GONE);
							view.setVisibility(View.GONE);
						}
					}
				}
			}
		}

		// A failed settings request is ignored, so both rows keep their current visibility.
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

		}

		@Override
		public void onCancel() {
			super.onCancel();
		}

		@Override
		public void onStart() {
			super.onStart();
			showLoading("获取信息");
		}

		@Override
		public void onFinish() {
			super.onFinish();
			hideLoading();
		}
	};

	/**
	 * Acts only when targetUrl is non-empty. Update type "0" reports the app is current, "1" shows
	 * a dialog the user can dismiss, "2" shows a dialog with an explicit update button and false
	 * as the last argument, and any other type does nothing.
	 */
	void upApp(final AppVersion appVersion) {
		if (appVersion != null) {
			String content = appVersion.content;

			// An empty target URL is treated as no new version whatever the update type says.
			if (!TextUtils.isEmpty(appVersion.targetUrl)) {
				if ("0".equals(appVersion.updateType)) {
					ToastUtil.showToast("已是最新版本");
				} else if ("1".equals(appVersion.updateType)) {
					// 选择更新
					DialogUtils.showAppDialog(this, appVersion.title, appVersion.content, new DialogUtils.MessageDialogListener() {
						@Override
						public void onCancel(DialogInterface dialog, boolean isbtn) {
							if (appVersion.updateType.equals("2")) {
								//强制退出应用程序
								ActivityStack.getInstance().finishAll();
							}
						}

						@Override
						public void onClickLeft(View view) {

						}

						@Override
						public void onClickRight(View view) {
							// A URL ending in "apk" goes to upDataApp; any other URL opens in a
							// viewer app if one can handle it, otherwise a toast asks for a
							// browser.
							if (appVersion.targetUrl.endsWith("apk")) {
								upDataApp(appVersion.targetUrl);
							} else {
								//或者打开网址
								Uri uri = Uri.parse(appVersion.targetUrl);
								Intent downloadIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
								if (SystemUtil.isIntentAvailable(SettingActivity.this, downloadIntent)) {
									startActivity(downloadIntent);
								} else {
									ToastUtil.showToast("请安装浏览器进行更新");
								}
							}
						}
					});
				} else if ("2".equals(appVersion.updateType)) {
					// 强制更新
					DialogUtils.showAppDialog(this, appVersion.title, appVersion.content, new DialogUtils.MessageDialogListener() {
								// The forced dialog's cancel callback does nothing whatever the
								// update type.
								@Override
								public void onCancel(DialogInterface dialog, boolean isbtn) {
									if (appVersion.updateType.equals("2")) {
									}
								}

								@Override
								public void onClickLeft(View view) {

								}

								@Override
								public void onClickRight(View view) {
									// Same download choice as the optional dialog: "apk" URLs go
									// to upDataApp, other URLs open through an ACTION_VIEW intent
									// when one is available.
									if (appVersion.targetUrl.endsWith("apk")) {
										upDataApp(appVersion.targetUrl);
									} else {
										//或者打开网址
										Uri uri = Uri.parse(appVersion.targetUrl);
										Intent downloadIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
										if (SystemUtil.isIntentAvailable(SettingActivity.this, downloadIntent)) {
											startActivity(downloadIntent);
										} else {
											ToastUtil.showToast("请安装浏览器进行更新");
										}
									}
								}
							},
							"立即更新",
							false);
				}
			} else {
				ToastUtil.showToast("没有发现新版本");
			}
		}
	}

	/*
	 * 版本更新
	 */
	private AsyncHttpResponseHandler versionUpdateHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// A business failure shows the server message; on success the data is turned back into
			// JSON text and handed to AppVersion.fromJson.
			ResponseMessage responseMessage = responseObject(false, responseString, headers, -1);
			if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
				ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
			} else {
				AppVersion model = new AppVersion();
				Object object = responseMessage.getData();
				String result = RequesterUtil.getInstance().gson.toJson(object);
				if (result != null && !result.equalsIgnoreCase("null")) {

					AppVersion version = (AppVersion) model.fromJson(result);
					// isJsonOk gates the call, so a reply AppVersion cannot parse shows the
					// no-new-version toast instead of reaching upApp.
					if(version.isJsonOk){
						upApp(version);
					}else{
						ToastUtil.showToast("没有发现新版本");
					}
				}else{
					ToastUtil.showToast("没有发现新版本");
				}
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// As in the protocol handler, the failure toast shows the raw response body.
			ToastUtil.showToast(responseString);
		}

		@Override
		public void onCancel() {
			super.onCancel();
		}

		@Override
		public void onStart() {
			super.onStart();
			showLoading("获取信息");
		}

		@Override
		public void onFinish() {
			super.onFinish();
			hideLoading();
		}
	};
}
