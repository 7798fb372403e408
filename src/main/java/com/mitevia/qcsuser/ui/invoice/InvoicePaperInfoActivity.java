/*
 * Shows the user's stored invoice details and opens the editor for them. onCreate installs the key
 * listener and calls whichFunc(1), which either fetches an access key first or posts an empty
 * request to queryInvoiceBaseInfo.do. A successful response is parsed into an InvoicePaper, kept
 * in userModel and drawn by setUpView. The button then opens InvoicePaperInfoUpdateActivity with
 * request code 1, and any return under that code repeats the query so the screen shows what was
 * saved.
 */
package com.mitevia.qcsuser.ui.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.InvoicePaper;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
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

/**
 * 开票信息
 */
@ContentView(R.layout.activity_invoice_paper)
public class InvoicePaperInfoActivity extends SwipeBackActivity {

    @ViewInject(R.id.identifyNumber)
    private TextView identifyNumber;
    @ViewInject(R.id.companyName)
    private TextView companyName;
    @ViewInject(R.id.companyAddress)
    private TextView companyAddress;
    @ViewInject(R.id.companyTel)
    private TextView companyTel;
    @ViewInject(R.id.openingBank)
    private TextView openingBank;
    @ViewInject(R.id.bankCardNo)
    private TextView bankCardNo;
    @ViewInject(R.id.button)
    private TextView button;
    @ViewInject(R.id.infoView)
    private View infoView;
    @ViewInject(R.id.infoChildView)
    private View infoChildView;
    /**
     * Stays null until a query succeeds, which keeps the button from opening the editor before any
     * data exists.
     */
    InvoicePaper userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must be in place before whichFunc runs, because a key fetch started there
        // reports back through it.
        initHttpKey();
        setAppTitle("开票信息");
        whichFunc(1);
    }

    private void initHttpKey() {
        // After a successful key fetch the same function code runs again; on failure or userBack
        // nothing happens and no request is sent.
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
     * Function code 1 loads the invoice details and any other code does nothing. When
     * RequesterUtil says the key must be reloaded, the request is handed to getAvailableKey and
     * resumed later from the key listener.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
            return;
        }

        switch (dex) {
            case 1:
                applyInvoice();
                break;
            default:
                break;
        }
    }

    private void applyInvoice() {
        // The query carries no parameters; the empty map is still encoded and posted as the body.
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(
                    RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customerInvoice/queryInvoiceBaseInfo.do", entity, "text/json",
                    queryInvoiceBaseInfoHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private AsyncHttpResponseHandler queryInvoiceBaseInfoHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {

            ResponseMessage message = responseObject(false, responseString, headers, 1);
            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                return;
            }
            // The data object is serialized back to JSON with the shared Gson and then parsed into
            // an InvoicePaper; a JSON "null" means there is no record, and the view is left as it
            // is.
            Object obj = message.getData();
            String sh = RequesterUtil.getInstance().gson.toJson(obj);
            Log.i("base+++", sh);
            if (sh != null && !sh.equalsIgnoreCase("null")) {
                InvoicePaper userModel = new InvoicePaper();
                userModel = (InvoicePaper) userModel.fromJson(sh);
                // setUpView runs only when fromJson reports the JSON as usable. The local
                // userModel is stored in the field by setUpView.
                if (userModel.isJsonOk) {
                    setUpView(userModel);
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading("开票信息...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // The raw response body is shown as the error message.
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }
    };

    /**
     * An empty identifyNumber means there is no record yet: the button offers to add one and the
     * details block is hidden. Otherwise the button offers to edit; invoiceFlag 2 shows all six
     * fields, while any other flag shows only company name and number and hides the child block.
     */
    private void setUpView(InvoicePaper userModel) {
        button.setVisibility(View.VISIBLE);
        this.userModel = userModel;
        if (TextUtils.isEmpty(userModel.identifyNumber)) {
            button.setText("新增开票信息");
            infoView.setVisibility(View.GONE);
        } else {
            button.setText("修改开票信息");
            infoView.setVisibility(View.VISIBLE);
            if (2 != userModel.invoiceFlag) {
                companyName.setText(userModel.companyName);
                identifyNumber.setText(userModel.identifyNumber);
                infoChildView.setVisibility(View.GONE);
            } else {
                companyName.setText(userModel.companyName);
                identifyNumber.setText(userModel.identifyNumber);
                companyAddress.setText(userModel.companyAddress);
                companyTel.setText(userModel.companyTel);
                openingBank.setText(userModel.openingBank);
                bankCardNo.setText(userModel.bankCardNo);
                infoChildView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * xUtils binds this to the button's click; the whole model goes to the editor in a Bundle
     * under "bean".
     */
    @Event(value = R.id.button)
    private void invoiceUpdata(View view) {
        if (userModel == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", userModel);
        //页面跳转并带返回值，传递bundle
        JumpClass.pageResult(this, InvoicePaperInfoUpdateActivity.class, 1, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 reloads the details whatever the result code, so backing out of the
        // editor also triggers a fresh query.
        switch (requestCode) {
            case 1:
                whichFunc(1);
                break;
            default:
                break;
        }
    }


}
