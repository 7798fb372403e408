/*
 * Lets the user pick one rejection reason for an order's acceptance check and returns it, along
 * with a free-text remark, to the calling screen. onCreate reads the order id from the intent,
 * builds the views, and then posts the id to the reason-list endpoint. The response fills the
 * shared list that backs the ReasonAdapter. Item taps keep at most one entry in that list flagged
 * as selected, and the submit button reads that flag back to build the result intent.
 */
package com.mitevia.qcsuser.orderDetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.AuditListReasonBean;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 验收不通过
 */

public class OrderYSBTGActivity extends SwipeBackActivity {
    private ListView lv;
    private List<AuditListReasonBean.DataBean> list =new ArrayList<>();
    private ReasonAdapter adapter;
    private ImageView nav_bar_back;
    private Button btn_submit;
    private String reason,id;
    private EditText et_reason;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ysbtg);
        setAppTitle("验收不通过");
        // The order id is the only input from the caller and is sent as the orderId request
        // parameter.
        id = getIntent().getStringExtra("orderId");
        // initView must run before the request, because the response handler adds entries to the
        // adapter that initView creates.
        initView();
        checkOrderFailure();
    }

    /**
     * Loads the rejection reasons for this order into the list. A failed request shows a toast,
     * and onFinish hides the loading state.
     */
    private void checkOrderFailure() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        RequesterUtil.getInstance().getHead();
        try {
            // The parameter map is encoded into a string body that is sent chunked. The headers
            // are added to the shared client before post is called.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);


            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(OrderYSBTGActivity.this, "https://service-host.example/order/rejectReasonList.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    ToastUtil.showToast("网络异常，请稍后重试");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    ResponseMessage obj = responseObject(false, s, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(obj)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(obj));

                    } else {
                        Object m = obj.getData();
                        // The data part is serialized back to JSON so it can be checked for
                        // emptiness. A literal null or an empty object leaves the list untouched.
                        String str = RequesterUtil.getInstance().gson.toJson(m);
                        Log.i("lucifer++++++++++", "kefu--->" + str);
                        if (str != null && !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("{}")) {

                            Gson gson = new Gson();
                            // Wrapping the JSON as the value of a data key lets Gson fill
                            // AuditListReasonBean's data list. For example, a payload [a, b] is
                            // parsed from {"data":[a, b]}.
                            AuditListReasonBean model = gson.fromJson("{\"data\":" + str + "}", AuditListReasonBean.class);

                            if (model.getData() != null && model.getData().size() > 0) {

                                // Every loaded reason starts unselected, so submit finds nothing
                                // until the user taps one.
                                for (int m2=0;m2<model.getData().size();m2++){

                                    model.getData().get(m2).setSelect(false);
                                }
                                // Entries are appended to the list the adapter already holds, so
                                // notifying the adapter is enough to show them. A second load
                                // would add them again.
                                list.addAll(model.getData());
                                adapter.notifyDataSetChanged();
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
                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);
        nav_bar_back = (ImageView) findViewById(R.id.nav_bar_back);
        nav_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter = new ReasonAdapter(OrderYSBTGActivity.this, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Tapping a row that is already selected does nothing, so a choice can be changed
                // but not cleared. Otherwise the tapped row is flagged and all others are cleared;
                // tapping row 2 of three, for example, leaves only row 2 selected.
                if (!list.get(i).isSelect()) {
                    Logger.i("reason+++",i+"/"+list.get(i).getRefuse_info());
                    for (int m = 0; m < list.size(); m++) {
                        if (m == i) {
                            list.get(m).setSelect(true);
                        } else {
                            list.get(m).setSelect(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_reason = (EditText) findViewById(R.id.et_reason);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loop keeps the text of the last selected entry, which under single selection
                // is the only one.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelect()) {
                        reason=list.get(i).getRefuse_info();
                    }
                }

                // With no reason selected, the screen stays open and shows a toast. Otherwise
                // result code 1 carries the reason and the remark, which may be an empty string,
                // back to the caller before the screen finishes.
                if (TextUtils.isEmpty(reason)) {
                    ToastUtil.showToast("请选择验收不通过的理由");
                } else {
                    Intent intent=new Intent();
                    intent.putExtra("reason",reason);
                    intent.putExtra("remarks",et_reason.getText().toString());
                    setResult(1,intent);
                    finish();
                }

            }
        });
    }


}
