/*
 * Edits or creates the user's invoice details and posts them to invoiceBaseInfo.do. onCreate takes
 * the InvoicePaper passed as "bean", closes the screen when it is missing, sets the title and
 * fills the fields through setUpView. A button click goes through whichFunc(1), which may fetch an
 * access key first; invoiceBaseInfo then validates the fields and builds the request. On a
 * business success the screen returns RESULT_OK and finishes, and the caller reloads its copy.
 */
package com.mitevia.qcsuser.ui.invoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.InvoicePaper;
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

/**
 * 修改、新增开票信息
 */
@ContentView(R.layout.activity_update_invoiceinfo)
public class InvoicePaperInfoUpdateActivity extends SwipeBackActivity {

    @ViewInject(R.id.identifyNumber)
    private EditText identifyNumber;
    @ViewInject(R.id.companyName)
    private EditText companyName;
    @ViewInject(R.id.companyAddress)
    private EditText companyAddress;
    @ViewInject(R.id.companyTel)
    private EditText companyTel;
    @ViewInject(R.id.openingBank)
    private EditText openingBank;
    @ViewInject(R.id.bankCardNo)
    private EditText bankCardNo;
    @ViewInject(R.id.button)
    private Button button;
    @ViewInject(R.id.infoView)
    private View infoView;
    @ViewInject(R.id.infoChildView)
    private LinearLayout infoChildView;

    /**
     * Set once in onCreate and never null after it; its identifyNumber decides edit versus add,
     * and its invoiceFlag decides how many fields are required.
     */
    InvoicePaper invoicePaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before anything can call whichFunc, since a key fetch reports back through
        // this listener.
        initHttpKey();
        // The model arrives inside the Bundle stored under "bundle", keyed "bean"; anything that
        // is not an InvoicePaper leaves the field null.
        Serializable object = getIntent().getBundleExtra("bundle").getSerializable("bean");
        if (object != null && object instanceof InvoicePaper) {
            invoicePaper = (InvoicePaper) object;
        }
        // Without a model there is nothing to edit, so the screen closes at once and the rest of
        // onCreate is skipped.
        if (invoicePaper == null) {
            finish();
            return;
        }
        // A non-empty identifyNumber marks an existing record, titled as a change; otherwise the
        // screen adds a new one.
        if (!TextUtils.isEmpty(invoicePaper.identifyNumber)) {
            setAppTitle("修改开票信息");
        } else {
            setAppTitle("添加开票信息");
        }
        setUpView();

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Takes the same path as submitOnClick.
                whichFunc(1);
            }
        });

    }

    /**
     * Both branches give the button the same label. A new record leaves every field empty; an
     * existing one copies name and number, and with invoiceFlag 2 also address, phone, bank and
     * account, showing the extra block only in that case.
     */
    private void setUpView() {
        if (TextUtils.isEmpty(invoicePaper.identifyNumber)) {
            button.setText("提    交");
        } else {
            button.setText("提    交");
            if (2 != invoicePaper.invoiceFlag) {
                companyName.setText(invoicePaper.companyName);
                identifyNumber.setText(invoicePaper.identifyNumber);
                infoChildView.setVisibility(View.GONE);
            } else {
                companyName.setText(invoicePaper.companyName);
                identifyNumber.setText(invoicePaper.identifyNumber);
                companyAddress.setText(invoicePaper.companyAddress);
                companyTel.setText(invoicePaper.companyTel);
                openingBank.setText(invoicePaper.openingBank);
                bankCardNo.setText(invoicePaper.bankCardNo);
                infoChildView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initHttpKey() {
        keyListener = new BaseActivity.OnHttpKeyListener() {

            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                // After a successful key fetch the pending submit runs again; otherwise it is
                // dropped and the user must click again.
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
     * Function code 1 submits the form and other codes do nothing. If a fresh key is needed, the
     * submit waits for getAvailableKey and resumes through keyListener with the same code.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
            return;
        }

        switch (dex) {
            case 1:
                invoiceBaseInfo();
                break;
            default:
                break;
        }
    }

    @Event(value = R.id.button, type = View.OnClickListener.class)
    private void submitOnClick(View v) {
        whichFunc(1);
    }

    private void invoiceBaseInfo() {
        // Fields are read as typed, without trimming, so text made only of spaces passes the empty
        // checks below.
        String companyNameStr = companyName.getText().toString();
        String identifyNumberStr = identifyNumber.getText().toString();
        String companyAddressStr = companyAddress.getText().toString();
        String companyTelStr = companyTel.getText().toString();
        String openingBankStr = openingBank.getText().toString();
        String bankCardNoStr = bankCardNo.getText().toString();

        // Checks stop at the first empty field and show its message, in this order: title,
        // taxpayer number, then for invoiceFlag 2 bank, account, address and phone.
        if (TextUtils.isEmpty(companyNameStr)) {
            ToastUtil.showToast("请输入发票抬头");
            return;
        }

        if (TextUtils.isEmpty(identifyNumberStr)) {
            ToastUtil.showToast("请输入纳税人识别号");
            return;
        }


        // Only invoiceFlag 2 requires the four extra fields; for other flags they are neither
        // checked nor sent.
        if (invoicePaper.invoiceFlag == 2) {
            if (TextUtils.isEmpty(openingBankStr)) {
                ToastUtil.showToast("请输入开户行");
                return;
            }

            if (TextUtils.isEmpty(bankCardNoStr)) {
                ToastUtil.showToast("请输入银行账号");
                return;
            }

            if (TextUtils.isEmpty(companyAddressStr)) {
                ToastUtil.showToast("请输入公司地址");
                return;
            }

            if (TextUtils.isEmpty(companyTelStr)) {
                ToastUtil.showToast("请输入公司电话");
                return;
            }
        }

        HashMap<String, String> parameter = new HashMap<String, String>();
        // invoiceId is sent only when editing an existing record. A new record with flag 1 sends
        // just companyName and identifyNumber; an existing record with flag 2 sends all seven
        // keys.
        if (!TextUtils.isEmpty(invoicePaper.identifyNumber)) {
            parameter.put("invoiceId", invoicePaper.invoiceId);
        }
        parameter.put("companyName", companyNameStr);
        parameter.put("identifyNumber", identifyNumberStr);
        if (invoicePaper.invoiceFlag == 2) {
            parameter.put("openingBank", openingBankStr);
            parameter.put("bankCardNo", bankCardNoStr);
            parameter.put("companyAddress", companyAddressStr);
            parameter.put("companyTel", companyTelStr);
        }
        RequesterUtil.getInstance().getHead();
        try {
            // RequesterUtil encodes the map into the body, which is posted chunked as text/json on
            // the shared client after its headers are added.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customerInvoice/invoiceBaseInfo.do", entity, "text/json",
                    invoiceBaseInfoHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private AsyncHttpResponseHandler invoiceBaseInfoHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {

            ResponseMessage message = responseObject(false, responseString, headers, 1);
            // A response that is not a business success shows the server message and keeps the
            // screen open, so the user can correct the fields and resubmit.
            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                return;
            }
            // The caller reloads on request code 1 whatever the result, so finishing here is what
            // brings the saved values back.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading("提交...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A transport failure shows the raw response text and leaves the form unchanged.
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }
    };

}
