/*
 * Application subclass holding app-wide state: a static self-instance, a lazily created user
 * model, database settings and an OSS client. onCreate initialises the xUtils framework, the
 * database config and analytics pre-initialisation. setUserModel also writes account, role and
 * shop to shared preferences and copies two flags into Const. upDateAliYunToken posts an encoded
 * request for upload credentials; on business success it builds the OSS client and passes bucket
 * and URLs to a listener. toPage and toTextPage start activities from the application context, so
 * they add FLAG_ACTIVITY_NEW_TASK.
 */
package com.mitevia.qcsuser;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.cylalix.interfaces.entity.ResponseMessage;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.model.UserModel;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.home.AdPicHomeJumpActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.umeng.commonsdk.UMConfigure;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.x;

public class AppContext extends Application {
    /**
     * Set in onCreate and null before then. setUserModel checks for that.
     */
    private static AppContext instance;
    private static UserModel userModel;
    /**
     * 启动页打开的时间
     */
    public static long lucherTime;
    /**
     * 阿里云OSS客户端，获取上传凭证后创建
     */
    public OSS oss;
    public DbManager.DaoConfig daoConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userModel = null;
        // Must run before other xUtils use, such as view injection or DbManager.
        x.Ext.init(this);
        // Database file qcsuser.db at schema version 1. A schema change is signalled to xUtils by
        // raising this number.
        daoConfig = new DbManager.DaoConfig().setDbName("qcsuser.db").setDbVersion(1);
        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(this, null, null);
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Never returns null. A blank UserModel is created and cached on first access, or after
     * setUserModel(null).
     */
    public static UserModel getUserModel() {
        if (userModel == null) {
            userModel = new UserModel();
        }
        return userModel;
    }

    /**
     * 保存当前用户，登录检查读取的账号、权限和店铺一并存入偏好
     */
    public static void setUserModel(UserModel model) {
        userModel = model;
        // A null model clears the cached user without touching preferences or Const. Before
        // onCreate, the write is skipped because no context exists.
        if (model != null && instance != null) {
            SharedPrefUtil.saveString(instance, "userAccount", model.account);
            SharedPrefUtil.saveString(instance, "roleAuth", model.roleAuth);
            SharedPrefUtil.saveString(instance, "shopId", model.shopId);
            Const.isInitialPassword = model.isInitialPassword;
            Const.reminder = model.reminder;
        }
    }

    /**
     * 打开服务端指定的页面（类名）
     */
    public void toPage(String url) {
        try {
            // url must be a fully qualified class name. A name that does not resolve is printed
            // and nothing opens.
            Intent intent = new Intent(this, Class.forName(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示一段图文内容
     */
    public void toTextPage(String title, String date, String content) {
        // date and content are joined as raw HTML, so any markup in them is rendered.
        String html = "<p>" + date + "</p>" + content;
        Intent intent = new Intent(this, AdPicHomeJumpActivity.class);
        intent.putExtra("jumpTitle", title);
        // Base64 puts the page inline in a data URL, so characters like '#' or '%' in the HTML
        // need no percent-encoding.
        intent.putExtra("jumpUrlContent", "data:text/html;charset=utf-8;base64,"
                + Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 获取OSS上传凭证及回调地址
     *
     * @param type 0 按订单上传，否则按用户上传
     */
    public void upDateAliYunToken(int type, final UpdateTokenListener listener) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("type", String.valueOf(type));
        // Called for its effect before encoding; its return value is not used.
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            // Headers are added to the shared client again before each post.
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/common/getOssToken.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage responseMessage = RequesterUtil.getInstance().decodeMessage(false, headers, responseString);
                    JSONObject data = null;
                    if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        // data stays null unless the business check passes. The payload goes
                        // through Gson back to JSON text and is then parsed into a JSONObject.
                        data = DataUtils.stringToJsonObject(RequesterUtil.getInstance().gson.toJson(responseMessage.getData()));
                    }
                    // Covers both a failed business check and a null conversion result.
                    if (data == null) {
                        listener.error();
                        return;
                    }
                    // Each successful call replaces oss with a new client built from temporary STS
                    // credentials. Missing keys become empty strings through optString.
                    oss = new OSSClient(getApplicationContext(), data.optString("endpoint"),
                            new OSSStsTokenCredentialProvider(data.optString("accessKeyId"),
                                    data.optString("accessKeySecret"), data.optString("securityToken")));
                    listener.success(data.optString("callbackUrl"), data.optString("bucket"), data.optString("imgDomainUrl"));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    listener.error();
                }
            });
        } catch (Exception e) {
            // Encoding or entity creation failures reach the same error callback, but on the
            // calling thread.
            listener.error();
        }
    }

    /**
     * error covers request, encoding and business failures. success receives the upload callback
     * URL, bucket and image domain.
     */
    public interface UpdateTokenListener {
        void error();

        void success(String callbackUrl, String bucket, String imgDomainUrl);
    }
}
