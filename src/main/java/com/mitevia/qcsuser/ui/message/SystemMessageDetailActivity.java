/*
 * Shows the title, date and content of one system message whose id arrives as the "id" intent
 * extra. onCreate installs a key listener and then calls whichFunc(1). If RequesterUtil reports
 * that a new key is needed, whichFunc passes the index along with the key request, and the
 * listener re-enters whichFunc with the index it receives on success. Otherwise it runs
 * getMessageDetail, which posts the id. Its success handler parses the response data into
 * FundMsgDetailModel and calls setView to fill the injected views.
 */
package com.mitevia.qcsuser.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.BaseActivity;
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
 * 系统消息
 */
@ContentView(R.layout.activity_system_message_detail)
public class SystemMessageDetailActivity extends SwipeBackActivity {
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    private FundMsgDetailModel model;
    private String id;
    private String MessageType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("系统消息");
        // Set up before whichFunc so the listener is in place before the first key request can
        // report back.
        initHttpKey();
        id = getIntent().getStringExtra("id");
        whichFunc(1);
    }

    private void initHttpKey() {
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                // Only a successful key load resumes the request; on failure nothing further runs
                // and the screen stays empty.
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {

            }
        };
    }

    /**
     * Index 1 is the only handled case, mapping to getMessageDetail; any other index does nothing
     * once a key is available.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    getMessageDetail();
                    break;
                default:
                    break;
            }
        }
    }

    private void getMessageDetail() {
        HashMap<String, String> parameter = new HashMap<>();
        // The loading indicator opened here is closed only in the response handler's onFinish.
        showLoading();
        parameter.put("id", id);
        RequesterUtil.getInstance().getHead();
        try {
            // The parameter map is encoded by RequesterUtil into the body; any exception while
            // building or sending it lands in the catch below and is only printed.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance()
                    .encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(
                    RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this,
                    "https://server.example/msgCenter/detailMsg.do", entity, "text/json", new TextHttpResponseHandler() {
                // Failures show a toast. onFinish still runs after success or failure, so the
                // loading indicator always closes.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showToast("网络请求失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    ResponseMessage message = responseObject(false,
                            responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        // Cleared first so a response without usable data leaves no model from an
                        // earlier load.
                        model = null;
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        // Data that serializes to "null" or "{}" is treated as empty, so parsing
                        // and setView are skipped and the views keep their layout text.
                        if (sh != null && !sh.equalsIgnoreCase("null") && !sh.equalsIgnoreCase("{}")) {
                            Log.i("lucifer++++++++++", "shifu --->" + sh);
                            Gson gson = new Gson();
                            // The data is wrapped as an object field, e.g. {"title":"A"} becomes
                            // {"data":{"title":"A"}}, so model.getData() returns the message.
                            model = gson.fromJson(
                                    "{\"data\":" + sh + "}",
                                    FundMsgDetailModel.class);
                            setView();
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

    /**
     * Expects model and its data to be non-null; it is called only right after a successful parse,
     * and empty fields are written as "".
     */
    private void setView() {
        if(!TextUtils.isEmpty(model.getData().getTitle())) {
            tv_title.setText(model.getData().getTitle());
        } else {
            tv_title.setText("");
        }
        if(!TextUtils.isEmpty(model.getData().getCreateTime())) {
            tv_date.setText(model.getData().getCreateTime());
        } else {
            tv_date.setText("");
        }
        if(!TextUtils.isEmpty(model.getData().getContent())) {
            tv_content.setText(model.getData().getContent());
        } else {
            tv_content.setText("");
        }
    }
}
