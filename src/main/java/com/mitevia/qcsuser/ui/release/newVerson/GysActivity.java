/*
 * Fetches the suppliers for the shop id given in the intent with one POST request and lists them.
 * Tapping a row returns that supplier's customerId and customerName with result code 11 and closes
 * the screen. The list is filled only in the success callback, so it stays empty if the request
 * fails or the server reports an error.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.GysAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class GysActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gys);
        lv_type = (ListView) findViewById(R.id.lv_type);
        setAppTitle("供应商");
        // initView creates the adapter before getData starts the request, so the response callback
        // always finds an adapter to notify.
        initView();
        getData();
        ImageView iv = (ImageView) findViewById(R.id.nav_bar_back);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private ListView lv_type;
    private String selected;
    private GysAdapter adapter;
    private ArrayList<SupplierModel.DataModel> gysList = new ArrayList<>();
    private String selectCode;
    private String selectName;
    private String shopId;
    private int pos = -1;

    private void initView() {
        adapter = new GysAdapter(this, gysList);
        lv_type.setAdapter(adapter);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no separate confirm step: one tap returns the result and finishes the
                // activity.
                Intent intent = new Intent();
                intent.putExtra("customerId", gysList.get(position).getCustomerId());
                intent.putExtra("customerName", gysList.get(position).getCustomerName());
                setResult(11, intent);
                finish();

            }
        });
    }

    private void getData() {
        shopId = getIntent().getStringExtra("shopId");
        jfSupplierServiceStoreInfo(shopId);
    }


    /**
     * RequesterUtil encodes the parameter map into the body. The body is sent chunked as
     * "text/json" on the shared client, after the helper has added its headers to that client. A
     * null shopId is still put into the map.
     */
    private void jfSupplierServiceStoreInfo(String shopId) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("shopId", shopId);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://service.example/customerOrder/jfSupplierServiceStoreInfo.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // A failed request is only logged, so the list stays empty.
                    Log.i("obj++++", "请求失败");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // responseObject turns the body and headers into a ResponseMessage.
                    // isBusinessSuccess then decides between filling the list and showing the
                    // server's message as a toast.
                    ResponseMessage message = responseObject(false, s, headers, 1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        SupplierModel result = new SupplierModel();
                        Object response_data = message.getData();
                        // getData() is typed as Object, so it is serialized back to JSON with the
                        // helper's Gson. That JSON can then be mapped onto SupplierModel.
                        String obj = RequesterUtil.getInstance().gson.toJson(response_data);
                        Log.i("obj++++", obj);
                        // The check skips a missing payload and an empty object. An empty array
                        // passes and adds nothing.
                        if (obj != null && !obj.equalsIgnoreCase("null")
                                && !obj.equalsIgnoreCase("{}")) {
                            Gson gson = new Gson();
                            // wrap the raw array so it maps onto SupplierModel.data
                            String gysData = "{\"data\":" + obj + "}";
                            SupplierModel entity = gson.fromJson(gysData, SupplierModel.class);
                            // Results are appended, not replaced, which matches the single request
                            // made in onCreate.
                            gysList.addAll(entity.getData());
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                        return;

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
