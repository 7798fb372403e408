/*
 * Lets the user pick a service response time for a shop and returns it to the caller as an
 * activity result. On creation it reads the shop id from the intent and posts it to the server. A
 * successful reply's data is parsed into response levels, which fill a shared list shown through a
 * new adapter. A row click reads the row position from the view's tag, puts that entry's display
 * name and id into the result, and closes the screen.
 */
package com.mitevia.qcsuser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.ServiceTimeAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.ResponseLevelBean;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_service_time)
public class ServiceTimeActivity extends SwipeBackActivity {

    private RecyclerView lv_serviceTime;
    private ServiceTimeAdapter adapter;
    /**
     * Holds the response levels shown on screen; the click handler indexes it with the row
     * position, so it must match the adapter's data.
     */
    private List<ResponseLevelBean.DataBean> list = new ArrayList<>();
    private String shopId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("服务响应时间");
        // The initial empty string is overwritten here, and the value is null if the caller did
        // not set the extra.
        shopId = getIntent().getStringExtra("shopId");
        initData();
        getTimeData();
    }

    private void initData() {
        lv_serviceTime = (RecyclerView) findViewById(R.id.lv_serviceTime);
    }

    private void initListener() {
        // initListener needs the adapter, so it is only called from showAdapter after the adapter
        // is created.
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                // Only views tagged with an Integer position return a choice; other clicks are
                // ignored.
                if (object != null && object instanceof Integer) {
                    int position = (int) object;
                    Intent data = new Intent();
                    data.putExtra("serviceTime", list.get((int) position).getDisplayName());
                    // An empty or missing id is sent as an empty string, so the caller always
                    // finds the serviceTimeCode extra.
                    if (!TextUtils.isEmpty(list.get((int) position).getId())) {
                        data.putExtra("serviceTimeCode", list.get((int) position).getId());
                    } else {
                        data.putExtra("serviceTimeCode", "");
                    }
                    setResult(RESULT_OK, data);
                    finish();//结束当前的activity的生命周期
                }
            }
        });
    }

    private void getTimeData() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("shopId", shopId);
        RequesterUtil.getInstance().getHead();
        try {
            // Encoding errors from building the entity or sending the request are caught below and
            // only printed, leaving the list empty.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            AsyncHttpClient client = RequesterUtil.getInstance().client;
            RequesterUtil.getInstance().addHttpHeader(client);
            client.post(this, "https://api.example/customer/responseLevel.do", entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage responseMessage = (ResponseMessage) responseObject(false, responseString, headers, 1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {

                        Object date = responseMessage.getData();
                        // The already-parsed data is turned back into JSON so it can be parsed
                        // again into the typed bean.
                        String sh = RequesterUtil.getInstance().gson.toJson(date);
                        // A missing data field serializes to the text null and is skipped rather
                        // than parsed.
                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            // The data is wrapped as an object, e.g. [{"id":"1"}] becomes
                            // {"data":[{"id":"1"}]}, to match ResponseLevelBean's data field.
                            ResponseLevelBean bankListResponse = (ResponseLevelBean) gson.fromJson("{\"data\":" + sh + "}", ResponseLevelBean.class);
                            if (bankListResponse != null) {
                                saveServiceTime(bankListResponse);
                            }
                        }
                    } else {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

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

    private void saveServiceTime(final ResponseLevelBean bankListResponse) {
        // Clearing before adding means a repeated response replaces the rows instead of
        // duplicating them.
        list.clear();
        list.addAll(bankListResponse.getData());
        showAdapter(list);
    }

    private void showAdapter(List<ResponseLevelBean.DataBean> mList) {
        // A new layout manager and adapter are set on every load, and the click listener is
        // attached again to the new adapter.
        lv_serviceTime.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceTimeAdapter(mList);
        lv_serviceTime.setAdapter(adapter);
        initListener();
    }
}
