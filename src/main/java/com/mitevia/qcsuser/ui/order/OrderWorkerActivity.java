/*
 * Loads the workers of one order and lists them, reusing the order-detail response model and its
 * worker adapter. onCreate reads the order id and calls getWorkers once. getWorkers posts the id,
 * and on business success rebuilds the response data into an OrderDetailModel. The list adapter
 * also receives the id and the order's status code. Network and business failures each show a
 * toast; a response without a worker list leaves the list empty.
 */
package com.mitevia.qcsuser.ui.order;

import android.os.Bundle;
import android.widget.ListView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.orderDetail.OrderDetailModel;
import com.mitevia.qcsuser.orderDetail.OrderDetailWorkerAdapter;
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
 * 选择师傅: the workers of the order (extra "orderId"), each with its card and call button.
 */
@ContentView(R.layout.activity_order_worker)
public class OrderWorkerActivity extends SwipeBackActivity {
    @ViewInject(R.id.lv_worker)
    private ListView lv_worker;
    /**
     * Set from the intent before getWorkers runs, because it is both sent in the request and
     * passed to the adapter.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("选择师傅");
        orderId = getIntent().getStringExtra("orderId");
        getWorkers();
    }

    private void getWorkers() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", orderId);
        RequesterUtil.getInstance().getHead();
        try {
            // StringEntity can throw on encoding. The catch only prints the stack trace, so in
            // that case no request is sent and no toast appears.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/orderDetails/info.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showToast("获取师傅列表失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        String sh = RequesterUtil.getInstance().gson.toJson(message.getData());
                        // message.getData() is already parsed, so it is serialized again and
                        // wrapped as {"data": ...}. This lets the same OrderDetailModel class
                        // parse it as it does a full response.
                        OrderDetailModel model = new Gson().fromJson("{\"data\":" + sh + "}", OrderDetailModel.class);
                        // Both checks guard against a response without data or without workers; in
                        // either case no adapter is set.
                        if (model.getData() != null && model.getData().getWorkerInfoList() != null) {
                            lv_worker.setAdapter(new OrderDetailWorkerAdapter(OrderWorkerActivity.this, model.getData().getWorkerInfoList(),
                                    orderId, model.getData().getOrderStatusCode()));
                        }
                    } else {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
