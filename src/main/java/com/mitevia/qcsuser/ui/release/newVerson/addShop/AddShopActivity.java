/*
 * Collects a new shop's name, area, address, contact person and phone number, checks them, and
 * posts them to the server. Tapping the area field opens CityActivity for a result, and
 * onActivityResult stores the returned area code in areaCode and shows the area name. The submit
 * button checks the fields one at a time and calls submit() only when all of them pass. On a
 * business success the screen sets result code 100 and closes, so the calling screen learns that a
 * shop was added.
 */
package com.mitevia.qcsuser.ui.release.newVerson.addShop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.companyinfo.CityActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class AddShopActivity extends SwipeBackActivity {
    private Button btn_submit;
    private EditText et_shopName,et_address,et_name,et_tel;
    /**
     * Although named like the edit fields, this is a plain TextView whose text is set only from
     * the area picker's result.
     */
    private TextView  et_area;
    /**
     * Stays null until the picker returns RESULT_OK for request code 1, and each new pick
     * overwrites it. Submission is blocked while it is empty.
     */
    private String  areaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shop);
        setAppTitle("添加店铺");
        initTitle();
        initView();
    }

    private void initView() {
        et_shopName = (EditText) findViewById(R.id.et_shopName);
        et_area = (TextView) findViewById(R.id.et_area);
        et_address = (EditText) findViewById(R.id.et_address);
        et_name = (EditText) findViewById(R.id.et_shop_person_name);
        et_tel = (EditText) findViewById(R.id.et_tel);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        et_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putInt("level",1);
                // Request code 1 must match case 1 in onActivityResult, or the picked area would
                // never be stored.
                JumpClass.pageResult(AddShopActivity.this, CityActivity.class,1,bundle);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in a fixed order: name, area, address, contact, phone. Only
                // the first failing field shows its toast. Text is trimmed before the check, so a
                // field holding only spaces counts as empty.
                if(et_shopName.getText()!=null  && !TextUtils.isEmpty(et_shopName.getText().toString().trim())){

                    // The area is judged by areaCode, not by et_area's text, so only a value
                    // returned by the picker satisfies it.
                    if (TextUtils.isEmpty(areaCode)){
                        ToastUtil.showToast("请选择所在地区");
                    }else{
                        if(et_address.getText()!=null  && !TextUtils.isEmpty(et_address.getText().toString().trim())){
                            if(et_name.getText()!=null  && !TextUtils.isEmpty(et_name.getText().toString().trim())){
                                if(et_tel.getText()!=null  && !TextUtils.isEmpty(et_tel.getText().toString().trim())){
                                    // The length comes from the trimmed text, so surrounding
                                    // spaces do not count toward the 11. Only the length is checked, not
                                    // whether the characters are digits.
                                    if(et_tel.getText().toString().trim().length()!=11){
                                        ToastUtil.showToast("请填写格式正确的手机号码");
                                    }else{
                                        submit();
                                    }

                                }else{
                                    ToastUtil.showToast("请填写店铺联系号码");
                                }
                            }else{
                                ToastUtil.showToast("请填写店铺联系人");
                            }
                        }else{
                            ToastUtil.showToast("请填写详细地址");
                        }
                    }

                }else{
                    ToastUtil.showToast("请填写店铺名称");
                }

            }
        });

    }

    /**
     * Shows the loading indicator, then sends the trimmed field values with areaCode as one
     * encoded string body. Both the failure path and both success branches hide the indicator
     * again.
     */
    private void submit() {
        showLoading();
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("shopName", et_shopName.getText().toString().trim());
        parameter.put("shopAddress", et_address.getText().toString().trim());
        parameter.put("areaCode", areaCode);
        parameter.put("onDutyTel", et_tel.getText().toString().trim());
        parameter.put("onDutyName", et_name.getText().toString().trim());
        RequesterUtil.getInstance().getHead();
        try {
            // RequesterUtil turns the map into the request body, and the headers are added to its
            // shared client just before each post.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customer/saveShop.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideLoading();
                    ToastUtil.showToast("网络请求失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage responseMessage = responseObject(false,responseString, headers, 1);
                    // On a business failure the server's message is shown and the screen stays
                    // open, so the user can correct the input and submit again.
                    if(!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)){
                        hideLoading();
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                    }else{
                        hideLoading();
                        Object obj = responseMessage.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Intent intent = new Intent();
                        // The caller sees result code 100 with an empty intent. No shop data is
                        // passed back.
                        setResult(100, intent);
                        finish();
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent, for example from a picker closed without a result, leaves the current
        // selection unchanged.
        if (data == null) {
            return;
        }

        // 根据上面发送过去的请求吗来区别
        switch (requestCode) {
            case 1:
                // Any result other than RESULT_OK keeps the previous area and code.
                if (resultCode == RESULT_OK) {
                    String areaCode1 = data.getStringExtra("areaCode");
                    String storeArea = data.getStringExtra("storeArea");
                    et_area.setText(storeArea);
                    areaCode = areaCode1;

                }
                break;
            default:
                break;
        }
    }
}
