/*
 * Shows a supplier list fetched from the server and returns the tapped supplier to the calling
 * screen. onCreate builds the list view and adapter over the list field, then getData posts an
 * empty parameter map. On a business success the response data is turned back into JSON, parsed
 * into OppoSupplierModel and appended to the list, and then the adapter is notified. Tapping a row
 * sends that supplier's code and name back with result code 13 and closes the screen.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.release.newVerson.addShop.SupplierListAdapter;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class OPPOSupplierListActivity extends SwipeBackActivity {
    private ListView listView;
    private SupplierListAdapter supplierListAdapter;
    /**
     * Filled only by getData's success path and read by the row click handler, so list indexes
     * must stay in step with the rows the adapter shows.
     */
    private List<SupplierBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opposupplier_list);
        setAppTitle("供应商名称");
        initTitle();
        // initView must run before getData, because the response callback notifies
        // supplierListAdapter, which initView creates.
        initView();
        getData();
    }

    private void getData() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            // StringEntity can throw on encoding. That exception, and any other thrown before the
            // post is queued, is only printed, so the screen stays empty with no message.
            HttpEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            ((StringEntity) entity).setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://inter.shop.example/orderRelease/oppoSupplierList.do",
                    entity, "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int stateCode, Header[] arg1, String arg2) {
                            ResponseMessage result = responseObject(false, arg2, arg1, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(result)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(result));
                            } else {
                                Object obj = result.getData();
                                // Gson writes a null data object as the text "null", which the
                                // next check skips, so the list stays empty.
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                if (sh != null && !sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    // Wrap the returned array so Gson can map it onto the model
                                    OppoSupplierModel baseModel = gson.fromJson("{\"data\":" + sh + "}", OppoSupplierModel.class);
                                    // An empty or missing supplier list leaves the list unchanged
                                    // and shows no message.
                                    if (baseModel != null && baseModel != null && baseModel.getData() != null && baseModel.getData().size() > 0) {

                                        list.addAll(baseModel.getData());
                                        supplierListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                            // A network or HTTP failure only shows a toast, and the list keeps
                            // whatever it held.
                            ToastUtil.showToast("获取供应商列表失败，请检查网络后重试");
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

    private void initView() {
        listView = (ListView) findViewById(R.id.rl_list);
        supplierListAdapter = new SupplierListAdapter(this, list);
        listView.setAdapter(supplierListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent();
                // position indexes list directly, which matches the rows because the adapter was
                // constructed with this same list.
                in.putExtra("code", list.get(position).getCode());
                in.putExtra("name", list.get(position).getName());
                // Result code 13 with the "code" and "name" extras goes back to the caller, and
                // finish then closes this screen.
                setResult(13, in);
                finish();
            }
        });
    }
}
