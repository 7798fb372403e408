/*
 * Fetches the acceptance requirements for the order type passed in the starting intent and shows
 * each as a row that can be toggled. It then returns the chosen codes to the caller. onCreate
 * calls whichFunc(1). If a request key must be reloaded first, the key listener calls whichFunc
 * again on success, and otherwise getData posts the request at once. A successful response fills
 * the shared list: required items come preselected and an unselected "其他" item is appended.
 * setView then inflates one row per item into layout_cac. The button handler reads the same list,
 * checks the selection, and returns a comma-joined code string plus the free-text "其他" entry.
 */
package com.mitevia.qcsuser.ui.release.bzwx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.BzwxYSYQAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.YsyqModel;
import com.mitevia.qcsuser.ui.BaseActivity;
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
import org.xutils.view.annotation.ViewInject;

/**
 * CAC验收要求
 */
@ContentView(R.layout.activity_cac_claim)
public class CacClaimActivity extends SwipeBackActivity implements View.OnClickListener {

    @ViewInject(R.id.button)
    private Button button;
    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    @ViewInject(R.id.layout_cac)
    private LinearLayout layout_cac;
    private BzwxYSYQAdapter adapter;
    /**
     * The list is shared by the response handler, the row click listeners and the button handler.
     * Each row toggles the isSelect flag of the item at its index, and onClick reads those flags.
     */
    private List<YsyqModel.YQBean> list = new ArrayList<>();
    /**
     * Holds the text input of the "其他" row and is assigned in setView. It is read only when that
     * item is selected, which needs the rows to have been built.
     */
    private EditText et_other;
    private String otherName;
    /**
     * Declared here, this constant hides Activity.RESULT_OK inside this class. setResult below
     * therefore sends 11 (0x000B), and the caller must compare against this constant.
     */
    public static final int RESULT_OK = 0X000B;
    private YsyqModel baseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("验收要求");
        initHttpKey();
        initView();
        whichFunc(1);
    }

    private void initView() {
    }

    private void initHttpKey() {
        // When loadKeyResult reports success, it reruns whichFunc with the same function code, so
        // a request held back for a key goes out once the key arrives. A failed key load does
        // nothing.
        this.keyListener = new BaseActivity.OnHttpKeyListener() {

            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {
                // user cancel load data when
                // loading key
            }
        };
    }

    /**
     * Function code 1 is the only one handled and maps to getData. Other codes do nothing unless a
     * key reload is needed first.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(CacClaimActivity.this)) {
            // get key then call func
            RequesterUtil
                    .getInstance()
                    .getAvailableKey(CacClaimActivity.this, dex);
        } else {
            switch (dex) {
                case 1:
                    getData();
                    break;
            }
        }
    }

    private void getData() {
        // 根据orderType 订单类型 传给后台获取该类型相关的验收要求
        HashMap<String, String> parameter = new HashMap<>();
        // The order type comes from the starting intent. If the extra is absent, null is put into
        // the parameters.
        parameter.put("orderType", getIntent().getStringExtra("orderType"));
        RequesterUtil.getInstance().getHead();

        StringEntity entity;
        try {
            // Any exception from building the entity or posting is caught and printed below, and
            // no rows are shown.
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(CacClaimActivity.this, "https://api.example/orderRelease/getCacClaimList.do", entity, "text/json", new TextHttpResponseHandler() {


                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    Log.i("response+++", responseString);

                    ResponseMessage responseMsg = responseObject(false,responseString,headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMsg)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMsg));
                        return;
                    }else{
                        baseModel = new YsyqModel();
                        Object data = responseMsg.getData();
                        // The data object is turned back into JSON and wrapped as {"data": ...} so
                        // that YsyqModel can read the list into its data field. A null data
                        // serializes to the text "null" and ends here.
                        String sh = RequesterUtil.getInstance().gson.toJson(data);
                        if (sh == null || sh.equalsIgnoreCase("null")) {
                            return;
                        }
                        Gson gson = new Gson();
                        baseModel = gson.fromJson("{\"data\":" + sh + "}", YsyqModel.class);
                        if (baseModel == null || baseModel.getData() == null || baseModel.getData().size() <= 0) {
                            return;
                        }
                        for (int i = 0; i < baseModel.getData().size(); i++) {
                            // Items the server marks as required ("1") start selected. They can
                            // still be deselected by tapping their row.
                            if ("1".equals(baseModel.getData().get(i).getRequired())) {
                                baseModel.getData().get(i).setSelect(true);
                            }
                        }
                        // The "其他" item is appended last. It has no code, so it never adds to the
                        // code string and is handled only through its text input.
                        YsyqModel.YQBean bean = new YsyqModel.YQBean();
                        bean.setSelect(false);
                        bean.setRequired("0");
                        bean.setName("其他");
                        baseModel.getData().add(bean);
                        list.addAll(baseModel.getData());
                        setView();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setView() {
        for (int i = 0; i < list.size(); i++) {
            // Inflates one row per list item in list order, so the row at index i matches
            // list.get(i) in the click listener.
            View view = LayoutInflater.from(this).inflate(R.layout.item_cac_claim_layout, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
            EditText et = (EditText) view.findViewById(R.id.et_other);
            if ("其他".equals(list.get(i).getName())) {
                et_other = et;
            }
            if (!TextUtils.isEmpty(list.get(i).getName())) {
                tv_name.setText(list.get(i).getName());
            } else {
                tv_name.setText("");
            }
            if (list.get(i).isSelect()) {
                iv_select.setImageResource(R.mipmap.icon_bzwx_select);
            } else {
                iv_select.setImageResource(R.mipmap.icon_unselect);
            }
            final int position = i;
            // A tap flips the selection flag and icon of this row's item. Selecting shows the text
            // input only on the "其他" row, while deselecting any row hides its input.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).isSelect()) {
                        et.setVisibility(View.GONE);
                        iv_select.setImageResource(R.mipmap.icon_unselect);
                        list.get(position).setSelect(false);
                    } else {
                        if ("其他".equals(list.get(position).getName())) { // 选择其他
                            et.setVisibility(View.VISIBLE);
                        }
                        list.get(position).setSelect(true);
                        iv_select.setImageResource(R.mipmap.icon_bzwx_select);
                    }
                }
            });

            layout_cac.addView(view);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                StringBuffer sb = new StringBuffer();
                int count = 0;
                boolean isHasOther = false;
                // Codes of selected items other than "其他" are joined, each followed by a comma. A
                // selected "其他" with empty text sets isHasOther and stops the loop. When that text
                // is filled, it is kept in otherName.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelect()) {
                        if ("其他".equals(list.get(i).getName())) {
                            if (et_other.getText() != null && !TextUtils.isEmpty(et_other.getText().toString())) {
                                otherName = et_other.getText().toString();
                            } else {
                                isHasOther = true;
                                break;
                            }
                        } else {
                            sb.append(list.get(i).getCode() + ",");
                        }
                        count++;
                    }
                }
                if (count == 0) {
                    ToastUtil.showToast("请至少选择一项图片类型");
                    return;
                }
                if (isHasOther) {
                    ToastUtil.showToast("请填写您要求的图片类型");
                    return;
                }

                // strip the trailing comma; empty when only "其他" is selected
                int lastComma = sb.lastIndexOf(",");
                // With selected codes "01" and "03", sb is "01,03,", lastComma is 5, and code
                // becomes "01,03".
                String code = lastComma >= 0 ? sb.toString().substring(0, lastComma) : "";
                Log.i("code+++++", code);
                Intent intent = new Intent();
                // isOther is always sent as "1". otherName is null unless a "其他" text was read by
                // this or an earlier tap.
                intent.putExtra("isOther", "1");
                intent.putExtra("otherName", otherName);
                intent.putExtra("code", code);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
