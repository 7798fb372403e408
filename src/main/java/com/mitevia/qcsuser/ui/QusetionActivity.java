/*
 * A feedback screen where the user picks a problem type from a grid and submits a text opinion. On
 * creation it binds the grid to a shared list, installs the key listener and asks whichFunc to
 * fetch the types (code 2); the submit button in the nav bar asks for code 1. whichFunc either
 * requests a fresh key first or runs the matching request at once. The fetched types are parsed
 * into FeedbackBean entries with the first one preselected, and grid clicks keep exactly one entry
 * checked. Submitting checks for a selected type and non-empty text, posts both, and closes the
 * screen on a successful reply.
 */
package com.mitevia.qcsuser.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.ProblemAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.FeedbackBean;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_qusetion)
public class QusetionActivity extends SwipeBackActivity {
    @ViewInject(R.id.gv_feedback)
    private GridView gv_feedback;
    @ViewInject(R.id.userIdea)
    private EditText userIdea;
    @ViewInject(R.id.nav_text_right)
    private TextView nav_text_right;
    private ProblemAdapter adapter;
    /**
     * Shared between the adapter, the click handler and getType/checkSelect; the adapter is built
     * on this same list, so mutating it in place and calling notifyDataSetChanged is how the grid
     * refreshes.
     */
    private List<FeedbackBean.FeedbackData> Temp_List = new ArrayList<>();
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("意见反馈");
        initView();
        initHttpKey();
        whichFunc(2);
    }

    private void initView() {
        adapter = new ProblemAdapter(Temp_List, this);
        gv_feedback.setAdapter(adapter);

        gv_feedback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the entry that is already checked does nothing; otherwise every flag is
                // rewritten so only the tapped one stays true, e.g. with three entries and a tap
                // on position 2 the flags become false, false, true.
                if (!Temp_List.get(position).isCheck()) {
                    for (int i = 0; i < Temp_List.size(); i++) {
                        if (i == position) {
                            Temp_List.get(i).setCheck(true);
                        } else {
                            Temp_List.get(i).setCheck(false);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    private void initHttpKey() {
        keyListener = new OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {

            }
        };
    }

    public void whichFunc(int dex) {
        // When a key reload is needed the request code is handed to getAvailableKey instead of
        // running now; otherwise 2 fetches the type list, 1 submits feedback and any other value
        // is ignored.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 2:
                    getFeedBackData();
                    break;
                case 1:
                    feedBack();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 获取反馈类型
     */
    private void getFeedBackData() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        StringEntity entity;
        try {
            // The type list request sends an empty parameter map; an exception from building the
            // entity or posting is only printed, so the user sees no toast for it.
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this,
                    "https://api.example/customer/feedBackList.do", entity,
                    "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // A reply the server marks as a business failure shows its message as
                            // a toast and leaves the list unchanged.
                            ResponseMessage message = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {

                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                            } else {
                                Object obj = message.getData();
                                String sh = null;
                                // The data is serialised back to JSON with the shared Gson and
                                // skipped when it comes out as the text null.
                                sh = RequesterUtil.getInstance().gson.toJson(obj);
                                if (sh != null && !sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    // Wrapping the array under a data key lets FeedbackBean parse
                                    // it, e.g. sh = [{...},{...}] becomes {"data":[{...},{...}]}.
                                    FeedbackBean baseModel = gson.fromJson("{\"data\":" + sh + "}", FeedbackBean.class);
                                    if (baseModel != null && baseModel.getData() != null && baseModel.getData().size() != 0) {
                                        // Preselecting the first entry means checkSelect passes
                                        // even if the user never taps the grid; the entries are
                                        // appended to whatever Temp_List already holds.
                                        baseModel.getData().get(0).setCheck(true);
                                        Temp_List.addAll(baseModel.getData());
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            ToastUtil.showToast(responseString);
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // onStart and onFinish bracket the request so the loading indicator is
                            // shown and hidden around it.
                            showLoading("提交...");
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

    @Event(R.id.nav_text_right)
    private void submitInfo(View view) {
        whichFunc(1);
    }


    /**
     * Returns the code of the first checked entry, or an empty string when none is checked or the
     * list is empty.
     */
    public String getType() {
        String type = "";
        for (int i = 0; i < Temp_List.size(); i++) {
            if (Temp_List.get(i).isCheck()) {
                type = Temp_List.get(i).getCode();
                break;
            }
        }
        return type;
    }

    /**
     * True as soon as any entry is checked; false for an empty list.
     */
    private boolean checkSelect() {
        boolean check = false;
        for (int i = 0; i < Temp_List.size(); i++) {
            if (Temp_List.get(i).isCheck()) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * 反馈意见
     */
    private void feedBack() {
        // The type is checked before the text, so with neither given only the type prompt appears;
        // whitespace-only text counts as non-empty for TextUtils.isEmpty.
        if (!checkSelect()) {
            ToastUtil.showToast("请选择问题类型");
            return;
        }

        String messge = userIdea.getText().toString();
        if (TextUtils.isEmpty(messge)) {
            ToastUtil.showToast("请填写您的宝贵意见");
        } else {
            HashMap<String, String> parameter = new HashMap<String, String>();
            parameter.put("content", messge);
            parameter.put("type", getType());
            RequesterUtil.getInstance().getHead();
            StringEntity entity;
            try {
                entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                entity.setChunked(true);
                RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                // The reply is handled by the shared feedBackHandler field declared below.
                RequesterUtil.getInstance().client.post(this,
                        "https://api.example/customer/feedBack.do", entity, "text/json", feedBackHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 意见
     */
    private AsyncHttpResponseHandler feedBackHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Both outcomes toast the server's message; only a business success also closes the
            // screen.
            ResponseMessage message = responseObject(false, responseString, headers, 1);
            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            } else {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                finish();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A transport failure toasts the raw response text.
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading("提交...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }
    };


}
