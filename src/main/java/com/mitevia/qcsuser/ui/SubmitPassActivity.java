/*
 * Lets the user set a new password for the account passed in by the caller, sending it to the
 * reset endpoint once a request key is ready. onCreate installs the key listener and closes at
 * once if no account name came in. The submit button calls whichFunc(1). If RequesterUtil reports
 * that the key needs reloading, whichFunc fetches one, and the listener calls whichFunc again with
 * the same index on success, which then runs changePass. changePass validates the two fields and
 * posts them; resetPasswdHandler shows progress and returns RESULT_OK after the confirmation
 * dialog is dismissed.
 */
package com.mitevia.qcsuser.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DialogUtils;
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

@ContentView(R.layout.activity_submitpass)
public class SubmitPassActivity extends SwipeBackActivity {
    String accout;
    @ViewInject(R.id.userNewPass)
    private EditText userNewPass;
    @ViewInject(R.id.userAgPass)
    private EditText userAgPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("重置密码");
        initHttpKey();
        // Reads "accout" from the Bundle stored under the "bundle" extra; a missing or empty value
        // ends the screen before any input.
        accout = getIntent().getBundleExtra("bundle").getString("accout","");
        if (TextUtils.isEmpty(accout)){
            finish();
        }

    }

    private void initHttpKey() {
        keyListener = new BaseActivity.OnHttpKeyListener() {

            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {
            }

        };
    }

    /**
     * Each action index is gated on a usable key, so changePass never runs while isNeedReloadKey
     * is true.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(SubmitPassActivity.this)) {
            RequesterUtil.getInstance().getAvailableKey(SubmitPassActivity.this, dex);
        } else {
            switch (dex) {
                case 1:
                    changePass();
                    break;
                default:
                    break;
            }
        }
    }

    @Event(value = R.id.btn_submit, type = View.OnClickListener.class)
    private void submitOnClick(View v) {
        whichFunc(1);
    }

    private void changePass() {
        String userNewPassStr = userNewPass.getText().toString();
        String userAgPassStr = userAgPass.getText().toString();
        // Checks run in order and stop at the first failure: empty, 5 or fewer characters, outside
        // 6 to 18, empty confirmation, mismatch. For example, 5 characters give the too-short
        // message, 19 give the format message, and 8 matching characters proceed to the request.
        if (TextUtils.isEmpty(userNewPassStr)){
            ToastUtil.showToast("请填写新密码");
        }else {
            if (userNewPassStr.length() <= 5) {
                ToastUtil.showToast("新密码过短");
            } else {
                if (userNewPassStr.length() >= 6 && userNewPassStr.length() <= 18) {
                    if (TextUtils.isEmpty(userAgPassStr)) {
                        ToastUtil.showToast("请再次填写新密码");
                    } else if (!userAgPassStr.equals(userNewPassStr)) {
                        ToastUtil.showToast("两次输入的新密码不一致");
                    } else {
                        // The server receives both entries and the account name. The body is
                        // encoded and posted like the other requests; exceptions are printed and
                        // no request is sent.
                        HashMap<String, String> parameter = new HashMap<>();
                        parameter.put("passwd", userNewPassStr);
                        parameter.put("rePasswd", userAgPassStr);
                        parameter.put("bus_loginName", accout);
                        RequesterUtil.getInstance().getHead();
                        try {

                            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                            entity.setChunked(true);
                            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                            RequesterUtil.getInstance().client.post(this, "https://api.shop-service.example/customer/resetPasswd.do"
                                    , entity, "text/json", resetPasswdHandler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtil.showToast("请检查新密码格式是否正确");
                }
            }
        }


    }


    private AsyncHttpResponseHandler resetPasswdHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage res = responseObject(false, responseString, headers, 1);
            if (!RequesterUtil.getInstance().isBusinessSuccess(res)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(res));
            } else {
                // On success the server's message is shown in a dialog; dismissing it sets
                // RESULT_OK and finishes, so the caller learns that the reset went through only
                // after the user closes the dialog.
                DialogUtils.showQCSMessageDialogBylayout(SubmitPassActivity.this, RequesterUtil.getInstance()
                        .getResponseMessage(res), new DialogUtils.MessageDialogListener() {

                    @Override
                    public void onCancel(DialogInterface dialog, boolean isbtn) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onClickLeft(View v) {
                    }

                    @Override
                    public void onClickRight(View v) {
                    }
                }, 0);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Transport failures toast the raw response text.
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            // The loading indicator spans the request: it is shown here and hidden in onFinish.
            showLoading("重置密码...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }

    };
}
