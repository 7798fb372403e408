/*
 * Runs the first step of phone registration: it checks the phone number, asks the server to send
 * an SMS code, verifies the code the user types and, on success, opens SubmitRegisterActivity with
 * the phone and the referral text. Every network action goes through whichFunc with an index (1
 * sends the code, 2 checks it, 3 fetches the agreement); it first refreshes the request key when
 * RequesterUtil asks for it, and the key listener then replays the same index. Each request posts
 * an encoded parameter map, and its own text handler shows a loading indicator while the request
 * runs. A 60-second countdown, whose start time is stored in preferences, keeps the send-code
 * button locked even when the screen is reopened.
 */
package com.mitevia.qcsuser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.PreferenceUtils;
import com.mitevia.qcsuser.common.RegexUtils;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.BaseModel;
import com.mitevia.qcsuser.url.RequesterUtil;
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

/**
 * 手机注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends SwipeBackActivity {
   
    @ViewInject(R.id.login_et_phone) private EditText   login_et_phone;//手机号
    @ViewInject(R.id.registerCode)   private Button     registerCode;//获取验证码按钮
    
    // 验证码输入框下划线
    @ViewInject(R.id.code_clean_line)
    private View   code_clean_line;
    @ViewInject(R.id.login_et_code) private EditText login_et_code;
    
    @ViewInject(R.id.iv_isAgree)
    private ImageView iv_isAgree;
    @ViewInject(R.id.message)
    private TextView message;
    
    @ViewInject(R.id.et_refer)
    private EditText et_refer;
    /**
     * Starts as true, so the agreement counts as accepted until the user taps the checkbox image;
     * submitOnClick refuses to verify the code while it is false.
     */
    private boolean isAgree = true;
    
    private final int      time = 60;
    /**
     * Set both when a send succeeds and when initTimeCount resumes an earlier countdown, so the
     * button label and clickability always follow the latest timer started.
     */
    private TimeCount      timeCount;

    ///////////////////////////////////////////////////////////////////////////
    //  (onCreate)  初始化界面 
    ///////////////////////////////////////////////////////////////////////////
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("注册");
        // initView wires the button listeners first, and initHttpKey assigns keyListener before
        // any user tap can reach whichFunc and need a key reload.
        initView();
        initClean();
        initHttpKey();
        initTimeCount();
        // Tapping the agreement text goes through whichFunc(3), so fetching the agreement also
        // waits for a valid request key.
        message.setText(LoginActivity.replaceColor("我已阅读并同意", "《注册协议》", ""));
        message.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               whichFunc(3);
            
            }
        });
       
    }
    /**
     * 验证码输入框焦点下划线颜色
     */
    private void initClean(){
        login_et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){//编辑框获得焦点
                    code_clean_line.setBackgroundColor(TDevice.getColor(getResources(), R.color.qc_yellow));
                }else{//取消焦点
                    code_clean_line.setBackgroundColor(TDevice.getColor(getResources(), R.color.home_line_bg));
                }
            }
        });
        login_et_code.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) {
                if(login_et_code.isFocused()){// 获得焦点状态
                    code_clean_line.setBackgroundColor(TDevice.getColor(getResources(), R.color.qc_yellow));
                }else{//取消焦点
                    code_clean_line.setBackgroundColor(TDevice.getColor(getResources(), R.color.home_line_bg));
                }
            }
        });
    }
    /**
     * 初始化Key
     */
    private void initHttpKey() {
        // When the key refresh started in whichFunc succeeds, this runs the same action index
        // again; on failure the tap is dropped and the user must tap again.
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (keysuccess) whichFunc(whichFun);
            }
            @Override public void userBack() {  }
        };
    }
    /**
     * 判断走哪个函数
     */
    public void whichFunc(int dex) {
        // Returns without running the action; the action runs only when loadKeyResult reports
        // success for this same index.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
            return;
        }
        switch (dex) {
        case 1:
            getCode();
            break;
        case 2:
            checkSmsCode();
            break;
        case 3:
            jumpProtocol();
            break;
        default:
            break;
        }
    }
    /**
     * 获取注册协议
     */
    private void jumpProtocol() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        // The agreement request is marked as not logged in, since the user has no account yet; the
        // parameter map stays empty.
        RequesterUtil.getInstance().getHead().setiLogin("false");
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            // The body is sent chunked; encodeParameter turns the map into the string sent as
            // "text/json".
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(RegisterActivity.this, "https://service.example/customer/getRegisterProtocol.do", entity, "text/json",
                    getRegisterProtocolHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Event(value = {R.id.login_btn_submit }, type = View.OnClickListener.class)
    private void submitOnClick(View v) {
        // Verifying the code needs the agreement to be accepted; sending the code does not check
        // it.
        if(isAgree){
            whichFunc(2);
        }else{
            ToastUtil.showToast("请阅读并同意注册协议");
        }
        
    }
    private void initView() {
        // 短信验证码监听事件
        registerCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichFunc(1);
            }
        });
        
        // 同意注册协议
        iv_isAgree.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Flips the flag and swaps the checkbox icon, so the icon always matches isAgree.
                if(isAgree){
                    isAgree = false;
                    iv_isAgree.setImageResource(R.drawable.icon_type_unselected);
                }else{
                    isAgree = true;
                    iv_isAgree.setImageResource(R.drawable.icon_type_selected);
                }
            }
        });

    }
    /**
     * 获取验证码
     */
    private void getCode() {
        String phone = login_et_phone.getText().toString();

        // An empty number is rejected before the format check, so each case gets its own message
        // and no request is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请填写手机号");
            return;
        } else if (!RegexUtils.isPhoneOrMobile(phone)) {
            ToastUtil.showToast("请检查手机号格式是否正确");
            return;
        }
        // The same "smsCode" value is sent here and in checkSmsCode, so sending and checking refer
        // to the same kind of SMS code.
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("smsCode", "01");
        parameter.put("bus_tel", phone);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(RegisterActivity.this, "https://service.example/common/sendSms.do", entity, "text/json",
                    forgetHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTimeCount() {
        // Reads the time of the last successful send; a missing entry reads as 0, which is far
        // more than 60 s in the past, so no timer starts.
        long ptime = PreferenceUtils.getConfiguration().getLong("timecountr", 0L);
        long ctime = System.currentTimeMillis();
        // Resumes only if the stored send happened within the last 60 s; requiring ctime > ptime
        // skips a stored time equal to or later than now, such as after the device clock moved
        // back.
        if (ctime - ptime < 60 * 1000 && ctime > ptime) {// 有验证码活动
            // Counts down only what is left: with a send 15000 ms ago the timer runs 60000 - 15000
            // = 45000 ms, so the button shows about 45 seconds.
            timeCount = new TimeCount(60 * 1000 - (ctime - ptime), 1000);
            timeCount.start();
        }
    }
    /**
     * 校验验证码
     */
    private void checkSmsCode() {
        final String phone = login_et_phone.getText().toString();
        String code = login_et_code.getText().toString();
        // Checks run in order (phone empty, phone format, code empty, code shorter than 4
        // characters), and only the first failure is shown.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("注册手机号格式不正确");
            return;
        } else if (!RegexUtils.isPhoneOrMobile(phone)) {
            ToastUtil.showToast("请输入正确注册手机号");
            return;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入验证码");
            return;
        } else if (code.length() < 4) {
            ToastUtil.showToast("验证码格式不正确");
            return;
        }
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("smsCode", "01");
        parameter.put("bus_tel", phone);
        parameter.put("v_code", code);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(RegisterActivity.this, "https://service.example/common/checkSmsCode.do", entity, "text/json",
                    checkSmsCodeHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    ///////////////////////////////////////////////////////////////////////////
    //  获取注册协议
    ///////////////////////////////////////////////////////////////////////////
    private AsyncHttpResponseHandler getRegisterProtocolHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // The index 3 passed here matches the whichFunc index that started this request.
            ResponseMessage message = responseObject(false, responseString, headers, 3);
            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            } else {
                Object obj =  message.getData();
                // The data object is turned back into JSON text; a null payload serializes as the
                // word "null", which the next check treats as no data.
                String details = RequesterUtil.getInstance().gson.toJson(obj);
                if(details != null && !details.equalsIgnoreCase("null")){
                    JSONArray jsonArray = DataUtils.stringToJsonArray(details);
                    if(BaseModel.isUseful(jsonArray)) {
                        for(int i = 0;i < jsonArray.length();i++){
                            JSONObject object = jsonArray.optJSONObject(i);
                            if(object != null){
                                String adTitle = object.optString("adTitle");
                                // Looks for the entry whose adTitle is "user_reg_agreement"
                                // (ignoring case) and opens its adJumpUrl in the web view.
                                if(!TextUtils.isEmpty(adTitle) && adTitle.equalsIgnoreCase("user_reg_agreement")){
                                    String adJumpUrl = object.optString("adJumpUrl");
                                    if(!TextUtils.isEmpty(adJumpUrl)){
                                        jumpWebView(adJumpUrl);
                                    }
                                    // Stops at the first matching entry even when its URL is
                                    // empty, so later entries are never checked.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading("获取协议...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }
    };
    
    
    private AsyncHttpResponseHandler checkSmsCodeHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Index 2 matches the whichFunc index used for checking the code.
            ResponseMessage message = responseObject(false, responseString, headers, 2);
            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            } else {
                // Reads the phone field again when the response arrives, so the text passed on is
                // whatever the field holds now.
                final String phone = login_et_phone.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putString("et_refer", et_refer.getText().toString());
                // Request code 1 here is the one onActivityResult waits for to close this screen
                // after registration completes.
                JumpClass.pageResult(RegisterActivity.this, SubmitRegisterActivity.class, 1, bundle);
           }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ToastUtil.showToast(responseString);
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
    ///////////////////////////////////////////////////////////////////////////
    //  发送短信验证码
    ///////////////////////////////////////////////////////////////////////////
    private AsyncHttpResponseHandler forgetHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage message = responseObject(false, responseString, headers, 1);
            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            } else {
                // A new 60 s timer starts only after the server confirms the send; a business
                // error leaves the button clickable.
                timeCount = new TimeCount(60000, 1000);
                timeCount.start();
                // Storing the send time lets initTimeCount resume the remaining countdown if this
                // screen is opened again within 60 s.
                PreferenceUtils.getConfiguration().putLong("timecountr", System.currentTimeMillis());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading("获取验证码...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }
    };

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // With an interval of 1000 ms, onTick runs about once per second until the total time
            // runs out.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and unlocks the button once the full time has passed.
            registerCode.setText("获取验证码");
            registerCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Locked on every tick, so the button stays unclickable for the whole countdown;
            // millisUntilFinished / 1000 rounds down, e.g. 44999 ms shows 44.
            registerCode.setClickable(false);
            registerCode.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the registration page (request code 1) sends RESULT_OK back to
        // the caller and finishes this screen; any other result leaves the user here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 1:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;

            }
        }
    }

}
