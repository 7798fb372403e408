/*
 * A full-screen page shown after registration, offering to complete profile details or to enter
 * the app. The message comes from the data extra, with a default text when it is absent or empty.
 * Entering tries an automatic login with credentials read from ACache and falls back to opening
 * MainActivity when either is missing. LoginResponseHandler carries the credentials into the reply
 * handling: a successful login caches them, stores the user model in AppContext and opens
 * MainActivity, while failures show dialogs, one of which offers a path to registration.
 */
package com.mitevia.qcsuser.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.UserModel;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_registsucess)
public class RegistSucessActivity extends SwipeBackActivity {

    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.btn_write)
    private Button btn_write;
    @ViewInject(R.id.btn_enter)
    private Button btn_enter;

    @ViewInject(R.id.ll_content)
    private View ll_content;

    private String flag;
    private String phone;
    private String data;
    private LoginResponseHandler loginHandler = new LoginResponseHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before super.onCreate because
        // requestWindowFeature must be called before any content view is added; views are then
        // injected so tv_content is bound before its text is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        Intent intent = getIntent();
        // The phone extra is kept so the profile button can forward it to RegisterInfoActivity.
        flag = intent.getStringExtra("flag");
        phone = intent.getStringExtra("phone");
        if (!TextUtils.isEmpty(intent.getStringExtra("data"))) {
            tv_content.setText(intent.getStringExtra("data"));
        } else {
            tv_content.setText("为了更好的享受示例服务，建议您先完善信息。");
        }
    }


    @Event({R.id.btn_write,R.id.btn_enter})
    private void textClean(View v) {
        switch (v.getId()) {
            case R.id.btn_write:
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                JumpClass.page(this, RegisterInfoActivity.class, bundle);
                finish();
                break;
            case R.id.btn_enter:


                // These keys are the ones the login handler writes after a successful login; both
                // values must be non-empty to attempt a login, otherwise the user goes straight to
                // MainActivity.
                String userloginName= ACache.get(RegistSucessActivity.this).getAsString("login_name.key");
                String userloginPass=ACache.get(RegistSucessActivity.this).getAsString("login_pass.key");

                if (!TextUtils.isEmpty(userloginName) && !TextUtils.isEmpty(userloginPass)){
                    login(userloginName,userloginPass);
                }else {
                    JumpClass.page(this, MainActivity.class);
                    finish();
                }
                break;
        }
    }


    RequestHandle requestHandle;

    /**
     * 登录方法
     */
    public void login(String userAccount, String pwd) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("loginName", userAccount);
        parameter.put("pwd", pwd);
        RequesterUtil.getInstance().getHead();
        StringEntity entity;
        try {
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);

            // The credentials are put on the handler before posting because onSuccess reads them
            // from there to cache them; the account is also written to preferences before any
            // reply arrives.
            loginHandler.userAccount = userAccount;
            loginHandler.pwd = pwd;

            SharedPrefUtil.saveString(this,"userAccount",userAccount);

            // The handle of the most recent login request is kept in requestHandle.
            requestHandle = RequesterUtil.getInstance().client.post(this,
                    "https://api.example/login/loginApp.do", entity, "text/json", loginHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 登录数据处理类
     */
    public class LoginResponseHandler extends TextHttpResponseHandler {
        //加入保存用户名密码
        public String userAccount = "";
        public String pwd = "";

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage message = responseObject(false, responseString, headers, 1);
            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                Log.i("code++++",message.getResult().getCode());
                // This one result code gets a dialog with an extra right-button label, whose right
                // click opens RegisterActivity for a result with request code 1; every other
                // failure code shows the server message in a dialog whose buttons do nothing.
                if ("12101102".equals(message.getResult().getCode())){

                    //弹对话框提示是否要去注册
                    DialogUtils.showMessageDialogByLayout(RegistSucessActivity.this, new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onCancel(DialogInterface dialog, boolean isbtn) {

                        }

                        @Override
                        public void onClickLeft(View view) {

                        }

                        @Override
                        public void onClickRight(View view) {
                            JumpClass.pageResult(RegistSucessActivity.this, RegisterActivity.class, 1);
                        }
                    }, R.layout.qcs_login_dialog, RequesterUtil.getInstance().getResponseMessage(message), 800,
                            630, true,"去注册");
                }else {
                    DialogUtils.showMessageDialogByLayout(RegistSucessActivity.this, new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onCancel(DialogInterface dialog, boolean isbtn) {

                        }

                        @Override
                        public void onClickLeft(View view) {

                        }

                        @Override
                        public void onClickRight(View view) {

                        }
                    }, R.layout.qcs_login_dialog, RequesterUtil.getInstance().getResponseMessage(message), 800,
                            630, true);
                }

            } else {
                Object obj = message.getData();
                // When the data serialises to null or the text null, a generic login-failure
                // dialog is shown instead of parsing a user.
                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                if (sh == null || sh.equalsIgnoreCase("null")) {
                    DialogUtils.showMessageDialogByLayout(RegistSucessActivity.this, new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onCancel(DialogInterface dialog, boolean isbtn) {

                        }

                        @Override
                        public void onClickLeft(View view) {

                        }

                        @Override
                        public void onClickRight(View view) {

                        }
                    }, R.layout.qcs_login_dialog, "登录失败，请稍后再试！", 800,
                            630, true);
                } else {
                    UserModel userModel = new UserModel();
                    // The parsed model is used only when isJsonOk is set; then the name and
                    // password go to ACache (the password with an extra argument of 604800), the
                    // account and customerId go to preferences, and the model becomes the app-wide
                    // user before MainActivity opens and this screen closes.
                    userModel = (UserModel) userModel.fromJson(sh);
                    if (userModel.isJsonOk) {
                        userModel.isLogin = true;
                        ACache.get(RegistSucessActivity.this).put("login_name.key", userAccount);
                        ACache.get(RegistSucessActivity.this).put("login_pass.key", pwd, 604800);
                        //保存用户登录名
                        SharedPrefUtil.saveString(RegistSucessActivity.this, "userAccount", userAccount);
                        SharedPrefUtil.saveString(RegistSucessActivity.this, "workerId", userModel.customerId);
                        AppContext.setUserModel(userModel);
                        JumpClass.page(RegistSucessActivity.this, MainActivity.class);
                        finish();
                    } else {
                        DialogUtils.showMessageDialogByLayout(RegistSucessActivity.this, new DialogUtils.MessageDialogListener() {
                            @Override
                            public void onCancel(DialogInterface dialog, boolean isbtn) {

                            }

                            @Override
                            public void onClickLeft(View view) {

                            }

                            @Override
                            public void onClickRight(View view) {

                            }
                        }, R.layout.qcs_login_dialog, "登录失败，请稍后再试！", 800,
                                630, true);
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A transport failure toasts the raw response text and leaves the user on this screen.
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            // onStart and onFinish show and hide the loading indicator around the login request.
            showLoading("登录...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();

        }

    }

}
