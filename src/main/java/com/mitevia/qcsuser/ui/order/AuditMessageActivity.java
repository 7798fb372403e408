/*
 * Lists the audit records of one order. onCreate reads the order id from the "id" key of the
 * "bundle" extra and closes the screen when either one is missing or the id is empty. Otherwise it
 * looks up the RecyclerView and posts the orderId. A business-level success parses the response
 * data into AuditListBean. saveAuditList then refills the shared list, and either shows it through
 * a new AuditMsgAdapter or hides the RecyclerView when the list is empty.
 */
package com.mitevia.qcsuser.ui.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.AuditMsgAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.AuditListBean;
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
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_audit_message)
public class AuditMessageActivity extends SwipeBackActivity {

    private String orderId;
    private RecyclerView recyclerview_aduit_msg;
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each load rather than
     * replaced.
     */
    private List<AuditListBean.DataBean> list = new ArrayList<>();
    private AuditMsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("审核记录");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle == null) {
            // finish() does not stop onCreate, but the if/else structure keeps anything else from
            // running after it.
            finish();
        } else {
            orderId = bundle.getString("id");
            if(TextUtils.isEmpty(orderId)) {
                finish();
            } else {
                // The RecyclerView is looked up before the request starts so it is set when the
                // response arrives.
                initData();
                getTimeData();
            }
        }
    }

    private void initData() {
        recyclerview_aduit_msg = findViewById(R.id.recyclerview_aduit_msg);
    }

    private void getTimeData() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("orderId", orderId);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://server.example/order/auditList.do", entity, "text/json", new TextHttpResponseHandler() {
                // On a network failure nothing is shown and the list keeps whatever state it had.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        // Only a "null" result is skipped here; an empty array still goes through
                        // and leads to the hidden-list branch.
                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            // The data array is wrapped as a field, e.g. [{…},{…}] becomes
                            // {"data":[{…},{…}]}, so data.getData() returns two records.
                            AuditListBean data = gson.fromJson(
                                    "{\"data\":" + sh + "}",
                                    AuditListBean.class);
                            if(data != null) {
                                saveAuditList(data);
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

    private void saveAuditList(AuditListBean data) {
        // Clearing before addAll keeps a repeated load from duplicating records.
        list.clear();
        list.addAll(data.getData());
        // With zero records the list is hidden and no adapter is created or replaced.
        if(data.getData().size() > 0) {
            recyclerview_aduit_msg.setVisibility(View.VISIBLE);
            showAdapter(list);
        } else {
            recyclerview_aduit_msg.setVisibility(View.GONE);
        }
    }

    private void showAdapter(List<AuditListBean.DataBean> mList) {
        // Each call installs a new layout manager and adapter, replacing any previous ones,
        // instead of notifying the existing adapter.
        recyclerview_aduit_msg.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AuditMsgAdapter(mList);
        recyclerview_aduit_msg.setAdapter(adapter);
    }
}
