/*
 * Collects an account name and a password typed twice, checks them locally, posts a registration
 * request tied to the phone number and optional referrer number from the launching intent, and on
 * success logs in at once with the same credentials. A submit click goes through whichFunc, which
 * first reloads the request key through RequesterUtil when needed; the key listener then replays
 * the same function index, so changePass runs without a second click. The registration handler and
 * the login handler are fields that carry the account and password from each request to its
 * callback, so those fields are set before each post. A successful login stores the user model,
 * caches the credentials and opens the success screen with the phone number and the server's
 * remark.
 */
package com.mitevia.qcsuser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.UserModel;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_submitregister)
public class SubmitRegisterActivity extends SwipeBackActivity {
    @ViewInject(R.id.userAccout)
    private EditText userAccout;
    // 确认新密码
    @ViewInject(R.id.userAgPass)
    private EditText userAgPass;
    // 新密码
    @ViewInject(R.id.userNewPass)
    private EditText userNewPass;
    /**
     * Text of the registration reply's data, or a default prompt when that text is empty. The
     * login handler reads it when opening the success screen, so it only holds a value after
     * registration has succeeded.
     */
    private String remark;
    /**
     * Phone number from the incoming bundle, sent as bus_tel and handed on to the success screen;
     * et_refer is a referrer number that is sent only when it is not empty.
     */
    String phone;
    String et_refer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("注册");
        initHttpKey();
        // The caller must put a Bundle under the "bundle" key; an empty phone number closes the
        // screen straight away.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        phone = bundle.getString("phone","");
        et_refer = bundle.getString("et_refer","");
        if (TextUtils.isEmpty(phone)){
            finish();
        }
    }

    private void initHttpKey() {
        // Fills a listener field inherited from the base activity. After a successful key reload
        // started in whichFunc, the same function index is replayed here; a failed reload does
        // nothing.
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
     * Index 1 runs changePass, and any other index is ignored. When the key needs reloading, only
     * the reload is started and the call returns; loadKeyResult calls back here once it is done.
     */
    public void whichFunc(int funcIndex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, funcIndex);
            return;
        }
        switch (funcIndex) {
            case 1:
                changePass();
                break;
            default:
                break;
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.ok})
    private void submitOnClick(View v) {
        whichFunc(1);
    }

    /**
     * Validation stops at the first rule that fails and shows one toast for it. The account and
     * the password must each be 6 to 18 characters, and the repeated password must equal the new
     * one. For example, a 5-character account fails the "too short" check, while a 19-character
     * account passes it and fails the format check.
     */
    private void changePass() {
        String userAccoutStr = userAccout.getText().toString();
        String userNewPassStr = userNewPass.getText().toString();
        String userAgPassStr = userAgPass.getText().toString();
        if (TextUtils.isEmpty(userAccoutStr)) {
            ToastUtil.showToast("请填写账号");
        } else if (userAccoutStr.length() <= 5) {
            ToastUtil.showToast("账号过短");
        } else if (userAccoutStr.length() < 6 || userAccoutStr.length() > 18) {
            ToastUtil.showToast("请检查账号格式是否正确");
        } else if (TextUtils.isEmpty(userNewPassStr)) {
            ToastUtil.showToast("请填写新密码");
        } else if (userNewPassStr.length() <= 5) {
            ToastUtil.showToast("新密码过短");
        } else if (userNewPassStr.length() < 6 || userNewPassStr.length() > 18) {
            ToastUtil.showToast("请检查新密码格式是否正确");
        } else if (TextUtils.isEmpty(userAgPassStr)) {
            ToastUtil.showToast("请再次填写新密码");
        } else if (!userAgPassStr.equals(userNewPassStr)) {
            ToastUtil.showToast("两次输入的新密码不一致");
        } else {
            HashMap<String, String> parameter = new HashMap<String, String>();
            parameter.put("passwd", userNewPassStr);
            parameter.put("rePasswd", userAgPassStr);
            parameter.put("loginName", userAccoutStr);
            if (!TextUtils.isEmpty(et_refer)) {
                parameter.put("referrer_tel", et_refer);
            }
            parameter.put("bus_tel",phone);
            // The handler keeps the credentials because its success callback needs them for
            // caching and for the follow-up login.
            registerHandler.userAccout = userAccoutStr;
            registerHandler.pwd = userNewPassStr;
            RequesterUtil.getInstance().getHead();
            try {
                StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                entity.setChunked(true);
                RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                RequesterUtil.getInstance().client.post(this, "https://app.example/customer/register.do", entity,
                        "text/json", registerHandler);
            } catch (Exception e) {
                // Any exception from building the entity or from posting is only printed; the user
                // sees no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * Handler type that only adds the two credential fields. Its own callbacks do nothing, and the
     * anonymous subclass assigned to registerHandler supplies the behaviour.
     */
    class RegisterTextHttpResponseHandler extends TextHttpResponseHandler {
        public String userAccout;
        public String pwd;

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
    }

    private RegisterTextHttpResponseHandler registerHandler = new RegisterTextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.i("res+++++++++++", responseString);
            ResponseMessage responseMessage = responseObject(false,
                    responseString, headers, 1);
            if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                Object json = responseMessage.getData();
                String data = RequesterUtil.getInstance().gson.toJson(json);
                // Gson turns the reply's data object into JSON text. When that text is empty, the
                // default prompt is used instead.
                remark = data;
                if (!TextUtils.isEmpty(remark)) {
                    remark = data;
                } else {
                    remark = "为了更好的享受示例服务，建议您先完善信息。";
                }
                // The account is cached with no lifetime argument. The password is given 604800,
                // which is 7 × 24 × 3600, so seven days when counted in seconds.
                ACache.get(SubmitRegisterActivity.this).put("login_name.key", userAccout);
                ACache.get(SubmitRegisterActivity.this).put("login_pass.key", pwd, 604800);
                login(userAccout, pwd);
            } else {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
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
            // The loading view shown here is hidden in onFinish, which the client calls after
            // success or failure.
            showLoading("注册...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }
    };

    /**
     * Sends the password under the key "pwd", where registration uses "passwd". The account is
     * saved to shared preferences before the post, so it is kept even if the login fails.
     */
    public void login(String userAccount, String pwd) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("loginName", userAccount);
        parameter.put("pwd", pwd);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            loginHandler.userAccount = userAccount;
            loginHandler.pwd = pwd;
            SharedPrefUtil.saveString(this, "userAccount", userAccount);
            RequesterUtil.getInstance().client.post(this, "https://app.example/login/loginApp.do", entity, "text/json",
                    loginHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public class LoginResponseHandler extends TextHttpResponseHandler {
        public String userAccount;
        public String pwd;
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
            if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                Object json = responseMessage.getData();
                String data = RequesterUtil.getInstance().gson.toJson(json);
                // Gson renders a null data object as the text "null". That case, and a reply that
                // fails to parse into a UserModel, both fall back to asking the user to log in
                // with the new account.
                if (data != null && !data.equalsIgnoreCase("null")) {
                    UserModel userModel = new UserModel();
                    userModel = (UserModel) userModel.fromJson(data);
                    if (userModel.isJsonOk) {
                        userModel.isLogin = true;
                        ACache.get(SubmitRegisterActivity.this).put("login_name.key",userAccount);
                        ACache.get(SubmitRegisterActivity.this).put("login_pass.key",pwd,604800);
                        AppContext.setUserModel(userModel);
                        // The result is set and the success screen is started, but this activity
                        // is not finished here.
                        setResult(RESULT_OK);
                        Intent intent = new Intent(getActivity(), RegistSucessActivity.class);
                        intent.putExtra("phone",phone);
                        intent.putExtra("data",remark);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast("注册成功，请使用新账号登录");
                    }
                } else {
                    ToastUtil.showToast("注册成功，请使用新账号登录");
                }
            } else {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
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
            showLoading("核对信息");
        }
        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }
    }

    /**
     * A single instance is reused for every login, and login overwrites its credential fields
     * before each post.
     */
    private LoginResponseHandler loginHandler = new LoginResponseHandler();
}
