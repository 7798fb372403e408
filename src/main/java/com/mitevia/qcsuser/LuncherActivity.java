/*
 * Runs the launch screen as a chain of asynchronous steps, where each step is started from the
 * previous step's callback. Startup requests an HTTP key, then after a delay either shows the
 * agreement dialog or requests runtime permissions. Once permissions are granted it loads the
 * startup ad, then checks for an app update, then logs in. Login uses the telephone and decrypted
 * password from the launching intent when both are present; otherwise it uses a password-less
 * login with the saved account name, and the user's role and contact details are then stored in
 * shared preferences. Login results lead to nextCreate, either directly or after a dialog that
 * opens another screen for result; nextCreate's countdown calls gologin, which opens the guide or
 * main screen.
 */
package com.mitevia.qcsuser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.PreferenceUtils;
import com.mitevia.qcsuser.common.SystemUtil;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.AppVersion;
import com.mitevia.qcsuser.model.BaseModel;
import com.mitevia.qcsuser.model.LunchModel;
import com.mitevia.qcsuser.model.UserInfoResultModel;
import com.mitevia.qcsuser.model.UserModel;
import com.mitevia.qcsuser.permiss.SbackPermissionsActivity;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.LoginActivity;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.RegisterActivity;
import com.mitevia.qcsuser.ui.YinDaoActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.QiDongPageXyDialogUtils;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.mitevia.qcsuser.utils.aes.AESUtils;
import com.mitevia.qcsuser.view.CostomCircleCountDown;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations bind the layout and the fields marked ViewInject. The permission base
 * class supplies requestPermission and the permissionSuccess callback, which this class uses as
 * one link of the launch chain.
 */
@ContentView(R.layout.activity_luncher)
public class LuncherActivity extends SbackPermissionsActivity {
    /**
     * Holds the handle returned by the post in loginAnt for the password-login request.
     */
    private RequestHandle AntrequestHandle;
    @ViewInject(R.id.lucherImage)
    ImageView lucherImage;
    /**
     * Set only by getIntentData, and only when both intent extras are non-empty; proceedLogin
     * chooses the password login only when this and antPwd are both non-empty.
     */
    private String antTel;
    private String antPwd;
    /**
     * Parsed startup-ad response. It stays null until an ad response reports business success;
     * nextCreate reads its seconds, adId and adPicUrl.
     */
    private LunchModel baseModel;
    /**
     * While true, gologin does not navigate. Request code 33 in onActivityResult resets it to
     * false and repeats gologin if gologin has already been attempted.
     */
    boolean gotoNotic = false;
    /**
     * Set to true only when the password-less login returns a user model that parsed correctly.
     */
    boolean successLogin;
    /**
     * Requested together with request code 1 once the agreement has been accepted; a grant
     * continues the chain through permissionSuccess.
     */
    String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CALL_PHONE", "android.permission.CAMERA"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        nofull = false;
        super.onCreate(savedInstanceState);
        // Records the launch moment in milliseconds in a static field of AppContext.
        AppContext.lucherTime = System.currentTimeMillis();
        setStatusBar();
        getIntentData();
        // Assigns keyListener before the key request below is started, so the listener is already
        // set when the request runs.
        initHttpKey();
        RequesterUtil.getInstance().clearHttpInit(this);
        RequesterUtil.getInstance().getAvailableKey(this, 1);
    }

    private void startPermissionsActivity() {
        requestPermission(PERMISSIONS, 1);
    }

    private void setStatusBar() {
        // The transparent bar colours need API 21, which is where setStatusBarColor and
        // setNavigationBarColor were added. The layout flags let the content draw under the status
        // and navigation bars, so the launch image shows through them.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sizes lucherImage to the full screen width and keeps the aspect ratio of pic_lunch. Only the
     * bounds are decoded, because inJustDecodeBounds fills outWidth and outHeight without
     * allocating a bitmap.
     */
    private void setLuncherSize() {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.pic_lunch, newOpts);
        int picW = newOpts.outWidth;
        int picH = newOpts.outHeight;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        int scrennHeight = dm.heightPixels;
        Logger.i("pic_size++++++", picW + "/" + picH + "/" + screenWidth + "/" + scrennHeight + "/" + dm.density);
        // Integer math truncates the result. For example, a 750x1334 picture on a 1080-pixel-wide
        // screen gives 1080*1334/750 = 1920.96, which becomes 1920.
        int viewHwight = screenWidth * picH / picW;
        android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, viewHwight);
        lucherImage.setLayoutParams(params);
    }

    /**
     * Takes the "telephone" and "pwd" extras. Both must be non-empty, otherwise the fields keep
     * their previous values and the password-less login is used later.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String pwd = intent.getStringExtra("pwd");
            String tel = intent.getStringExtra("telephone");
            if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(pwd)) {
                antTel = tel;
                try {
                    // If decryption throws, a fixed fallback password is assigned instead. antPwd
                    // is therefore still non-empty, and proceedLogin still picks the password
                    // login.
                    antPwd = AESUtils.decrypt("YOUR_AES_KEY", pwd);
                } catch (Exception e) {
                    antPwd = "123456";
                }
                Logger.i("telephone+++", "" + tel);
            }
        }
    }

    /**
     * Posts loginName and pwd to the password login endpoint; loginAndHandler handles the result.
     * If building the entity throws, nothing is posted and no callback runs, so the launch chain
     * stops here.
     */
    public void loginAnt() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("loginName", antTel);
        parameter.put("pwd", antPwd);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            // Every request in this class follows the same pattern: encode the parameter map, send
            // it chunked, add the shared headers to the client, and post as "text/json".
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            AntrequestHandle = RequesterUtil.getInstance().client.post(this, "https://api.example/login/loginApp.do", entity, "text/json", loginAndHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs in without a password, using the account name saved under "userAccount" and a fixed
     * deviceId. With no saved account, the network is skipped and nextCreate runs at once.
     */
    private void login() {
        String userloginName = SharedPrefUtil.getString(this, "userAccount", "");
        if (!TextUtils.isEmpty(userloginName)) {
            HashMap<String, String> parameter = new HashMap<String, String>();
            parameter.put("loginName", userloginName);
            parameter.put("deviceId", "android");
            RequesterUtil.getInstance().getHead();
            try {
                StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                entity.setChunked(true);
                RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                RequesterUtil.getInstance().client.post(this, "https://api.example/login/loginAppNoPwd.do", entity, "text/json", loginHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            nextCreate();
        }
    }

    /**
     * Reports a click event, with antTel as the remarks. Type 200 is sent after a successful
     * password login and 201 after a business failure; the response is parsed but not used.
     */
    private void addClickEvent(int type) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("bus_type", "" + type);
        parameter.put("remarks", antTel);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/common/addClickEvent.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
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

    /**
     * Fetches the current user's details with an empty parameter map. Its onFinish calls
     * nextCreate after both success and failure, so this request is the common exit of both login
     * paths.
     */
    private void userInfoResponse() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customer/userInfo.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
                    Object data = responseMessage.getData();
                    String json = RequesterUtil.getInstance().gson.toJson(data);
                    // Gson writes a null data object as the text "null", so that text is treated
                    // as no data.
                    if (json != null && !json.equalsIgnoreCase("null")) {
                        Gson gson = new Gson();
                        // The data JSON is wrapped so it parses as the model's data member; for
                        // example, the object {...} becomes {"data":{...}}.
                        UserInfoResultModel userInfoModel = gson.fromJson("{\"data\":" + json + "}", UserInfoResultModel.class);
                        if (userInfoModel != null)
                            saveRoleType(userInfoModel);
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
                    nextCreate();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户角色类型
     *
     * @param userInfoModel
     */
    private void saveRoleType(UserInfoResultModel userInfoModel) {
        // The role, user name and login name are saved only when roleTypeId is non-null; userName
        // and loginName are saved without their own null checks. The principal details are saved
        // in every case.
        if (userInfoModel.getData() != null && userInfoModel.getData().getRoleTypeId() != null) {
            String roleTypeId = userInfoModel.getData().getRoleTypeId();
            SharedPrefUtil.saveString(this, "roleTypeId", roleTypeId);
            SharedPrefUtil.saveString(this, "userName", userInfoModel.getData().getUserName());
            SharedPrefUtil.saveString(this, "loginName", userInfoModel.getData().getLoginName());
        }


        savePrincipalNameAndTel(userInfoModel);
    }

    /**
     * 保存负责人信息
     *
     * @param userInfoModel
     */
    private void savePrincipalNameAndTel(UserInfoResultModel userInfoModel) {
        // "-1" marks a missing value, so readers of these keys get "-1" instead of a missing
        // entry. When data itself is null, all three keys get "-1".
        if (userInfoModel.getData() != null) {
            if (userInfoModel.getData().getPrincipalName() != null) {
                SharedPrefUtil.saveString(this, "principalName", userInfoModel.getData().getPrincipalName());
            } else {
                SharedPrefUtil.saveString(this, "principalName", "-1");
            }
            if (userInfoModel.getData().getPrincipalTel() != null) {
                SharedPrefUtil.saveString(this, "principalTel", userInfoModel.getData().getPrincipalTel());
            } else {
                SharedPrefUtil.saveString(this, "principalTel", "-1");
            }
            if (userInfoModel.getData().getPrincipalEmail() != null) {
                SharedPrefUtil.saveString(this, "principalEmail", userInfoModel.getData().getPrincipalEmail());
            } else {
                SharedPrefUtil.saveString(this, "principalEmail", "-1");
            }
        } else {
            SharedPrefUtil.saveString(this, "principalName", "-1");
            SharedPrefUtil.saveString(this, "principalTel", "-1");
            SharedPrefUtil.saveString(this, "principalEmail", "-1");
        }
    }

    //获取最新的key
    private void initHttpKey() {
        // On key success, waits 1500 ms, then shows the agreement dialog, or goes straight to the
        // permission request if "checkXy" was saved earlier. On failure it requests a key again
        // with the same arguments, with no limit on retries; userBack closes the activity.
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (keysuccess) {
                    // new Handler() binds to the looper of the thread that calls loadKeyResult,
                    // and the delayed check runs on that looper.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            boolean checkXy = SharedPrefUtil.getBoolean(LuncherActivity.this, "checkXy", false);
                            if (checkXy) {
                                LuncherActivity.this.startPermissionsActivity();
                            } else {
                                showXyDialog();
                            }
                        }
                    }, 1500);
                } else
                    RequesterUtil.getInstance().getAvailableKey(LuncherActivity.this, 1);
            }

            @Override
            public void userBack(){
                LuncherActivity.this.finish();
            }
        };
    }

    //跳转协议
    private void jumpProtocol() {
        // Unlike the other requests here, this one sets the header's iLogin to "false" before
        // encoding. getRegisterProtocolHandler handles the response.
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead().setiLogin("false");
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customer/getRegisterProtocol.do", entity, "text/json", getRegisterProtocolHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示协议
    private void showXyDialog() {
        // accept stores "checkXy" as true, so later launches skip this dialog, and then requests
        // permissions. toXyPage fetches and opens the agreement; cancel closes the activity.
        QiDongPageXyDialogUtils.getInstance().getDialog(this, new QiDongPageXyDialogUtils.ActionListener() {
            @Override
            public void toXyPage() {
                jumpProtocol();
            }

            @Override
            public void cancel() {
                finish();
            }

            @Override
            public void accept() {
                SharedPrefUtil.saveBoolean(LuncherActivity.this, "checkXy", true);
                startPermissionsActivity();
            }
        });
    }

    @Override
    public void permissionSuccess(int REQUESTCODE) {
        // The superclass runs first, then the startup-ad request starts the next link of the
        // chain.
        super.permissionSuccess(REQUESTCODE);
        getStartingUpAd();
    }

    /**
     * Handles the password-login response. A network failure shows the raw response text and still
     * moves on to nextCreate.
     */
    public class AntLoginResponseHandler extends TextHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ToastUtil.showToast(responseString);
            nextCreate();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
            // Both caches are cleared on every parsed response, before the result is checked.
            // showHomeGuid is then saved as "1", so gologin will open MainActivity.
            ACache.get(LuncherActivity.this).clear();
            SharedPrefUtil.clear(LuncherActivity.this);
            SharedPrefUtil.saveString(LuncherActivity.this, "showHomeGuid", "1");
            // On a business failure, click 201 is logged. One specific result code offers
            // RegisterActivity; any other code offers LoginActivity. Both screens start with
            // request code 1, which onActivityResult turns into nextCreate; the left button and
            // cancel do nothing, so the chain waits here.
            if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                addClickEvent(201);
                if ("12101102".equals(responseMessage.getResult().getCode())) {
                    DialogUtils.showMessageDialogByLayout(LuncherActivity.this, new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onClickLeft(View view) {

                        }

                        @Override
                        public void onClickRight(View view) {
                            JumpClass.pageResult(getActivity(), RegisterActivity.class, 1);
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, boolean isbtn) {

                        }
                    }, R.layout.qcs_login_dialog, RequesterUtil.getInstance().getResponseMessage(responseMessage), 800, 630, true, "去注册");
                } else
                    DialogUtils.showMessageDialogByLayout(LuncherActivity.this, new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onClickLeft(View view) {

                        }

                        @Override
                        public void onClickRight(View view) {
                            JumpClass.pageResult(getActivity(), LoginActivity.class, 1);
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, boolean isbtn) {

                        }
                    }, R.layout.qcs_login_dialog, RequesterUtil.getInstance().getResponseMessage(responseMessage), 800, 630, true);
            } else {
                // On success, a correctly parsed user is marked as logged in and stored in
                // AppContext after the caches are cleared again. Click 200 is logged, then
                // userInfoResponse continues the chain; the return skips the failure dialog below.
                Object data = responseMessage.getData();
                String json = RequesterUtil.getInstance().gson.toJson(data);
                if (json != null && !json.equalsIgnoreCase("null")) {
                    UserModel userModel = new UserModel();
                    userModel = (UserModel) userModel.fromJson(json);
                    if (userModel.isJsonOk) {
                        userModel.isLogin = true;
                        ACache.get(LuncherActivity.this).clear();
                        SharedPrefUtil.clear(LuncherActivity.this);
                        SharedPrefUtil.saveString(LuncherActivity.this, "showHomeGuid", "1");
                        AppContext.setUserModel(userModel);
                        addClickEvent(200);
                        userInfoResponse();
                        return;
                    }
                }
                // Reached when the response data is null or does not parse. All callbacks of this
                // dialog are empty, so nextCreate is not called from here.
                DialogUtils.showMessageDialogByLayout(LuncherActivity.this, new DialogUtils.MessageDialogListener() {
                    @Override
                    public void onClickLeft(View view) {

                    }

                    @Override
                    public void onClickRight(View view) {

                    }

                    @Override
                    public void onCancel(DialogInterface dialog, boolean isbtn) {

                    }
                }, R.layout.qcs_login_dialog, "登录失败，请稍后再试！", 800, 630, true);
            }
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            // The loading indicator appears when the request starts and is hidden in onFinish,
            // which the library calls after both success and failure.
            showLoading("登录...");
        }

        @Override
        public void onFinish() {

            super.onFinish();
            hideLoading();
        }
    }

    /**
     * Handles the password-less login. A failure is ignored, and onFinish always calls
     * userInfoResponse, so user details are fetched even when login failed; that request's
     * onFinish then reaches nextCreate.
     */
    public class LoginResponseHandler extends TextHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage responseMessage = responseObject(false, responseString, headers, -1);
            LogUtil.i(responseString);
            if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                Object data = responseMessage.getData();
                String json = RequesterUtil.getInstance().gson.toJson(data);
                if (json != null && !json.equalsIgnoreCase("null")) {
                    UserModel userModel = new UserModel();
                    userModel = (UserModel) userModel.fromJson(json);
                    if (userModel.isJsonOk) {
                        userModel.isLogin = true;
                        AppContext.setUserModel(userModel);
                        successLogin = true;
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
            userInfoResponse();
        }
    }

    /**
     * Looks for the first entry whose adTitle equals "user_reg_agreement", ignoring case, and
     * opens its adJumpUrl with jumpWebView. The break stops at that entry even if its URL is
     * empty. A business failure shows the server message; a network failure shows the raw
     * response.
     */
    private AsyncHttpResponseHandler getRegisterProtocolHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
            if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
            } else {
                Object data = responseMessage.getData();
                String json = RequesterUtil.getInstance().gson.toJson(data);
                if (json != null && !json.equalsIgnoreCase("null")) {
                    JSONArray jsonArray = DataUtils.stringToJsonArray(json);
                    if (BaseModel.isUseful(jsonArray)) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                String adTitle = jsonObject.optString("adTitle");
                                if (!TextUtils.isEmpty(adTitle)) {
                                    if (adTitle.equalsIgnoreCase("user_reg_agreement")) {
                                        String adJumpUrl = jsonObject.optString("adJumpUrl");
                                        if (!TextUtils.isEmpty(adJumpUrl)) {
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
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    };
    /**
     * These handlers are fields, so every request of the same kind reuses one handler instance.
     */
    private AntLoginResponseHandler loginAndHandler = new AntLoginResponseHandler();
    private LoginResponseHandler loginHandler = new LoginResponseHandler();
    /**
     * Handles the startup ad. A correctly parsed ad image is loaded into lucherImage with full
     * disk caching, and createOrderBackgroundPicUrl is stored when present. onFinish calls loadApp
     * whatever the outcome, so the version check always follows, even after a failure.
     */
    private AsyncHttpResponseHandler getStartingUpAdHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage responseMessage = responseObject(false, responseString, headers, -1);
            if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                // baseModel is replaced before parsing. If the data is null, it stays an empty
                // LunchModel rather than null, so nextCreate takes its seconds check instead of
                // its null branch.
                baseModel = new LunchModel();
                Object data = responseMessage.getData();
                String json = RequesterUtil.getInstance().gson.toJson(data);
                if (json != null && !json.equalsIgnoreCase("null")) {
                    baseModel = (LunchModel) baseModel.fromJson(json);
                    if (baseModel.isJsonOk) {
                        if (!TextUtils.isEmpty(baseModel.adPicUrl)) {
                            Glide.with(LuncherActivity.this).load(baseModel.adPicUrl).apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(lucherImage);
                        } else {
                            // With no ad picture, the cached "LunchModel.key" entry is removed
                            // from ACache.
                            ACache.get(LuncherActivity.this).remove("LunchModel.key");
                        }
                        if (!TextUtils.isEmpty(baseModel.createOrderBackgroundPicUrl)) {
                            PreferenceUtils.getConfiguration().putString("createOrderBackgroundPicUrl", baseModel.createOrderBackgroundPicUrl);
                        }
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
            loadApp();
            super.onFinish();
        }
    };

    //获取启动时的广告
    private void getStartingUpAd() {
        // Sends the OS name and the numeric version code; loadApp sends the version name instead.
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("os", "android");
        parameter.put("clientVersion", String.valueOf(SystemUtil.getAppVersionCode()));
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/common/getStartingUpAd.do", entity, "text/json", getStartingUpAdHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the visit-statistics response. It parses the data but takes no action on it.
     */
    private AsyncHttpResponseHandler sendVisitStatusHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage responseMessage = responseObject(false, responseString, headers, -1);
            if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                Object data = responseMessage.getData();
                String json = RequesterUtil.getInstance().gson.toJson(data);
                if (json != null && !json.equalsIgnoreCase("null")) {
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
    };
    @ViewInject(R.id.costomCirc)
    CostomCircleCountDown costomCircleCountDown;

    /**
     * Shows the countdown. Its length comes from baseModel.seconds when that value is non-empty,
     * otherwise it is 3; seconds must be a decimal integer, or parseInt throws
     * NumberFormatException. When the animation ends, gologin runs; a tap stops the animation,
     * reports an ad visit of type "12" when adId and adPicUrl are both set, and then calls
     * gologin.
     */
    private void nextCreate() {
        costomCircleCountDown.setVisibility(View.VISIBLE);
        if(baseModel!=null && !TextUtils.isEmpty(baseModel.seconds))
            costomCircleCountDown.setmMaxTime(Integer.parseInt(baseModel.seconds));
        else
            costomCircleCountDown.setmMaxTime(3);
        costomCircleCountDown.startAnim();
        costomCircleCountDown.setOnFinishAnimListener(new CostomCircleCountDown.OnFinishAnimListener() {
            @Override
            public void onFinish() {
                gologin();
            }
        });
        costomCircleCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopAnim is wrapped in try/catch so that any exception it throws cannot prevent
                // gologin from running.
                try {
                    costomCircleCountDown.stopAnim();
                } catch (Exception e) {

                }
                if (baseModel != null) {
                    if (baseModel.adId != null && baseModel.adPicUrl != null) {
                        sendVisitStatus("12", baseModel.adId, baseModel.adPicUrl);
                    }
                }
                gologin();
            }
        });
    }

    /**
     * Posts the visit type, the ad picture URL as bus_content, and the ad id;
     * sendVisitStatusHandler handles the response.
     */
    private void sendVisitStatus(String type, String ad_id, String url) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("bus_type", type);
        parameter.put("bus_content", url);
        parameter.put("ad_id", ad_id);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/common/visitStatistics.do", entity, "text/json", sendVisitStatusHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean ingo = true;

    private boolean hasgoLogin = false;

    private void gologin() {
        // Set before the gotoNotic check, so a later result with request code 33 knows that
        // navigation was already attempted.
        hasgoLogin = true;
        if (!gotoNotic) {
            // The default "-1" means an unset preference leads to YinDaoActivity; only "1" opens
            // MainActivity. finish then removes the launch screen.
            String s = SharedPrefUtil.getString(this, "showHomeGuid", "-1");
            if (!"1".equals(s))
                JumpClass.page(this, YinDaoActivity.class);
            else
                JumpClass.page(this, MainActivity.class);
            finish();
        }
    }

    /**
     * Handles the version check. A network failure goes on to login; a correctly parsed version
     * goes to upApp, and return skips the rest. Any other outcome goes to login only when
     * responseMessage is non-null.
     */
    private AsyncHttpResponseHandler versionUpdateHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            proceedLogin();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
            if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                AppVersion appVersion = new AppVersion();
                Object data = responseMessage.getData();
                String json = RequesterUtil.getInstance().gson.toJson(data);
                Logger.i("version+++", json);
                if (json != null && !json.equalsIgnoreCase("null")) {
                    appVersion = (AppVersion) appVersion.fromJson(json);
                    if (appVersion.isJsonOk) {
                        upApp(appVersion);
                        return;
                    }
                }
            }
            if (responseMessage != null)
                proceedLogin();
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

    private void proceedLogin() {
        // The password login needs both intent values to be non-empty; otherwise the saved-account
        // login is used.
        if (!TextUtils.isEmpty(antPwd) && !TextUtils.isEmpty(antTel)) {
            loginAnt();
        } else {
            login();
        }
    }

    /**
     * Asks the server whether this version name needs an update; versionUpdateHandler decides
     * between upApp and proceedLogin.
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
            RequesterUtil.getInstance().client.post(this, "https://api.example/common/checkVersion.do", entity, "text/json", versionUpdateHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null appVersion does nothing, and an empty targetUrl goes straight to login. updateType
     * "1" shows a dialog whose cancel continues to login. updateType "2" shows a dialog with an
     * extra button label and a false flag, and its cancel does not continue. Any other type goes
     * to login.
     */
    void upApp(AppVersion appVersion) {
        if (appVersion != null) {
            String message = appVersion.content;
            if (!TextUtils.isEmpty(message)) {
            }
            if (!TextUtils.isEmpty(appVersion.targetUrl)) {

                if ("1".equals(appVersion.updateType)) {
                    DialogUtils.showAppDialog(this, appVersion.title,
                            appVersion.content, new DialogUtils.MessageDialogListener() {

                                @Override
                                public void onClickLeft(View view) {
                                }

                                @Override
                                public void onClickRight(View view) {
                                    // The suffix check is case-sensitive: a URL ending in ".apk"
                                    // goes to upDataApp, while ".APK" or a page URL is opened with
                                    // ACTION_VIEW when an app can handle it, otherwise a toast is
                                    // shown.
                                    if (appVersion.targetUrl.endsWith("apk")) {
                                        upDataApp(appVersion.targetUrl);
                                    } else {
                                        Uri uri = Uri.parse(appVersion.targetUrl);
                                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                                        if (SystemUtil.isIntentAvailable(getActivity(), downloadIntent)) {
                                            startActivity(downloadIntent);
                                        } else {
                                            ToastUtil.showToast("请安装浏览器进行更新");
                                        }
                                    }
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, boolean isbtn) {
                                    proceedLogin();

                                }
                            });
                } else if ("2".equals(appVersion.updateType)) {
                    DialogUtils.showAppDialog(this, appVersion.title,
                            appVersion.content, new DialogUtils.MessageDialogListener() {
                                @Override
                                public void onClickLeft(View view) {
                                }

                                @Override
                                public void onClickRight(View view) {
                                    if (appVersion.targetUrl.endsWith("apk")) {
                                        upDataApp(appVersion.targetUrl);
                                    } else {
                                        Uri uri = Uri.parse(appVersion.targetUrl);
                                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                                        if (SystemUtil.isIntentAvailable(getActivity(), downloadIntent)) {
                                            startActivity(downloadIntent);
                                        } else {
                                            ToastUtil.showToast("请安装浏览器进行更新");
                                        }
                                    }
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, boolean isbtn) {
                                    // Cancelling this dialog does not call proceedLogin, so the
                                    // launch chain does not continue from it.
                                    if (appVersion.updateType
                                            .equals("2")) {
                                    }
                                }
                            }, "立即更新", false);
                } else {
                    proceedLogin();
                }
            } else {
                proceedLogin();

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns from the register or login screen that the password-login dialogs
        // opened, and continues with nextCreate. Code 33 clears gotoNotic and repeats gologin only
        // if it ran before. Any other code is ignored.
        switch (requestCode) {
            case 1:
                nextCreate();
                break;
            case 33: {
                gotoNotic = false;
                if (hasgoLogin) {
                    gologin();
                }
            }
            break;
            default:
                break;
        }
    }


}
