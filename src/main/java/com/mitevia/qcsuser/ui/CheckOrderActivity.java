/*
 * Shows the operation records for one order in a list. The order id comes from the "id" entry of
 * the "bundle" intent extra, and without it the screen closes before any request. getCheckData
 * posts the id and wraps the returned data so Gson can read it into CheckOrderRecordBean.
 * saveAuditList then copies the records into the list and hands it to a new CheckMsgAdapter.
 */
package com.mitevia.qcsuser.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.CheckMsgAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.CheckOrderRecordBean;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;

/**
 *         审核记录
 */
@ContentView(R.layout.activity_audit_message)
public class CheckOrderActivity extends SwipeBackActivity {

    /**
     * initData looks this view up. initData runs in onCreate before the request is sent, so the
     * view is set before saveAuditList uses it.
     */
    private RecyclerView recyclerview_aduit_msg;
    private CheckMsgAdapter adapter;
    private String orderId;
    /**
     * Backing list for the adapter. It is cleared and refilled on each business-successful
     * response.
     */
    private List<CheckOrderRecordBean.DataBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("验收记录");

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Returning after finish stops onCreate from looking up views and sending a request with
        // no order id.
        if (bundle == null) {
            finish();
            return;
        } else {
            orderId = bundle.getString("id");
            if (TextUtils.isEmpty(orderId)) {
                finish();
                return;
            }
        }
        initData();
        getCheckData();
    }

    private void initData() {
        recyclerview_aduit_msg = (RecyclerView) findViewById(R.id.recyclerview_aduit_msg);
    }


    /**
     * 获取审核数据
     */
    private void getCheckData() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", orderId);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);//添加请求Header
            RequesterUtil.getInstance().client
                    .post(CheckOrderActivity.this,
                            "https://service.example/order/operationRecordInfoList.do",
                            entity, "text/json", new TextHttpResponseHandler() {
                        // Transport failures are ignored: no toast is shown and the list stays as
                        // it was.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage respMesage = responseObject(false, responseString, headers, 1);
                            if (RequesterUtil.getInstance().isBusinessSuccess(respMesage)) {
                                Object obj = respMesage.getData();
                                // The data part is turned back into JSON text. Null data becomes
                                // the text "null", which the next check skips.
                                String response = RequesterUtil.getInstance().gson.toJson(obj);
                                if (response != null && (!response.equalsIgnoreCase("null"))) {
                                    Gson gson = new Gson();
                                    // Wrapping puts the records under a "data" key so they map
                                    // onto the bean's data field. For example, a response
                                    // [{...},{...}] becomes {"data":[{...},{...}]}.
                                    String json = "{\"data\":" + response + "}";
                                    CheckOrderRecordBean model = gson.fromJson(json, CheckOrderRecordBean.class);
                                    if (model != null) {
                                        saveAuditList(model);
                                    }

                                }
                            } else {
                                // A business failure shows the server's message as a toast.
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(respMesage));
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

    /**
     * An empty record list hides the RecyclerView instead of showing an empty adapter.
     */
    private void saveAuditList(CheckOrderRecordBean model) {
        list.clear();
        list.addAll(model.getData());
        if (model.getData().size() > 0) {
            recyclerview_aduit_msg.setVisibility(View.VISIBLE);
            showAdapter(list);
        } else {
            recyclerview_aduit_msg.setVisibility(View.GONE);
        }
    }

    private void showAdapter(List<CheckOrderRecordBean.DataBean> mList) {
        // Each call sets a fresh layout manager and adapter, so a repeated load replaces the
        // previous ones rather than notifying them.
        recyclerview_aduit_msg.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CheckMsgAdapter(mList);
        recyclerview_aduit_msg.setAdapter(adapter);
    }
}
