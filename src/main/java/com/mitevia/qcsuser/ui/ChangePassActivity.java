/*
 * Lets a logged-in user change their password. xUtils injects the layout, the three password
 * fields and the submit click handler. Submitting goes through whichFunc, which first checks
 * whether the request key must be reloaded; when a key load succeeds, loadKeyResult calls
 * whichFunc again with the code it receives. changePass validates the fields locally, then posts
 * them with the shared modifyPasswdHandler. On success, that handler's dialog drops the stored
 * login password, closes every screen and opens the login page.
 */
package com.mitevia.qcsuser.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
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

@ContentView(R.layout.activity_changepass)
public class ChangePassActivity extends SwipeBackActivity {
    @ViewInject(R.id.userOldPass)
    private EditText userOldPass;//旧密码
    @ViewInject(R.id.userNewPass)
    private EditText userNewPass;//新密码
    @ViewInject(R.id.userAgPass)
    private EditText userAgPass;//再次输入密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("修改密码");
        initHttpKey();
    }

    private void initHttpKey() {
        // keyListener is inherited. A failed key load or the userBack callback does nothing here,
        // so that submit is dropped.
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
     * 针对dex判断是哪一个方法调用哪一个方法
     *
     * @param dex
     */
    public void whichFunc(int dex) {
        // Code 1 is the only one handled, and other codes fall through the switch with no effect.
        // A needed key reload replaces the call instead of running it.
        if (RequesterUtil.getInstance().isNeedReloadKey(ChangePassActivity.this)) {
            RequesterUtil.getInstance().getAvailableKey(ChangePassActivity.this, dex);
        } else {
            switch (dex) {
                case 1:
                    changePass();
                    break;
            }
        }
    }

    /**
     * xUtils binds this method to the submit button. It always requests code 1, the password
     * change.
     */
    @Event(value = R.id.btn_submit, type = View.OnClickListener.class)
    private void submitOnClick(View view) {
        whichFunc(1);
    }


    /**
     * 修改密码
     */
    private void changePass() {
        // The checks run in order and stop at the first failure, each showing its own toast.
        // Nothing is sent unless all of them pass.
        String userOldPassStr = userOldPass.getText().toString();
        String userNewPassStr = userNewPass.getText().toString();
        String userAgPassStr = userAgPass.getText().toString();
        if (TextUtils.isEmpty(userOldPassStr)) {
            ToastUtil.showToast("请填写当前登录密码");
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
        } else if (userOldPassStr.equalsIgnoreCase(userNewPassStr)) {
            ToastUtil.showToast("新密码不能和登录密码一样");
        } else {
            HashMap<String, String> parameter = new HashMap<>();
            parameter.put("oldPasswd", userOldPassStr);
            parameter.put("newPasswd", userNewPassStr);
            // The confirmation field already equals the new password at this point, so the new
            // value is sent for both.
            parameter.put("reNewPasswd", userNewPassStr);
            RequesterUtil.getInstance().getHead();
            try {
                StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                entity.setChunked(true);
                RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                RequesterUtil.getInstance().client
                        .post(ChangePassActivity.this,
                                "https://service.example/customer/modifyPasswd.do",
                                entity, "text/json", modifyPasswdHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One handler instance, created with the activity, serves every submit. onStart and onFinish
     * bracket each request with the loading indicator.
     */
    private AsyncHttpResponseHandler modifyPasswdHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            // A transport failure shows the raw response text as the toast.
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage respMesage = responseObject(false, responseString, headers,
                    1);
            if (!RequesterUtil.getInstance().isBusinessSuccess(respMesage)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(respMesage));
            } else {
                DialogUtils.showQCSMessageDialogCommon(ChangePassActivity.this,
                        "密码修改成功，请重新登录", "登录提醒", "取消", "确定", new
                                DialogUtils.MessageDialogListener() {
                                    @Override
                                    public void onClickLeft(View v) {

                                    }

                                    @Override
                                    public void onClickRight(View v) {

                                    }

                                    // The logout steps live in the dialog's cancel callback, while
                                    // the left and right button callbacks do nothing. Removing
                                    // login_pass.key drops the saved password, finishAll clears
                                    // the activity stack, and the login page is then opened from
                                    // this activity.
                                    @Override
                                    public void onCancel(DialogInterface dialog, boolean isbtn) {
                                        ACache.get(ChangePassActivity.this).remove("login_pass.key");
                                        ActivityStack.getInstance().finishAll();
                                        JumpClass.page(ChangePassActivity.this, LoginActivity
                                                .class);
                                    }
                                });

            }

        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading("重置密码...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }

    };
}
