/*
 * Loads one help entry from the server when the screen opens and shows its title and content.
 * onCreate calls orderList(1), which posts the encoded parameters asynchronously; onSuccess
 * unwraps the response into CouponUseRuleModel and passes title and content to initView. On
 * failure, or when the data is null or an empty object, nothing is shown and the screen stays
 * blank.
 */
package com.mitevia.qcsuser.ui.coupon;

import android.os.Bundle;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.CouponUseRuleModel;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 使用规则
 */
@ContentView(R.layout.activity_coupon_use_rule)
public class CouponUseRuleActivity extends SwipeBackActivity {
    /**
     * Filled by xUtils view injection; it must be set before initView runs, which only happens
     * after a response arrives.
     */
    @ViewInject(R.id.tv_use_rule_coupon)
    private TextView tv_use_rule_coupon;
    private String Temp_list;

    private  String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderList(1);
    }

    private void initView(String title,String list){
        setAppTitle(title);
        tv_use_rule_coupon.setText(list);
    }

    private void orderList(int page) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        // The id is fixed, so this screen always requests the same entry.
        parameter.put("id", "250");
        RequesterUtil.getInstance().getHead();
        try {
            // RequesterUtil encodes the map into the request body; an encoding or client error
            // here lands in the catch below and no request is sent.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.coupon-app.example/constants/getAppHelpDetailInfo.do", entity,"text/json", new TextHttpResponseHandler() {
                // Failures are ignored, leaving the title and text unset.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // page is always 1 here, so 1 is passed through.
                    ResponseMessage message = responseObject(false, responseString, headers, page == 1 ? 1 : -1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        Object obj = message.getData();
                        // The data object is serialized back to JSON and wrapped so Gson can map
                        // it onto the model's data field, e.g. {"title":"A","content":"B"} becomes
                        // {"data":{"title":"A","content":"B"}}.
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        // Skips a body whose data is JSON null or an empty object.
                        if (sh != null && !sh.equalsIgnoreCase("null") && !sh.equalsIgnoreCase("{}")) {//请求有数据
                            Gson gson = new Gson();
                            CouponUseRuleModel orderListModel = gson.fromJson("{\"data\":" + sh + "}", CouponUseRuleModel.class);
                            if (orderListModel != null && orderListModel.getData() != null) {
                                // The reset is overwritten at once by the two assignments that
                                // follow.
                                if (page == 1) {
                                    Temp_list="";
                                    title="";
                                }
                                title=orderListModel.getData().getTitle();
                                Temp_list = orderListModel.getData().getContent();
                                // The handler is created on the main thread in onCreate, so loopj
                                // delivers this callback there and the views can be set directly.
                                initView(title,Temp_list);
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
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
