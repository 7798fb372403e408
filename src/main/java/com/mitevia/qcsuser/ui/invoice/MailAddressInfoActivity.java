/*
 * Form screen for adding or editing a single mailing address. If the launch bundle holds a
 * MailAddress under "bean", the fields are pre-filled, the title switches to edit, and the submit
 * includes that address's mailAddressId. Submit goes through whichFunc(1), which may load a key
 * first through keyListener, and then calls mailAddress() to validate and post. A business success
 * sets RESULT_OK and closes the screen, which the list screen uses to reload.
 */
package com.mitevia.qcsuser.ui.invoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.MailAddress;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_eaddressinfo)
public class MailAddressInfoActivity extends SwipeBackActivity {
    //收件人姓名
    @ViewInject(R.id.recipients)
    private EditText recipients;
    //收件人电话
    @ViewInject(R.id.recipientsTel)
    private EditText recipientsTel;
    //收件人邮政编码
    @ViewInject(R.id.postalCode)
    private EditText postalCode;
    //收件人邮寄地址
    @ViewInject(R.id.mailAddress)
    private EditText mailAddress;
    /**
     * Non-null only in edit mode; this field decides both the title and whether mailAddressId is
     * sent.
     */
    MailAddress mailAddressBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHttpKey();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Anything that is not a MailAddress (including a missing entry) leaves mailAddressBean
        // null and the screen in add mode.
        Serializable bean = bundle.getSerializable("bean");
        if (bean != null && bean instanceof MailAddress) {
            mailAddressBean = (MailAddress) bean;
        }
        if(mailAddressBean!=null){
            setAppTitle("修改地址");
        }else{
            setAppTitle("添加地址");
        }
        setUpView();
    }

    /**
     * 设置数值
     */
    private void setUpView() {
        // In add mode the fields keep their layout defaults.
        if (mailAddressBean != null) {
            recipients.setText(mailAddressBean.recipients);
            recipientsTel.setText(mailAddressBean.recipientsTel);
            postalCode.setText(mailAddressBean.postalCode);
            mailAddress.setText(mailAddressBean.mailAddress);
        }
    }

    /**
     * 初始化公钥
     */
    private void initHttpKey() {
        // On a successful key load, it replays the pending action code through whichFunc; a failed
        // load leaves the form as it is.
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess,  int whichFun) {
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
     * Code 1 is the only handled action (submit). When a key reload is needed, the submit happens
     * later through keyListener instead of now.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    mailAddress();
                    break;
            }
        }
    }

    /**
     * Submit does not validate directly; it routes through whichFunc so the key check always runs
     * first.
     */
    @Event(value = R.id.submit, type = View.OnClickListener.class)
    private void submitOnClick(View v) {
        whichFunc(1);
    }

    private void mailAddress() {
        String recipientStr = recipients.getText().toString();
        String recipientsTelStr = recipientsTel.getText().toString();
        String postalCodeStr = postalCode.getText().toString();
        String mailAddressStr = mailAddress.getText().toString();

        // Checks run in order, and the first failure shows a toast and sends nothing. For example,
        // postal code "12" passes the empty check but fails length < 3, and an address "abcd" (4
        // chars) fails length < 5. The text is not trimmed, so spaces count toward the lengths.
        if (TextUtils.isEmpty(recipientStr)) {
            ToastUtil.showToast("请输入收件人姓名");
        } else if (TextUtils.isEmpty(recipientsTelStr)) {
            ToastUtil.showToast("请输入联系电话");
        } else if (TextUtils.isEmpty(postalCodeStr)) {
            ToastUtil.showToast("请输入邮政编码");
        } else if (postalCodeStr.length() < 3) {
            ToastUtil.showToast("请确认邮政编码填写是否正确");
        } else if (TextUtils.isEmpty(mailAddressStr)) {
            ToastUtil.showToast("请输入您的详细地址");
        } else if (mailAddressStr.length() < 5) {
            ToastUtil.showToast("请确认详细地址填写是否完整");
        } else {
            HashMap<String, String> parameter = new HashMap<String, String>();
            // Add and edit share one endpoint; the presence of mailAddressId is the only
            // difference between them in the request.
            if (mailAddressBean != null) {
                parameter.put("mailAddressId", mailAddressBean.mailAddressId);
            }
            parameter.put("recipients", recipientStr);
            parameter.put("recipientsTel", recipientsTelStr);
            parameter.put("mailAddress", mailAddressStr);
            parameter.put("postalCode", postalCodeStr);
            RequesterUtil.getInstance().getHead();
            StringEntity entity = null;
            try {
                entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                entity.setChunked(true);
                RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                RequesterUtil.getInstance().client.post(this, "https://api.example/customerInvoice/mailAddress.do",
                        entity, "text/json", mailAddressHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private AsyncHttpResponseHandler mailAddressHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(final int statusCode, final Header[] headers,
                              final String responseString) {
            // A business failure shows the server message and keeps the form open, so the user can
            // correct it and resubmit.
            ResponseMessage responseMessage =
                    responseObject(false, responseString, headers, 1);
            if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                return;
            }
            // No data is returned with the result; the list screen simply re-queries.
            setResult(RESULT_OK);
            MailAddressInfoActivity.this.finish();
        }

        @Override
        public void onFailure(final int statusCode, final Header[] headers,
                              final String responseString, final Throwable throwable) {
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            // The loading indicator shows from onStart until onFinish, which runs after either
            // outcome.
            showLoading("提交...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }
    };
}
