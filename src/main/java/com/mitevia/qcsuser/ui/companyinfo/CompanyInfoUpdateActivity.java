/*
 * Lets the user edit a company record passed in through the launching intent and send the changes
 * to the server. onCreate reads the CompanyInfo, starts loading the business-type options into
 * list, and fills the form in setUpView; if the phone is blank it also fetches the user's own
 * number. Form requests go through whichFunc, which first asks the shared RequesterUtil whether a
 * new key is needed and, if so, requests one; the listener installed in initHttpKey then runs the
 * same numbered request again on success. The business-type and area views keep display text in
 * their text and the code to send in their tag, and the selection dialog, the city picker result
 * and invoiceBaseInfo all rely on that. A successful save returns RESULT_OK and closes the screen.
 */
package com.mitevia.qcsuser.ui.companyinfo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.BusinessType;
import com.mitevia.qcsuser.model.CompanyInfo;
import com.mitevia.qcsuser.model.SkillModel;
import com.mitevia.qcsuser.model.UserInfoModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.invoice.CodeNameBean;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.CommonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_company_update)
public class CompanyInfoUpdateActivity extends SwipeBackActivity {

    @ViewInject(R.id.companyName)
    private TextView companyName;
    @ViewInject(R.id.contactName)
    private EditText contactName;
    @ViewInject(R.id.contactPhone)
    private EditText contactPhone;
    @ViewInject(R.id.companyEmail)
    private EditText companyEmail;
    @ViewInject(R.id.companyAddress)
    private EditText companyAddress;
    @ViewInject(R.id.businessType)
    private TextView businessType;
    @ViewInject(R.id.areaInfo)
    private TextView areaInfo;
    @ViewInject(R.id.button)
    private Button button;
    /**
     * The record being edited. onCreate sets it once and finishes the activity when it is missing,
     * so later methods read it without null checks.
     */
    CompanyInfo companyInfo;
    @ViewInject(R.id.skill_img)
    private ImageView skill_img;
    /**
     * Business-type options for the selection dialog. Only getBusinessType's response fills it, so
     * it is empty until that response arrives.
     */
    private List<CodeNameBean> list = new ArrayList<CodeNameBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up first so the listener exists before any whichFunc call, such as the one setUpView
        // may make, can start a key reload.
        initHttpKey();
        // Both the "bundle" extra and its "bean" entry must be present, and the bean must be a
        // CompanyInfo. Any other value leaves companyInfo null, and the screen closes below.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            finish();
            return;
        }
        Serializable bean = bundle.getSerializable("bean");
        if (bean != null) {
            if (bean instanceof CompanyInfo) {
                companyInfo = (CompanyInfo) bean;
            }
        }
        if (companyInfo == null) {
            finish();
            return;
        }
        setAppTitle("企业信息");
        // Called directly rather than through whichFunc(3), so no key check is made for this first
        // load.
        getBusinessType();
        setUpView();
    }

    private void setUpView() {
        button.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(companyInfo.businessType)) {
            // The stored business type is a comma-separated list of codes. Each trimmed code is
            // looked up with SkillModel.getSkillModel, and codes without a label are dropped from
            // both text and tag. Example: "A, B" where only A has label "X" gives text "X" and tag
            // "A,".
            String[] skills = companyInfo.businessType.split(",");
            StringBuffer stringBuffer = new StringBuffer();
            StringBuffer stringCodeBuffer = new StringBuffer();
            String skillv = "";
            for (String key : skills) {
                if (!TextUtils.isEmpty(key)) {
                    skillv = SkillModel.getSkillModel(key.trim());
                    if (!TextUtils.isEmpty(skillv)) {
                        stringBuffer.append(skillv).append(",");
                        stringCodeBuffer.append(key.trim()).append(",");
                    }
                }
            }
            // The text loses its final comma through substring, but the tag keeps its trailing
            // comma and is sent as is. When no code has a label, text and tag stay unset, so
            // submitting asks the user to choose a business type.
            if (!TextUtils.isEmpty(stringBuffer)) {
                businessType.setText(stringBuffer.substring(0,
                        stringBuffer.length() - 1).toString());
                businessType.setTag(stringCodeBuffer.toString());
            }
        }

        companyName.setText(companyInfo.companyName);
        contactName.setText(companyInfo.contactName);
        contactPhone.setText(companyInfo.contactPhone);
        // A blank phone triggers request 2, which fills the field with the user's number when it
        // returns.
        if (TextUtils.isEmpty(companyInfo.contactPhone)) {
            whichFunc(2);
        }
        companyEmail.setText(companyInfo.companyEmail);
        StringBuffer stringBuffer = new StringBuffer();
        // Province, city and area are joined with no separator. The text and area-code tag are set
        // only when area is non-empty, so a record with just province and city shows nothing and
        // leaves the tag null.
        if (companyInfo.areaInfo != null) {
            if (!TextUtils.isEmpty(companyInfo.areaInfo.province)) {
                stringBuffer.append(companyInfo.areaInfo.province);
            }
            if (!TextUtils.isEmpty(companyInfo.areaInfo.city)) {
                stringBuffer.append(companyInfo.areaInfo.city);
            }
            if (!TextUtils.isEmpty(companyInfo.areaInfo.area)) {
                stringBuffer.append(companyInfo.areaInfo.area);
                areaInfo.setText(stringBuffer.toString());
                areaInfo.setTag(companyInfo.areaInfo.areaCode);
            }

        }
        companyAddress.setText(companyInfo.companyAddress);
    }

    private void initHttpKey() {
        // On a successful key load, loadKeyResult reruns the numbered request through whichFunc.
        // On failure nothing is retried, and userBack does nothing.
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

    // Runs the request selected by dex, reloading the key first if needed
    public void whichFunc(int dex) {
        // When a reload is needed, the request is not run here; dex is handed to getAvailableKey,
        // and the listener from initHttpKey runs it later. Codes: 1 saves, 2 fetches user info, 3
        // loads business types. Any other code does nothing.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    invoiceBaseInfo();
                    break;
                case 2:
                    getUserInfo();
                    break;
                case 3:
                    getBusinessType();
                    break;
            }
        }
    }

    private void getUserInfo() {
        // The body is an empty parameter map. encodeParameter turns it into the body string, which
        // is sent chunked as text/json with the shared client's headers.
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance()
                    .encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(
                    RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(CompanyInfoUpdateActivity.this,
                    "https://api.example/customer/userInfo.do", entity, "text/json",
                    new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            // The trailing 2 is this request's code in whichFunc; the other
                            // handlers pass 1 and 3 for theirs.
                            ResponseMessage message = responseObject(false,
                                    responseString, headers, 2);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(
                                    message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance()
                                        .getResponseMessage(message));
                            } else {
                                UserInfoModel baseModel = new UserInfoModel();
                                Object obj = message.getData();
                                // The data is turned back into JSON so the model can parse it.
                                // Absent data serializes to "null", which is skipped.
                                String sh = RequesterUtil.getInstance().gson
                                        .toJson(obj);
                                if (sh != null && !sh.equalsIgnoreCase("null")) {
                                    baseModel = (UserInfoModel) baseModel
                                            .fromJson(sh);
                                    // The phone field is overwritten only when parsing succeeded
                                    // and userTel is non-empty, so a blank answer keeps whatever
                                    // the user typed.
                                    if (baseModel.isJsonOk) {
                                        if (!TextUtils
                                                .isEmpty(baseModel.userTel)) {
                                            contactPhone
                                                    .setText(baseModel.userTel);
                                        }
                                    }
                                }

                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            ToastUtil.showToast(responseString);

                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The loading indicator appears in onStart and is hidden in onFinish,
                            // which runs after both success and failure.
                            showLoading("获取手机号...");

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideLoading();
                        }

                    });

        } catch (Exception e) {
            // If building the entity throws, the error is only printed. No request is sent and no
            // loading indicator appears.
            e.printStackTrace();

        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.submit)
    private void submitOnClick(View v) {
        // Submit goes through whichFunc so a stale key is refreshed before invoiceBaseInfo
        // validates and sends.
        whichFunc(1);
    }

    /**
     * Handler for the save request, kept as a field and reused for every submit.
     */
    private AsyncHttpResponseHandler editCustomerInfoHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            ResponseMessage responseMessage = responseObject(false,
                    responseString, headers, 1);
            if (!RequesterUtil.getInstance()
                    .isBusinessSuccess(responseMessage)) {
                ToastUtil.showToast(RequesterUtil.getInstance()
                        .getResponseMessage(responseMessage));
            } else {
                // Success hands RESULT_OK to the caller and closes the screen. A business failure
                // keeps the screen open and shows the server's message.
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            ToastUtil.showToast(responseString);

        }

        @Override
        public void onCancel() {
            super.onCancel();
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
    };

    private void invoiceBaseInfo() {
        String businessTypeStr = "";
        // Business type is checked first. The tag must be a String code and the visible text
        // non-empty; otherwise the method stops before any other check.
        Object businessTypeobj = businessType.getTag();
        if (businessTypeobj == null || !(businessTypeobj instanceof String)
                || TextUtils.isEmpty(businessType.getText())) {
            ToastUtil.showToast("请选择业务类型");
            return;
        }
        businessTypeStr = (String) businessTypeobj;
        String companyNameStr = companyName.getText().toString();
        String contactNameStr = contactName.getText().toString();
        String contactPhoneStr = contactPhone.getText().toString();
        String companyEmailStr = companyEmail.getText().toString();
        String areaInfoStr = "";
        Object areaInfoobj = areaInfo.getTag();
        // The area code comes straight from the tag, so it is null when no area was shown or
        // picked. Neither area nor address is validated.
        areaInfoStr = (String) areaInfoobj;
        String companyAddressStr = companyAddress.getText().toString();
        // The remaining checks run in order: name, contact, phone, email presence, then email
        // format. Each stops at the first failure with its own message.
        if (TextUtils.isEmpty(companyNameStr)) {
            ToastUtil.showToast("请输入公司名称");
            return;
        }
        if (TextUtils.isEmpty(contactNameStr)) {
            ToastUtil.showToast("请输入联系人");
            return;
        }
        if (TextUtils.isEmpty(contactPhoneStr)) {
            ToastUtil.showToast("请输联系电话");
            return;
        }
        if (TextUtils.isEmpty(companyEmailStr)) {
            ToastUtil.showToast("请输入联系邮箱");
            return;
        } else if (!CommonUtils.isEmail(companyEmailStr)) {
            ToastUtil.showToast("邮箱格式有误");
            return;
        }
        // Company name is validated but not put in the request. The server receives address,
        // email, business-type codes, phone, contact name and area code.
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("companyAddress", companyAddressStr);
        parameter.put("companyEmail", companyEmailStr);
        parameter.put("businessType", businessTypeStr);
        parameter.put("contactPhone", contactPhoneStr);
        parameter.put("contactName", contactNameStr);
        parameter.put("areaCode", areaInfoStr);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance()
                    .encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(
                    RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(
                    CompanyInfoUpdateActivity.this,
                    "https://api.example/customer/editCustomerInfo.do", entity,
                    "text/json", editCustomerInfoHandler);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void getBusinessType() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance()
                    .encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(
                    RequesterUtil.getInstance().client);
            RequesterUtil
                    .getInstance()
                    .client
                    .post(CompanyInfoUpdateActivity.this,
                            "https://api.example/customer/customerBusinessTypeList.do",
                            entity, "text/json",
                            new TextHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers, String responseString) {
                                    ResponseMessage message = responseObject(
                                            false, responseString, headers, 3);
                                    if (!RequesterUtil.getInstance()
                                            .isBusinessSuccess(message)) {
                                        ToastUtil.showToast(RequesterUtil
                                                .getInstance()
                                                .getResponseMessage(message));
                                    } else {
                                        Object obj = message.getData();
                                        String sh = RequesterUtil.getInstance().gson
                                                .toJson(obj);
                                        if (sh != null
                                                && !sh.equalsIgnoreCase("null")) {
                                            Gson gson = new Gson();
                                            // The server returns a bare array; wrap it to match BusinessType
                                            BusinessType baseModel = gson.fromJson(
                                                    "{\"data\":" + sh + "}",
                                                    BusinessType.class);
                                            // Clearing before addAll makes a repeated load replace
                                            // the options instead of appending to them.
                                            list.clear();
                                            list.addAll(baseModel.getData());
                                        }

                                    }

                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      String responseString, Throwable throwable) {
                                    ToastUtil.showToast(responseString);

                                }

                                @Override
                                public void onCancel() {
                                    super.onCancel();
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    showLoading("获取手机号...");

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

    @Event(type = View.OnClickListener.class, value = R.id.skill)
    private void skillOnClick(View v) {
        // The dialog lists the entries in list. A pick replaces the text with its name and the tag
        // with its single code, discarding any comma-separated codes that setUpView set.
        Dialog dialog = DialogUtils.showBusinessTypeDialog(this,
                new DialogUtils.BusinessTypeListener() {

                    @Override
                    public void message(CodeNameBean bean) {
                        if (bean != null) {
                            businessType.setText(bean.getName());
                            businessType.setTag(bean.getCode());
                        }
                    }
                }, list);
        // The arrow shows the expanded icon while the dialog is open. Both the cancel and the
        // dismiss listener reset it, so any way of closing restores it.
        skill_img.setImageResource(R.mipmap.icon_expend_down);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                skill_img.setImageResource(R.mipmap.arrows);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                skill_img.setImageResource(R.mipmap.arrows);
            }
        });
    }

    @Event(R.id.city)
    private void chooseCity(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("level", 1);
        // Request code 1 matches the case in onActivityResult that takes the picked area.
        JumpClass.pageResult(this, CityActivity.class, 1, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, or with a code other than RESULT_OK, leave the area unchanged.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // areaCode becomes the tag that invoiceBaseInfo sends as areaCode, and storeArea
                // becomes the shown text.
                String code = data.getStringExtra("areaCode");
                String storeArea = data.getStringExtra("storeArea");
                areaInfo.setText(storeArea);
                areaInfo.setTag(code);
                break;

            default:
                break;
        }
    }
}
