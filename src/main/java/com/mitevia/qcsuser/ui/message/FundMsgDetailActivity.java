/*
 * Shows the detail of one fund message: onCreate reads the message id from the launching Intent,
 * binds the views and then calls getMessageData, which posts the id to the message-center detail
 * endpoint. The success callback turns the response data into a FundMsgDetailModel and fills the
 * amount, the status text and, through setData, one inflated row per entry. Views must be bound
 * before the request starts, because the asynchronous callbacks write into them.
 */
package com.mitevia.qcsuser.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 资金信息
 */
public class FundMsgDetailActivity extends BaseActivity {

    private String id;
    private TextView tv_amount;
    private TextView tv_content;
    private LinearLayout ll_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_msg_detail);
        setAppTitle("资金信息");
        initTitle();

        //获取数据
        id = getIntent().getStringExtra("id");

        tv_amount = findViewById(R.id.tv_amount);
        tv_content = findViewById(R.id.tv_content);
        ll_data = findViewById(R.id.ll_data);


        getMessageData();//获取数据
    }

    /**
     * 获取资金 数据
     */
    private void getMessageData() {
        HashMap<String, String> parameter = new HashMap<>();
        showLoading();
        parameter.put("id", id);
        RequesterUtil.getInstance().getHead();
        try {
            // The parameter map is encoded into the request body and sent chunked, with the extra
            // headers added to the shared client before posting.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this,  "https://api.service.example/msgCenter/detailMsg.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showToast("网络请求失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Responses that pass the HTTP layer can still carry a business failure, which
                    // is shown as a toast instead of rendered.
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        // The data object is serialized back to JSON so it can be parsed into the
                        // typed model; a null or empty-object payload leaves the screen unchanged.
                        if (sh != null && !sh.equalsIgnoreCase("null") && !sh.equalsIgnoreCase("{}")) {

                            Gson gson = new Gson();
                            //最外层类 包含 data
                            FundMsgDetailModel model = gson.fromJson("{\"data\":" + sh + "}", FundMsgDetailModel.class);

                            if (model != null) {
                                if (!TextUtils.isEmpty(model.getData().getAmount())) {
                                    tv_amount.setText(model.getData().getAmount());
                                } else {
                                    // A missing amount clears the field, while a missing status
                                    // name below keeps whatever text the view already had.
                                    tv_amount.setText("");
                                }

                                if (!TextUtils.isEmpty(model.getData().getStatusName())) {
                                    tv_content.setText(model.getData().getStatusName());
                                }

                                // A null entry list leaves existing rows in place, whereas a
                                // non-null list, even an empty one, replaces them.
                                if (model.getData().getListMsg() != null) {
                                    setData(model.getData().getListMsg());
                                }
                            }

                        }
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
                    // Hiding the loading indicator in onFinish covers both the success and the
                    // failure path.
                    hideLoading();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置 数据
     *
     * @param listMsg
     */
    private void setData(List<FundMsgDetailModel.DataBean.ValueBean> listMsg) {
        // Existing rows are removed first so that a repeated load replaces the list instead of
        // appending to it.
        if (ll_data.getChildCount() > 0) {
            ll_data.removeAllViews();
        }

        for (int i = 0; i < listMsg.size(); i++) {
            // Rows are inflated with attachToRoot false so the parent's layout params apply, then
            // added explicitly at the end of the loop.
            View v = LayoutInflater.from(this).inflate(R.layout.item_fund_msg_content, ll_data, false);
            TextView tv_name = v.findViewById(R.id.tv_name);
            TextView tv_value = v.findViewById(R.id.tv_value);

            // Each entry's name is shown in the tv_value view and its code in the tv_name view,
            // with null or empty values shown as blank text.
            if (!TextUtils.isEmpty(listMsg.get(i).getName())) {
                tv_value.setText(listMsg.get(i).getName());
            } else {
                tv_value.setText("");
            }

            if (!TextUtils.isEmpty(listMsg.get(i).getCode())) {
                tv_name.setText(listMsg.get(i).getCode());
            } else {
                tv_name.setText("");
            }
            ll_data.addView(v);
        }
    }
}
