/*
 * Loads the customer's company record from the server and shows it, then opens an edit screen and
 * reloads when that screen returns. Requests go through whichFunc, which first checks whether the
 * request key must be reloaded. If it must, whichFunc asks RequesterUtil for a key, and the
 * listener set in initHttpKey reruns whichFunc with the index it receives once the key loads. The
 * edit button works only after a successful load has stored companyInfo.
 */
package com.mitevia.qcsuser.ui.companyinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.CompanyInfo;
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

@ContentView(R.layout.activity_company_info)
public class CompanyInfoActivity extends SwipeBackActivity {
    @ViewInject(R.id.businessType)
    private TextView businessType;
    @ViewInject(R.id.companyName)
    private TextView companyName;
    @ViewInject(R.id.contactName)
    private TextView contactName;
    @ViewInject(R.id.contactPhone)
    private TextView contactPhone;
    @ViewInject(R.id.companyEmail)
    private TextView companyEmail;
    @ViewInject(R.id.companyAddress)
    private TextView companyAddress;
    @ViewInject(R.id.infoView)
    private View infoView;
    @ViewInject(R.id.button)
    private TextView button;

    /**
     * Last loaded record; it is null until the first successful reply and gates the edit button.
     */
    CompanyInfo companyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must exist before whichFunc runs, since a key reload may complete through
        // it.
        initHttpKey();
        setAppTitle("企业信息");

        whichFunc(1);

    }

    private void initHttpKey() {
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                // After a failed key load nothing is retried, and userBack does nothing.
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
     * dex selects the request. Only 1, the company info query, is handled; once a key is
     * available, other values do nothing.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(CompanyInfoActivity.this)) {
            RequesterUtil.getInstance().getAvailableKey(CompanyInfoActivity.this,
                    dex);
            return;
        }
        switch (dex) {
            case 1:
                applyInvoice();
                break;
        }
    }

    /**
     * Posts an empty parameter map, and queryCustomerInfoHandler handles the reply. Exceptions
     * while building or sending the body are only printed.
     */
    private void applyInvoice() {

        HashMap<String, String> hp = new HashMap<String, String>();

        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance()
                    .encodeParameter(hp));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(CompanyInfoActivity.this,
                    "https://api.example/customer/queryCustomerInfo.do", entity,
                    "text/json", queryCustomerInfoHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private AsyncHttpResponseHandler queryCustomerInfoHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            ResponseMessage responseMessage = responseObject(false, s, headers, 1);

            if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
            } else {
                Object data = responseMessage.getData();
                String jsonResult = RequesterUtil.getInstance().gson.toJson(data);
                // A null data field serializes to "null", and in that case the screen stays as it
                // was.
                if (null == jsonResult || jsonResult.equalsIgnoreCase("null")) {

                } else {
                    CompanyInfo jsonBean = new CompanyInfo();
                    CompanyInfo info = (CompanyInfo) jsonBean.fromJson(jsonResult);
                    // The record is shown only when the parsed bean's isJsonOk flag is set;
                    // otherwise nothing changes.
                    if (info.isJsonOk) {
                        setUpView(info);
                    }
                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            ToastUtil.showToast(s);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading("企业信息...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }
    };

    private void setUpView(CompanyInfo companyInfo) {
        // The edit button becomes visible only once a record is on screen.
        button.setVisibility(View.VISIBLE);

        this.companyInfo = companyInfo;

        // An empty businessType keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(companyInfo.businessType)) {
            businessType.setText(companyInfo.businessType);
        }
        companyName.setText(companyInfo.companyName);
        contactName.setText(companyInfo.contactName);
        contactPhone.setText(companyInfo.contactPhone);
        companyEmail.setText(companyInfo.companyEmail);

        // Joins province, city and area with no separator and skips empty parts, then appends the
        // street address, e.g. "A", "B", "" and "No. 5" give "ABNo. 5".
        StringBuffer sb = new StringBuffer();
        if (null != companyInfo.areaInfo) {
            if (!TextUtils.isEmpty(companyInfo.areaInfo.province)) {
                sb.append(companyInfo.areaInfo.province);
            }
            if (!TextUtils.isEmpty(companyInfo.areaInfo.city)) {
                sb.append(companyInfo.areaInfo.city);
            }
            if (!TextUtils.isEmpty(companyInfo.areaInfo.area)) {
                sb.append(companyInfo.areaInfo.area);
            }
        }

        // A null or empty address is set to "" so the concatenation never prints "null". This
        // changes the stored record, which is also what the edit screen receives.
        if (TextUtils.isEmpty(companyInfo.companyAddress)) {
            companyInfo.companyAddress = "";
        }

        companyAddress.setText(sb.toString() + companyInfo.companyAddress);

    }

    @Event(R.id.button)
    private void companyinofUpdata(View view) {
        // Ignores the click until a record has loaded.
        if (null != companyInfo) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", companyInfo);
            JumpClass.pageResult(CompanyInfoActivity.this, CompanyInfoUpdateActivity.class,
                    1, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads on any return from the edit screen with request code 1, whether the user saved
        // or cancelled, since resultCode is not checked.
        switch (requestCode) {
            case 1:
                whichFunc(1);
                break;
        }
    }
}
