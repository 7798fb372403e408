/*
 * Collects the company name, the person's name and a chosen business type for a phone number, and
 * submits them in one update request. The phone comes from the launching intent's bundle, or else
 * from a user-info request. The business types loaded later are held in the shared list that the
 * skill picker dialog shows. Every request goes through whichFunc, which first checks the request
 * key and, if it needs a reload, defers the call by its numeric code. The key listener set in
 * initHttpKey re-enters whichFunc with that code.
 */
package com.mitevia.qcsuser.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.BusinessType;
import com.mitevia.qcsuser.model.UserInfoModel;
import com.mitevia.qcsuser.ui.invoice.CodeNameBean;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.KMPAutoComplTextView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_registerinfo)
public class RegisterInfoActivity extends SwipeBackActivity {

    @ViewInject(R.id.button)
    private Button button;
    @ViewInject(R.id.companyName)
    private KMPAutoComplTextView companyName;
    @ViewInject(R.id.userName)
    private EditText userName;
    @ViewInject(R.id.skill)
    private TextView skill;
    @ViewInject(R.id.skill_img)
    private ImageView skill_img;
    @ViewInject(R.id.phone)
    private TextView phone;
    /**
     * Business types from the last successful type request; getBusinessType clears and refills
     * this same instance, and skillOnClick hands it to the picker, so the dialog shows whatever
     * has loaded so far, or nothing if no type request has succeeded yet.
     */
    private List<CodeNameBean> list = new ArrayList<>();
    /**
     * Phone sent as "telephone" on submit; starts as the intent value (empty if absent) and is
     * replaced by a non-empty userTel from the user-info reply.
     */
    String phoneStr;

    @Event(value = {R.id.button}, type = View.OnClickListener.class)
    private void buttonOnClick(View v) {
        // Code 1 submits; updateUser validates the fields before any request goes out.
        whichFunc(1);
    }

    @Event(value = {R.id.skill}, type = View.OnClickListener.class)
    private void skillOnClick(View v) {
        // The picked item's name is shown as text and its code is stored as the view's tag, which
        // updateUser later reads as the business type to send.
        Dialog dialog = DialogUtils.showBusinessTypeDialog(this, new DialogUtils.BusinessTypeListener() {
            @Override
            public void message(CodeNameBean bean) {
                // A null pick leaves both the text and the tag unchanged.
                if (bean != null) {
                    skill.setText(bean.getName());
                    skill.setTag(bean.getCode());
                }
            }
        },  list);
        // The icon points down while the picker is open; both cancel and dismiss put the arrow
        // back, so any way of closing restores it.
        skill_img.setImageResource(R.mipmap.icon_skill_down);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                skill_img.setImageResource(R.mipmap.icon_skill_arrow);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                skill_img.setImageResource(R.mipmap.icon_skill_arrow);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("完善信息");
        initHttpKey();

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing "phone" key yields an empty string, which onCreate then treats as no phone and
        // asks for user info.
        phoneStr = bundle.getString("phone", "");
        phone.setText(phoneStr);

        button.setEnabled(true);
        List<String> data = new ArrayList<>();
        // The suggestion list is given an empty list, and the popup click handler below does
        // nothing, so typed text is the only company name input.
        companyName.setDatas(data,this);
        companyName.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence s) {

            }
        });
        // User info is requested only when the intent brought no phone; the business types follow
        // its reply, since that request's onFinish closes the page while no phone is set.
        if ( TextUtils.isEmpty(phoneStr)) {
            whichFunc(2);
        } else {
            whichFunc(3);
        }
    }

    private void initHttpKey() {
        // When a key load reports success, the code it carries is run through whichFunc again,
        // which rechecks the key before dispatching; a failed load drops the pending call and
        // nothing retries it.
        keyListener = new OnHttpKeyListener() {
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

    /** 调用哪个接口
     *
     * @param dex 1: 完善信息；2:获取用户对象信息；3:获取业务类型
     */
    public void whichFunc(int dex) {
        // While a key reload is needed, the request code goes to getAvailableKey instead of the
        // switch; codes other than 1 to 3 fall through the switch and do nothing.
        if(RequesterUtil.getInstance().isNeedReloadKey(this)){
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    updateUser();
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

    /**
     * Posts an empty parameter map and fills the picker list. Its onFinish closes the page when
     * the phone view is still empty, so it must run only after the phone is known.
     */
    private void getBusinessType() {
        String url = "https://api.service.example/customer/customerBusinessTypeList.do";
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, url, entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The last argument matches this request's whichFunc code, 3.
                    ResponseMessage response = responseObject(false, responseString, headers, 3);
                    boolean isSuccess = RequesterUtil.getInstance().isBusinessSuccess(response);
                    if (isSuccess) {
                        Object data = response.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(data);
                        if (null != sh && !sh.equalsIgnoreCase("null")) {

                            Gson gson = new Gson();
                            // The reply data is serialized back to JSON and wrapped so it parses
                            // as the object's data field; for example sh "[{...},{...}]" becomes
                            // {"data":[{...},{...}]}.
                            BusinessType baseModel = gson.fromJson("{\"data\":" + sh + "}", BusinessType.class);
                            // Cleared only after a non-null payload, so a reply whose data is null
                            // keeps the previous list.
                            list.clear();
                            list.addAll(baseModel.getData());
                        }
                    } else {
                        // 失败，显示错误信息
                        String errorMsg = RequesterUtil.getInstance().getResponseMessage(response);
                        ToastUtil.showToast(errorMsg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Transport failures show the raw response text, not a parsed message.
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
                    button.setEnabled(true);
                    // Runs after success and failure alike: if neither the intent nor the
                    // user-info reply produced a phone, the page closes here.
                    if (TextUtils.isEmpty(phone.getText())) {
                        finish();
                    }
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty parameter map; its reply can only set the phone, and its onFinish always
     * chains to the business type request.
     */
    private void getUserInfo() {
        String url = "https://api.service.example/customer/userInfo.do";
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, url, entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage response = responseObject(false, responseString, headers, 2);
                    boolean isSuccess = RequesterUtil.getInstance().isBusinessSuccess(response);
                    if (isSuccess) {
                        UserInfoModel baseModel = new UserInfoModel();
                        Object data = response.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(data);
                        if (null != sh && !sh.equalsIgnoreCase("null")) {

                            baseModel = (UserInfoModel) baseModel.fromJson(sh);
                            // The phone is taken only from a reply that parsed as valid JSON and
                            // has a non-empty userTel; otherwise phoneStr stays empty.
                            if (baseModel.isJsonOk) {
                                if (!TextUtils.isEmpty(baseModel.userTel)) {
                                    phoneStr = baseModel.userTel;
                                    phone.setText(baseModel.userTel);
                                }
                            }
                        }
                    } else {
                        // 失败，显示错误信息
                        String errorMsg = RequesterUtil.getInstance().getResponseMessage(response);
                        ToastUtil.showToast(errorMsg);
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
                    showLoading("获取手机号...");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
                    // Chained in onFinish rather than onSuccess, so the type request also runs
                    // after a failed user-info call, and then the empty-phone check in that
                    // request's onFinish ends the page.
                    whichFunc(3);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新用户完善的信息
     */
    private void updateUser() {
        String companyNameStr = companyName.getText().toString();
        String userNameStr = userName.getText().toString();
        Object skillobj = skill.getTag();

        // Checks run in a fixed order, skill, then company, then name, and the first failure shows
        // its toast and returns before any request or loading indicator.
        if (skillobj != null && skillobj instanceof String && !TextUtils.isEmpty(skill.getText())) {
        } else {
            ToastUtil.showToast("请选择技能");
            return;
        }
        // Safe to cast because the check above already required the tag to be a String.
        String skillStr = (String) skillobj;
        if (TextUtils.isEmpty(companyNameStr)) {
            ToastUtil.showToast("请填写公司名称");
            return;
        }
        if (TextUtils.isEmpty(userNameStr)) {
            ToastUtil.showToast("请填写您的姓名");
            return;
        }
        String url = "https://api.service.example/customer/updateUser.do";
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userName", userNameStr);
        parameter.put("businessType", skillStr);
        parameter.put("companyName", companyNameStr);
        // An empty phoneStr is still sent as is; no check on the phone is made here.
        parameter.put("telephone", phoneStr);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            // The shared registerHandler field takes the reply, so each submit is handled by the
            // same handler instance.
            RequesterUtil.getInstance().client.post(this, url, entity, "text/json", registerHandler);
        } catch (Exception e) {
            // If building the request body throws, the stack trace is printed and nothing is sent,
            // so no loading dialog is shown either.
            e.printStackTrace();
        }
    }



    /**
     * Reply handler for code 1. On business success the server message is shown in a dialog, and
     * closing that dialog finishes the page; on failure only a toast appears, and the form stays
     * open for another try.
     */
    private AsyncHttpResponseHandler registerHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage response = responseObject(false, responseString, headers, 1);
            boolean isSuccess = RequesterUtil.getInstance().isBusinessSuccess(response);
            if (isSuccess) {
                DialogUtils.showMessageDialogByLayout(RegisterInfoActivity.this,
                        new DialogUtils.MessageDialogListener() {
                            @Override
                            public void onCancel(DialogInterface dialog, boolean isbtn) {
                                // Both dialog buttons have empty handlers, so the page closes only
                                // through this cancel callback.
                                finish();
                            }

                            @Override
                            public void onClickLeft(View v) {
                            }

                            @Override
                            public void onClickRight(View v) {

                            }

                        },
                        R.layout.qcs_registerinfo_dialog,
                        RequesterUtil.getInstance().getResponseMessage(response),
                        800, 630, true);


            } else {
                // 失败，显示错误信息
                String errorMsg = RequesterUtil.getInstance().getResponseMessage(response);
                ToastUtil.showToast(errorMsg);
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
            showLoading("完善信息...");
        }

        @Override
        public void onFinish() {
            // Hides the loading shown in onStart after both success and failure.
            super.onFinish();
            hideLoading();
        }
    };
}
