/*
 * Login screen. On creation it wipes cached and stored session data, closes the main screen, wires
 * up the input fields and schedules a key-reload check. The login button checks the account and
 * password, posts them to the login endpoint and, on business success, stores the parsed user
 * model. It then requests user info, saves role and principal details to shared preferences and
 * opens MainActivity. Server errors appear as dialogs, and one result code offers registration. A
 * registration result refills the fields from ACache, and loadApp with upApp can show a one-time
 * update dialog.
 */
package com.mitevia.qcsuser.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.SystemUtil;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.AppVersion;
import com.mitevia.qcsuser.model.UserInfoResultModel;
import com.mitevia.qcsuser.model.UserModel;
import com.mitevia.qcsuser.permiss.MPermissionsActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends MPermissionsActivity {

    public static final String customerType = "customerType";

    @ViewInject(R.id.login_et_phone)
    private EditText edPhoneNum;
    @ViewInject(R.id.login_et_password)
    private EditText edPassword;
    @ViewInject(R.id.password_clean)
    private View password_clean;
    @ViewInject(R.id.password_clean_line)
    private View password_clean_line;
    @ViewInject(R.id.phone_clean)
    private View phone_clean;
    @ViewInject(R.id.phone_clean_line)
    private View phone_clean_line;
    @ViewInject(R.id.pen_guid_lay)
    LinearLayout pen_guid_lay;
    @ViewInject(R.id.rl_jump_login)
    private RelativeLayout rl_jump_login;
    /**
     * Passed to requestPermission with request code 1 by startPermissionsActivity.
     */
    final String PERMISSIONS[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Function code that whichFunc maps to login(); it is also handed to getAvailableKey so a
     * later key result can route back to the same action.
     */
    private final int penCheck_PairandConnect = 1;
    private String tag = "";
    /**
     * Handler tied to the thread that creates the activity. Message what 1 cancels the login
     * request held in requestHandle, and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        // cancel the running login request
                        if (requestHandle != null && !requestHandle.isCancelled()) {
                            // Passing true lets the request's running thread be interrupted as
                            // well as marked cancelled.
                            requestHandle.cancel(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Posted 3000 ms after onCreate. It first removes any further pending posts of itself, then
     * runs the key-reload check once; the branch on that result takes no action here.
     */
    Runnable runnableUp = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnableUp);
            if (!RequesterUtil.getInstance().isNeedReloadKey(LoginActivity.this)) {
            }
        }
    };

    /**
     * Gate shared by both branches of upApp, so at most one update dialog is shown per activity
     * instance; it is cleared just before the first dialog.
     */
    boolean fShow = true;

    /**
     * Builds os and clientVersion parameters, encodes them through RequesterUtil and posts them to
     * the version-check endpoint, with versionUpdateHandler receiving the reply. Any exception
     * while building or sending is printed and swallowed, so no check happens in that case.
     */
    private void loadApp() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("os", "android");
        parameter.put("clientVersion", String.valueOf(SystemUtil.getAppVersionName()));
        // The same preparation order as login and userInfoResponse: getHead, then addHttpHeader on
        // the shared client, then the post.
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            // A chunked entity sends its body with chunked transfer encoding rather than a fixed
            // Content-Length.
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/common/checkVersion.do", entity, "text/json", versionUpdateHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the -1 flag for responseObject. Only a business-success reply is processed; transport
     * failures, cancel, start and finish do nothing beyond the defaults.
     */
    private AsyncHttpResponseHandler versionUpdateHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage responseMessage = responseObject(false, responseString, headers, -1);
            if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                AppVersion updateModel = new AppVersion();
                Object obj = responseMessage.getData();
                // Gson turns a null data object into the text "null", which the next check
                // catches, so a success reply without data stops here.
                String jsonString = RequesterUtil.getInstance().gson.toJson(obj);
                if (jsonString == null || jsonString.equalsIgnoreCase("null")) {
                    return;
                }
                // The data is reserialised to JSON and parsed into AppVersion; the update is
                // applied only when the model reports isJsonOk.
                updateModel = (AppVersion) updateModel.fromJson(jsonString);
                if (updateModel.isJsonOk)
                    upApp(updateModel);
            }
        }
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
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    };

    /**
     * Starts at 1 and grows by one for each upApp call with a non-null model.
     */
    int check = 1;

    /**
     * Needs a non-empty targetUrl. updateType "1" shows the plain update dialog, and "2" shows one
     * with the "立即更新" button text and a false flag. Any other type, or a cleared fShow, shows
     * nothing.
     */
    void upApp(final AppVersion updateModel) {
        if (updateModel != null) {
            check += 1;
            String content = updateModel.content;
            if (!TextUtils.isEmpty(updateModel.targetUrl)) {
                if ("1".equals(updateModel.updateType) && fShow) {
                    fShow = false;
                    DialogUtils.showAppDialog(this, updateModel.title, updateModel.content, new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onCancel(DialogInterface dialog, boolean isbtn) {
                        }

                        @Override
                        public void onClickLeft(View view) {
                        }

                        @Override
                        public void onClickRight(View view) {

                            // The suffix test is case-sensitive. "x/app.apk" goes to upDataApp,
                            // while "x/app.APK" or a web page is opened through ACTION_VIEW.
                            if (updateModel.targetUrl.endsWith("apk")) {
                                upDataApp(updateModel.targetUrl);
                            } else {
                                Uri uri = Uri.parse(updateModel.targetUrl);
                                Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                                // startActivity throws when no activity can handle the intent, so
                                // the intent is checked first and a toast asks the user to install
                                // a browser instead.
                                if (SystemUtil.isIntentAvailable(getActivity(), downloadIntent)) {
                                    startActivity(downloadIntent);
                                } else
                                    ToastUtil.showToast("请安装浏览器进行更新");
                            }
                        }
                    });
                } else if ("2".equals(updateModel.updateType) && fShow) {
                    fShow = false;
                    DialogUtils.showAppDialog(this, updateModel.title, updateModel.content, new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onCancel(DialogInterface dialog, boolean isbtn) {
                        }

                        @Override
                        public void onClickLeft(View view) {
                        }

                        @Override
                        public void onClickRight(View view) {

                            if (updateModel.targetUrl.endsWith("apk")) {
                                upDataApp(updateModel.targetUrl);
                            } else {
                                Uri uri = Uri.parse(updateModel.targetUrl);
                                Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                                if (SystemUtil.isIntentAvailable(getActivity(), downloadIntent)) {
                                    startActivity(downloadIntent);
                                } else
                                    ToastUtil.showToast("请安装浏览器进行更新");
                            }
                        }
                    }, "立即更新", false);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any read of nofull during the base onCreate already
        // sees false.
        nofull = false;
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate because it uses the injected views.
        initClean();
        isLogining = false;
        // Every opening of the login screen drops the cached data and all shared preferences of
        // the previous session.
        ACache.get(this).clear();
        SharedPrefUtil.clear(this);
        ActivityStack.getInstance().finish(MainActivity.class);
        // These two values are written after the clear, so they survive it.
        SharedPrefUtil.saveString(this, "showHomeGuid", "1");
        SharedPrefUtil.saveBoolean(this,"checkXy",true);
        Const.isInitialPassword="";
        Const.reminder="";
        setAppTitle("登录");
        outRequestFocus(R.id.login_et_phoneView, R.id.login_et_phone);
        outRequestFocus(R.id.login_et_passwordView, R.id.login_et_password);
        initHttpKey();
        // Schedules runnableUp to run once, 3 seconds later, on the handler's thread.
        if (runnableUp != null)
            handler.postDelayed(runnableUp, 3000);
        initListener();
    }

    /**
     * 事件监听
     */
    private void initListener() {
        rl_jump_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 edPhoneNum.getEditableText().clear();
                 edPassword.getEditableText().clear();
                       JumpClass.page(LoginActivity.this, MainActivity.class);
                       finish();
            }
        });
    }

    private boolean showHomeGuid() {
        return false;
    }

    @Event(value = R.id.login_tv_forgetpass, type = View.OnClickListener.class)
    private void forgetPassOnClick(View v) {
        JumpClass.page(this, ForgetPassActivity.class);
    }

    /**
     * Request code 1 is what onActivityResult handles to prefill the fields after registration.
     */
    @Event(value = R.id.login_tv_register, type = View.OnClickListener.class)
    private void registerOnClick(View v) {
        JumpClass.pageResult(this, RegisterActivity.class, 1);
    }

    /**
     * Installs the key listener. A successful key load re-enters whichFunc with the code that
     * started it, and a failed load or userBack does nothing.
     */
    private void initHttpKey() {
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
     * If RequesterUtil reports that the key must be reloaded, it asks for a key with dex, and
     * success comes back through loadKeyResult to this method. Otherwise code 1 runs login, and
     * other codes do nothing.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(LoginActivity.this)) {
            RequesterUtil.getInstance().getAvailableKey(LoginActivity.this, dex);
        } else {
            switch (dex) {
                //调用接口
                case penCheck_PairandConnect:
                    login();
                    break;
            }
        }
    }

    /**
     * Handle of the latest login post, kept so message 1 on handler can cancel it.
     */
    RequestHandle requestHandle;

    /**
     * 登录
     */
    public void login() {
        // The account needs at least 4 characters and the password at least 5. For example, "abc"
        // gives the format toast and "abcd" passes; checks run in order and stop at the first
        // failure.
        String userAccount = edPhoneNum.getText().toString();
        String pwd = edPassword.getText().toString();
        if (TextUtils.isEmpty(userAccount)) {
            ToastUtil.showToast("请填写登录账号");
            return;
        } else if (userAccount.length() < 4) {
            ToastUtil.showToast("请检查登录账号格式是否正确");
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast("请填写密码");
            return;
        } else if (pwd.length() < 5) {
            ToastUtil.showToast("请检查密码格式是否正确");
            return;
        }

        // The same encoding and header sequence as loadApp, but the handle is kept in
        // requestHandle and loginHandler receives the reply.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("loginName", userAccount);
        parameter.put("pwd", pwd);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            requestHandle = RequesterUtil.getInstance().client.post(this, "https://api.example/login/loginApp.do", entity, "text/json", loginHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ACache keys read in onActivityResult to refill the account and password fields.
     */
    public static final String loginName = "login_name.key";
    public static final String loginPass = "login_pass.key";

    /**
     * A single handler instance serves every login post from this activity.
     */
    private LoginResponseHandler loginHandler = new LoginResponseHandler();

    /**
     * Shows the loading view from onStart to onFinish. onSuccess either shows a business-error
     * dialog, stores the user and fetches user info, or shows a generic failure dialog.
     */
    public class LoginResponseHandler extends TextHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
            if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                // Result code "12101102" gets a dialog whose right button opens RegisterActivity
                // with request code 1. Any other business error shows the server message in the
                // same layout, and its buttons do nothing.
                if ("12101102".equals(responseMessage.getResult().getCode())) {
                    DialogUtils.showMessageDialogByLayout(LoginActivity.this, new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onCancel(DialogInterface dialog, boolean isbtn) {
                        }

                        @Override
                        public void onClickLeft(View view) {
                        }

                        @Override
                        public void onClickRight(View view) {
                            JumpClass.pageResult(getActivity(), RegisterActivity.class, 1);
                        }
                    }, R.layout.qcs_login_dialog, RequesterUtil.getInstance().getResponseMessage(responseMessage), 800, 630, true, "去注册");
                } else {
                    DialogUtils.showMessageDialogByLayout(LoginActivity.this, new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onCancel(DialogInterface dialog, boolean isbtn) {
                        }

                        @Override
                        public void onClickLeft(View view) {
                        }

                        @Override
                        public void onClickRight(View view) {

                        }
                    }, R.layout.qcs_login_dialog, RequesterUtil.getInstance().getResponseMessage(responseMessage), 800, 630, true);
                }
            } else {
                Object obj = responseMessage.getData();
                String jsonString = RequesterUtil.getInstance().gson.toJson(obj);

                // Null data, or a model that fails isJsonOk, falls through to the generic failure
                // dialog below.
                if (jsonString == null || jsonString.equalsIgnoreCase("null")) {
                } else {
                    UserModel userModel = new UserModel();
                    userModel = (UserModel) userModel.fromJson(jsonString);
                    if (userModel.isJsonOk) {
                        // The model is marked logged in, the cache is cleared and the model is
                        // stored in AppContext before user info is fetched. The return skips the
                        // failure dialog.
                        userModel.isLogin = true;
                        ACache.get(LoginActivity.this).clear();
                        AppContext.setUserModel(userModel);
                        userInfoResponse();
                        return;
                    }
                }
                DialogUtils.showMessageDialogByLayout(LoginActivity.this, new DialogUtils.MessageDialogListener() {
                    @Override
                    public void onCancel(DialogInterface dialog, boolean isbtn) {
                    }

                    @Override
                    public void onClickLeft(View view) {
                    }

                    @Override
                    public void onClickRight(View view) {
                    }
                }, R.layout.qcs_login_dialog, "登录失败，请稍后再试！", 800, 630, true);

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A transport failure shows the raw response text as a toast.
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading("登录...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }
    }

    /**
     * Posts an empty parameter map to the user-info endpoint with "application/json", where the
     * other posts use "text/json". Only success is handled, and there the user moves on to
     * MainActivity.
     */
    private void userInfoResponse() {
        HashMap<String, String> parameter = new HashMap<>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customer/userInfo.do", entity, "application/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
                    Object obj = responseMessage.getData();
                    String jsonString = RequesterUtil.getInstance().gson.toJson(obj);
                    if (jsonString == null || jsonString.equalsIgnoreCase("null")) {
                        return;
                    } else {
                        Gson gson = new Gson();
                        // The data JSON is wrapped so it matches UserInfoResultModel. For example,
                        // {"userName":"a"} becomes {"data":{"userName":"a"}}, which Gson reads
                        // into the data field.
                        UserInfoResultModel userInfoModel = gson.fromJson("{\"data\":" + jsonString + "}", UserInfoResultModel.class);
                        if (userInfoModel != null) {
                            saveRoleType(userInfoModel);
                            // The activity is finished and MainActivity started, so a successful
                            // login leaves this screen off the back stack.
                            finish();
                            JumpClass.page(LoginActivity.this, MainActivity.class);
                        } else {
                            Toast.makeText(LoginActivity.this, "获取用户数据失败,请重新登录", Toast.LENGTH_SHORT).show();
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

    private String roleTypeId;

    /**
     * 保存用户信息
     */
    private void saveRoleType(UserInfoResultModel userInfoModel) {
        if (userInfoModel.getData() != null) {
            if (userInfoModel.getData().getRoleTypeId() != null) {
                roleTypeId = userInfoModel.getData().getRoleTypeId();
                SharedPrefUtil.saveString(LoginActivity.this, "roleTypeId", roleTypeId);
            }
        }
        SharedPrefUtil.saveString(LoginActivity.this, "userName", userInfoModel.getData().getUserName());
        SharedPrefUtil.saveString(LoginActivity.this, "loginName", userInfoModel.getData().getLoginName());
        savePrincipalNameAndTel(userInfoModel);
    }

    /**
     * 保存负责人信息
     */
    private void savePrincipalNameAndTel(UserInfoResultModel userInfoModel) {
        if (userInfoModel.getData() != null) {
            if (userInfoModel.getData().getPrincipalName() != null) {
                SharedPrefUtil.saveString(LoginActivity.this, "principalName", userInfoModel.getData().getPrincipalName());
            } else {
                SharedPrefUtil.saveString(LoginActivity.this, "principalName", "-1");
            }

            if (userInfoModel.getData().getPrincipalTel() != null) {
                SharedPrefUtil.saveString(LoginActivity.this, "principalTel", userInfoModel.getData().getPrincipalTel());
            } else {
                SharedPrefUtil.saveString(LoginActivity.this, "principalTel", "-1");
            }

            if (userInfoModel.getData().getPrincipalEmail() != null) {
                SharedPrefUtil.saveString(LoginActivity.this, "principalEmail", userInfoModel.getData().getPrincipalEmail());
            } else {
                SharedPrefUtil.saveString(LoginActivity.this, "principalEmail", "-1");
            }
        } else {
            SharedPrefUtil.saveString(LoginActivity.this, "principalName", "-1");
            SharedPrefUtil.saveString(LoginActivity.this, "principalTel", "-1");
            SharedPrefUtil.saveString(LoginActivity.this, "principalEmail", "-1");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resets the in-progress flag when the existing instance is brought back with a new
        // intent.
        isLogining = false;

    }

    /**
     * For each field, the clear icon shows only while the field is focused and non-empty, and the
     * underline is qc_yellow while focused and home_line_bg otherwise. For example, typing the
     * first character shows the icon and deleting the last one hides it.
     */
    private void initClean() {
        edPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (edPhoneNum.length() != 0) {
                        phone_clean.setVisibility(View.VISIBLE);
                    } else {
                        phone_clean.setVisibility(View.INVISIBLE);
                    }
                    phone_clean_line.setBackgroundColor(TDevice.getColor(getResources(), R.color.qc_yellow));
                } else {
                    phone_clean.setVisibility(View.INVISIBLE);
                    phone_clean_line.setBackgroundColor(TDevice.getColor(getResources(), R.color.home_line_bg));
                }
            }
        });
        edPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean focused = edPhoneNum.isFocused();
                if (focused) {
                    if (edPhoneNum.length() != 0) {
                        phone_clean.setVisibility(View.VISIBLE);
                    } else {
                        phone_clean.setVisibility(View.INVISIBLE);
                    }
                    phone_clean_line.setBackgroundColor(TDevice.getColor(getResources(), R.color.qc_yellow));
                } else {
                    // When the field is not focused, only the line colour is reset; the icon was
                    // already hidden when focus was lost.
                    phone_clean_line.setBackgroundColor(TDevice.getColor(getResources(), R.color.home_line_bg));
                }
            }
        });
        edPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (edPassword.length() != 0) {
                        password_clean.setVisibility(View.VISIBLE);
                    } else {
                        password_clean.setVisibility(View.INVISIBLE);
                    }
                    password_clean_line.setBackgroundColor(TDevice.getColor(getResources(), R.color.qc_yellow));
                } else {
                    password_clean.setVisibility(View.INVISIBLE);
                    password_clean_line.setBackgroundColor(TDevice.getColor(getResources(), R.color.home_line_bg));
                }
            }
        });
        edPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean focused = edPassword.isFocused();
                if (focused) {
                    if (edPassword.length() != 0) {
                        password_clean.setVisibility(View.VISIBLE);
                    } else {
                        password_clean.setVisibility(View.INVISIBLE);
                    }
                    password_clean_line.setBackgroundColor(TDevice.getColor(getResources(), R.color.qc_yellow));
                } else {
                    password_clean_line.setBackgroundColor(TDevice.getColor(getResources(), R.color.home_line_bg));
                }
            }
        });
    }

    /**
     * The login button calls login() directly, without the key check in whichFunc.
     */
    @Event(R.id.btn_login)
    private void login(View view) {
        login();
    }

    @Event({R.id.phone_clean, R.id.password_clean})
    private void textClean(View view) {
        switch (view.getId()) {
            case R.id.phone_clean:
                // Clearing the text fires afterTextChanged, which hides the icon because the
                // length is now 0; requestFocus keeps the cursor in the same field.
                edPhoneNum.getEditableText().clear();
                edPhoneNum.requestFocus();
                break;
            case R.id.password_clean:
                edPassword.getEditableText().clear();
                edPassword.requestFocus();
                break;

        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
    }

    /**
     * Replaces the default back action: super is not called, and every activity in ActivityStack
     * is finished.
     */
    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Request code 1; permissionSuccess only defers to the base class.
     */
    private void startPermissionsActivity() {
        requestPermission(PERMISSIONS, 1);
    }

    /**
     * Wraps the middle text in a font tag with colour #FECE00 and one space on each side. For
     * example, ("共", "3", "条") becomes 共<font color='#FECE00'> 3 </font>条. The inputs are not
     * escaped, so any markup in them is also interpreted.
     */
    public static Spanned replaceColor(String pre_str, String str, String last_str) {
        return Html.fromHtml(pre_str + "<font color='#FECE00'> " + str + " </font>" + last_str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 1 is handled. An empty cached name changes nothing, and
        // otherwise the name is saved as userAccount and put into the phone field.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String userloginName = ACache.get(LoginActivity.this).getAsString(loginName);
                    String userloginPass = ACache.get(LoginActivity.this).getAsString(loginPass);
                    if (TextUtils.isEmpty(userloginName)) {
                        return;
                    }
                    SharedPrefUtil.saveString(LoginActivity.this, "userAccount", userloginName);
                    edPhoneNum.setText(userloginName);
                    if (TextUtils.isEmpty(userloginPass)) {
                        // Without a cached password, focus moves to the password field in a posted
                        // runnable that runs after the current work, and the permission request is
                        // skipped.
                        edPhoneNum.post(new Runnable() {
                            @Override
                            public void run() {
                                edPassword.requestFocus();
                            }
                        });
                        return;
                    } else
                        edPassword.setText(userloginPass);
                    startPermissionsActivity();
                    break;
            }
        }
    }
}
