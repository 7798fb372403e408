/*
 * Runs the password-reset screen: the user asks for an SMS code for a phone number, then submits
 * the login account, phone and code for checking. Both actions go through whichFunc, which first
 * fetches a key when RequesterUtil says one is needed; keyListener then calls whichFunc again with
 * the same number. A successful code request starts a 60-second countdown on the code button and
 * saves the time in preferences, so reopening the screen resumes the countdown. A successful check
 * opens SubmitPassActivity for a result, and this screen closes when it returns RESULT_OK.
 */
package com.mitevia.qcsuser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.PreferenceUtils;
import com.mitevia.qcsuser.common.RegexUtils;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述:忘记密码
 */
@ContentView(R.layout.activity_forgetpass)
public class ForgetPassActivity extends SwipeBackActivity {
	@ViewInject(R.id.login_et_phone)
	private EditText login_et_phone;
	/**
	 * Only the verification step reads the login account; the code request uses just the phone
	 * field.
	 */
	@ViewInject(R.id.login_et_accout)
	private EditText login_et_accout;
	@ViewInject(R.id.login_et_code)
	private EditText login_et_code;
	@ViewInject(R.id.code_clean_line)
	private View code_clean_line;
	@ViewInject(R.id.registerCode)
	private Button registerCode;

	/**
	 * Replaced with a new timer on each successful code request or when onCreate resumes a
	 * countdown; otherwise it stays null.
	 */
	private TimeCount timeCount;
	/**
	 * Countdown length in seconds, multiplied by 1000 wherever milliseconds are needed.
	 */
	private final int time = 60;

	/**
	 * 当Activity入口函数
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAppTitle("重置密码");
		initView();
		initClean();
		initHttpKey();
		// Runs after initView so the code button exists, because a resumed countdown writes to it
		// on each tick.
		initTimeCount();
	}

	private void initClean() {
		// Highlights the line under the code field while it has focus and greys it when focus
		// leaves.
		login_et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b){
					code_clean_line.setBackgroundColor(TDevice.getColor(getResources(),R.color.qc_yellow));
				}else {
					code_clean_line.setBackgroundColor(TDevice.getColor(getResources(),R.color.home_line_bg));
				}
			}
		});
		login_et_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				// Repeats the focus check after each edit, so the line colour stays tied to focus
				// while text changes.
				boolean f = login_et_code.isFocused();
				if (f){
					code_clean_line.setBackgroundColor(getColor(R.color.qc_yellow));
				}else {
					code_clean_line.setBackgroundColor(getColor(R.color.home_line_bg));
				}
			}
		});
	}

	private void initHttpKey() {

		// On a successful key load, whichFunc repeats the request that triggered it; a failed load
		// or userBack does nothing.
		keyListener = new OnHttpKeyListener() {

			@Override
			public void userBack() {
			}

			@Override
			public void loadKeyResult(boolean keysuccess, int whichFun) {
				if (keysuccess) {
					whichFunc(whichFun);
				}
			}
		};
	}

	/**
	 * 类说明:判断执行哪个函数
	 */
	public void whichFunc(int dex) {
		// Dex 1 requests an SMS code and 2 checks it; any other value does nothing. When a key
		// reload is needed, the request runs only later, through loadKeyResult.
		if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
			RequesterUtil.getInstance().getAvailableKey(this, dex);
		} else {
			switch (dex) {
				case 1:
					getCode();
					break;
				case 2:
					checkSmsCode();
					break;
			}
		}
	}

	@Event(value = R.id.registerOkbtn, type = View.OnClickListener.class)
	private void submitOnClick(View view) {
		whichFunc(2);
	}

	/**
	 * 类说明: 初始化View
	 */
	private void initView() {
		registerCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whichFunc(1);

			}
		});
	}

	/**
	 * 类说明: 获取验证码
	 */
	private void getCode() {
		String bus_tel = login_et_phone.getText().toString();
		// An empty or badly formed phone number stops the request with a toast.
		if (TextUtils.isEmpty(bus_tel)) {
			ToastUtil.showToast("请填写手机号");
			return;
		}
		if (!RegexUtils.isPhoneOrMobile(bus_tel)) {
			ToastUtil.showToast("请检查手机号格式是否正确");
			return;
		}
		HashMap<String, String> parameter = new HashMap<String, String>();
		// Both requests send the same smsCode value.
		parameter.put("smsCode", "04");
		parameter.put("bus_tel", bus_tel);
		RequesterUtil.getInstance().getHead();
		try {
			StringEntity s = new StringEntity(
					RequesterUtil
							.getInstance()
							.encodeParameter(parameter));
			// The encoded parameters are sent as a chunked body, and headers are added to the
			// shared client before the post.
			s.setChunked(true);
			RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
			RequesterUtil.getInstance().client.post(ForgetPassActivity.this,
					"https://api.service.example/common/sendSms.do", s,
					"text/json", forgetHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTimeCount() {
		long ptime = PreferenceUtils.getConfiguration().getLong("timecountr", 0);
		long ctime = System.currentTimeMillis();

		// Resumes a countdown that was interrupted. Example: saved 20000 ms ago, so 20000 < 60000
		// and c = 40000, and the timer runs 40 seconds. If nothing was saved (0) or the gap is a
		// full minute or more, no timer starts. A saved time equal to or after the current time is
		// also skipped.
		if ((ctime - ptime) < 1000 * time && ctime > ptime) {
			long c = 1000 * time - (ctime - ptime);
			timeCount = new TimeCount(c, 1000);
			timeCount.start();
		}
	}

	/**
	 * 类说明:验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Counts down in 1000 ms steps and drives the code button's label and clickability.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Ends the countdown by restoring the button label and making it clickable again.
			registerCode.setText("获取验证码");
			registerCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			registerCode.setClickable(false);
			// Integer division shows whole seconds, so 59500 ms left displays 59.
			registerCode.setText("剩余" + millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 类说明:获取验证码
	 */
	private AsyncHttpResponseHandler forgetHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
			// Passes 1, the same number whichFunc uses for getCode.
			ResponseMessage msg = responseObject(false,
					rawJsonData, headers, 1);
			if (!RequesterUtil.getInstance().isBusinessSuccess(msg)) {
				ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(msg));
			} else {
				/**
				 * 进行计时操作，并把当前时间保存下来
				 */
				timeCount = new TimeCount(1000 * time, 1000);// 构造CountDownTimer对象
				timeCount.start();
				PreferenceUtils.getConfiguration().putLong(
						"timecountr", System.currentTimeMillis());

			}
		}

		@Override
		public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			// The failure toast shows the response body text.
			ToastUtil.showToast(s);
		}

		@Override
		public void onCancel() {
			super.onCancel();
		}

		@Override
		public void onStart() {
			super.onStart();
			// The loading dialog opens when the request starts and closes in onFinish.
			showLoading("获取验证码...");
		}

		@Override
		public void onFinish() {
			super.onFinish();
			hideLoading();
		}

	};


	/**
	 * Checks fields in order (account, phone presence and format, code presence, code of at least
	 * 4 characters) and stops at the first failure with a toast.
	 */
	private void checkSmsCode() {
		String bus_loginName = login_et_accout.getText().toString();
		String bus_tel = login_et_phone.getText().toString();
		String v_code = login_et_code.getText().toString();
		if (TextUtils.isEmpty(bus_loginName)) {
			ToastUtil.showToast("请输入登录账号");
			return;
		}
		if (TextUtils.isEmpty(bus_tel)) {
			ToastUtil.showToast("注册手机号格式不正确");
			return;
		}
		if (!RegexUtils.isPhoneOrMobile(bus_tel)) {
			ToastUtil.showToast("请输入正确注册手机号");
			return;
		}
		if (TextUtils.isEmpty(v_code)) {
			ToastUtil.showToast("请输入验证码");
			return;
		}
		if (v_code.length() < 4) {
			ToastUtil.showToast("验证码格式不正确");
			return;
		}
		HashMap<String, String> parameter = new HashMap<String, String>();
		// Sends the phone, code and login account to be checked together.
		parameter.put("smsCode", "04");
		parameter.put("bus_tel", bus_tel);
		parameter.put("v_code", v_code);
		parameter.put("bus_loginName", bus_loginName);
		RequesterUtil.getInstance().getHead();
		try {
			StringEntity s = new StringEntity(
					RequesterUtil
							.getInstance()
							.encodeParameter(parameter));
			s.setChunked(true);
			RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
			RequesterUtil.getInstance().client.post(ForgetPassActivity.this,
					"https://api.service.example/customer/checkLoginNameAndTel.do", s,
					"text/json", checkSmsCodeHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 类说明:验证码
	 */
	private AsyncHttpResponseHandler checkSmsCodeHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
			// Passes 2, the same number whichFunc uses for checkSmsCode.
			ResponseMessage msg = responseObject(false,
					rawJsonData, headers, 2);
			if (!RequesterUtil.getInstance().isBusinessSuccess(msg)) {
				ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(msg));
			} else {
				// Reads the account again from the field when the response arrives and passes it
				// as "accout".
				String bus_loginNamer = login_et_accout.getText().toString();

				Bundle bundle = new Bundle();
				bundle.putString("accout", bus_loginNamer);
				// Opens the next screen with request code 1, which onActivityResult watches for.
				JumpClass.pageResult(ForgetPassActivity.this, SubmitPassActivity.class, 1, bundle);

			}
		}

		@Override
		public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			ToastUtil.showToast(s);
		}

		@Override
		public void onCancel() {
			super.onCancel();
		}

		@Override
		public void onStart() {
			super.onStart();
			showLoading("验证...");
		}

		@Override
		public void onFinish() {
			super.onFinish();
			hideLoading();
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen only when request code 1 returns RESULT_OK; any other result leaves
		// it open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					finish();
					break;
				default:
					break;
			}
		}
	}
}
