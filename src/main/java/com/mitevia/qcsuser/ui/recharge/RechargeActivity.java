/*
 * Tops up the account balance through Alipay. A button click goes through whichFunc, which may
 * first reload the request key. recharge then checks the amount and posts it. A non-empty string
 * in the response data is the order info for the SDK. pay runs the blocking payV2 call on a new
 * thread and posts its result map to mHandler on the main thread. There a resultStatus of "9000"
 * ends the screen with RESULT_OK.
 */
package com.mitevia.qcsuser.ui.recharge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户充值：输入金额，向服务端取支付宝的支付信息（/pay/appClientPayClient.do，不带订单号），
 * 再经支付宝付款。付款成功时返回 RESULT_OK，个人中心据此刷新余额。
 */
@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends SwipeBackActivity {

    @ViewInject(R.id.et_recharge_amount)
    private EditText et_recharge_amount;

    private static final int SDK_PAY_FLAG = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("充值");
        initHttpKey();
    }

    private void initHttpKey() {
        // When a key reload started by whichFunc succeeds, loadKeyResult calls whichFunc again
        // with the index it is given. This way the interrupted action is retried.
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

    public void whichFunc(int dex) {
        // If the key must be reloaded, the action is postponed and the index is handed to
        // getAvailableKey. Nothing runs now.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
            return;
        }
        // Index 1 is the only case, meaning recharge; other values do nothing.
        switch (dex) {
            case 1:
                recharge();
                break;
        }
    }

    @Event(R.id.btn_recharge)
    private void rechargeOnClick(View v) {
        whichFunc(1);
    }

    private void recharge() {
        String amount = et_recharge_amount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.showToast("请输入充值金额");
            return;
        }
        // Accepts whole numbers with an optional one or two decimals, and the value must be above
        // zero. "12.5" passes, while "12.345", ".5" and "0.00" are rejected.
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
            ToastUtil.showToast("请输入正确的充值金额");
            return;
        }
        HashMap<String, String> parameter = new HashMap<>();
        // The trimmed text is sent as typed, not as the parsed number.
        parameter.put("amount", amount);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/pay/appClientPayClient.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        Object obj = message.getData();
                        // Anything but a non-empty string in data is ignored silently: no toast
                        // and no payment.
                        if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
                            pay((String) obj);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showToast(responseString);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // onStart and onFinish pair the loading dialog with the request, so it closes
                    // after success and failure alike.
                    showLoading("请求支付...");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 必须异步调用
    private void pay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it must not run on the main thread. Its
        // result comes back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument asks the SDK to show its own loading indicator while it
                // works.
                Map<String, String> result = new PayTask(RechargeActivity.this).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The what flag separates payment results from any other message this handler might
            // get.
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    ToastUtil.showToast("充值成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast("支付失败");
                }
            }
        }
    };
}
