/*
 * Shows one option list from the server in a wheel picker and returns the picked option to the
 * caller. The "type" extra sets the title, hint and request URL in setView. onCreate then calls
 * whichFunc(1), which either asks RequesterUtil for a key or posts straight away in getData; when
 * a key is requested, the listener from initHttpKey calls back into whichFunc. The response fills
 * baseModel and the wheel's list, which are kept index-aligned. The button returns the code and
 * text through setResult, with type as the result code.
 */
package com.mitevia.qcsuser.ui.release.bzwx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.BzwxOptionsModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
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
 * 报修现象/尺寸/安装方式/代表公司/办证 等列表选择界面
 */
@ContentView(R.layout.activity_wx_content_select)
public class WxContentSelectActivity extends SwipeBackActivity implements View.OnClickListener{

    @ViewInject(R.id.wheel_view)
    private WheelView wheel_view;           // 滚轮控件
    @ViewInject(R.id.et_other)
    private EditText et_other;              //  其他的
    @ViewInject(R.id.layout_other)
    private RelativeLayout layout_other;    //  其他的
    @ViewInject(R.id.tv_desc)
    private TextView tv_desc;

    /**
     * Request address, chosen by type in setView.
     */
    private String url;

    /**
     * Kind of list, read from the "type" extra with -1 as the default; it selects the setup in
     * setView and is also the result code passed to setResult.
     */
    private int type;

    /**
     * Wheel entries; after setData, entry i is the name of baseModel data item i, which both the
     * selection listener and onClick rely on.
     */
    private List<Object> list = new ArrayList<Object>();

    /**
     * Parsed response; it stays null until a successful response, so onClick and the selection
     * listener check it before indexing into it.
     */
    private BzwxOptionsModel baseModel;

    /**
     * Optional selection code from the caller, sent to the server as "selCode".
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getIntExtra("type",-1);

        if(!TextUtils.isEmpty(getIntent().getStringExtra("code"))){
            code = getIntent().getStringExtra("code");
        }

        setView();

        // Must run before whichFunc so that keyListener is already set when a key request reports
        // back.
        initHttpKey();

        whichFunc(1);
    }

    /**
     * http 请求 的 密钥返回接口
     */
    private void initHttpKey(){

        // When the key loads, this re-enters whichFunc with the index it was given so the pending
        // request runs; when it fails, nothing is retried.
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if(keysuccess){
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {
            }
        };
    }

    /**
     * 获取密钥之后 需要执行的方法
     */
    public void whichFunc(int dex){

        // If the key must be reloaded, the request is deferred: dex is handed along and comes back
        // through keyListener. Index 1 is the only index mapped to a call (getData).
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this,dex);
        }else{
            switch (dex){
                case 1:
                    getData();
                    break;
            }
        }
    }

    /**
     * 获取数据
     */
    private void getData(){
        HashMap<String, String> parameter = new HashMap<String, String>();
        // With no code from the caller, the body carries no "selCode".
        if(!TextUtils.isEmpty(code)){
            parameter.put("selCode",code);
        }

        RequesterUtil.getInstance().getHead();
        try {
            String body = RequesterUtil.getInstance().encodeParameter(parameter);
            StringEntity entity = new StringEntity(body);
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(WxContentSelectActivity.this, url, entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i("response+++",responseString);

                    // Decoded with index 1, matching the whichFunc index for this request.
                    ResponseMessage responseMessage = WxContentSelectActivity.this.responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                    } else {
                        baseModel = new BzwxOptionsModel();
                        Object object = responseMessage.getData();
                        // The data part is turned back into JSON; null data gives the text "null",
                        // which is skipped below.
                        String sh = RequesterUtil.getInstance().gson.toJson(object);
                        Log.i("sh+++",sh);
                        if(sh != null && !sh.equalsIgnoreCase("null")){
                            Gson gson = new Gson();
                            // Wrapping the JSON as {"data": ...} lets Gson fill the model's data
                            // field; for example, [{"name":"A"}] becomes {"data":[{"name":"A"}]}.
                            // setData runs only when the list has at least one item.
                            baseModel = gson.fromJson("{\"data\":" + sh + "}", BzwxOptionsModel.class);
                            if(baseModel != null && baseModel.getData() != null && baseModel.getData().size() > 0){
                                Log.i("model+++", baseModel.toString());
                                setData();
                            }
                        }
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



    /**
     *  设置数据
     */
    private void setData(){

        // Drops the blank placeholder added in setView, or the entries from an earlier load.
        list.clear();

        // Items with an empty name are removed from the model, and i is stepped back so the item
        // that slides into that slot is checked next. For example, names A, "", B give list [A, B]
        // and a two-item model in the same order.
        for (int i = 0; i < baseModel.getData().size(); i++){
            if(!TextUtils.isEmpty(baseModel.getData().get(i).getName())){
                list.add(baseModel.getData().get(i).getName());
            }else{
                baseModel.getData().remove(i--);
            }
        }
        // The adapter is rebuilt over the new entries, and the wheel returns to the first one.
        wheel_view.setAdapter(new ArrayWheelAdapter(list, list.size()));// 设置Adapter
        wheel_view.setCurrentItem(0);
    }

    /**
     *  设置初始化页面UI
     */
    private void setView(){
        // Types other than 2, 3, 4, 6 and 7 leave the title, hint and url unset; type 7 sets no
        // hint.
        switch (type){
            case 2:
                setAppTitle("报修现象");
                et_other.setHint("请填写其他报修现象");
                url = "https://api.example/orderRelease/bswxBxxx.do";
                break;
            case 3:
                setAppTitle("安装方式");
                et_other.setHint("请填写其他安装方式");
                url = "https://api.example/orderRelease/bswxAzfs.do";
                break;
            case 4:
                setAppTitle("尺寸");
                et_other.setHint("请填写最大尺寸");
                url = "https://api.example/orderRelease/bswxSize.do";
                break;
            case 6:
                setAppTitle("代表公司");
                et_other.setHint("请填写代表的公司");
                url = "https://api.example/orderRelease/getDeputyCompanyList.do";
                break;
            case 7:
                setAppTitle("办证");
                url = "https://api.example/orderRelease/getBanCertTypeList.do";
                break;
        }

        // One blank entry so the wheel has something to show before data arrives.
        list.add(0, " ");
        wheel_view.setAdapter(new ArrayWheelAdapter(list, list.size()));// 设置Adapter
        wheel_view.setCurrentItem(0);
        wheel_view.setCyclic(false);

        wheel_view.setOnItemSelectedListener(new OnItemSelectedListener() {
            // Shows the chosen item's desc when it has one, and shows the free-text row only when
            // the entry reads "其他". The index bound covers the placeholder state, where the model
            // has fewer items than the wheel.
            @Override
            public void onItemSelected(int index) {
                //选择的内容的描述信息
                if(baseModel != null && baseModel.getData() != null && index < baseModel.getData().size()
                        && !TextUtils.isEmpty(baseModel.getData().get(index).getDesc())){
                    tv_desc.setVisibility(View.VISIBLE);
                    tv_desc.setText(baseModel.getData().get(index).getDesc());
                }else{
                    tv_desc.setVisibility(View.GONE);
                }

                if(list.get(index).toString().equals("其他")){
                    layout_other.setVisibility(View.VISIBLE);
                }else{
                    layout_other.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button:
                // With no loaded data the wheel holds only the placeholder, so the click does
                // nothing.
                if(baseModel == null || baseModel.getData() == null || baseModel.getData().isEmpty()){
                    break;
                }
                /** 如果是其他的话， 获取edit 里面的数据 */
                if(list.get(wheel_view.getCurrentItem()).equals("其他")){
                    // An "其他" entry needs typed text; if the text is blank, the field is cleared
                    // and its hint is shown as the prompt.
                    if (TextUtils.isEmpty(et_other.getText().toString().trim())) {
                        et_other.setText("");
                        ToastUtil.showToast(et_other.getHint().toString());
                    }else{
                        String content = et_other.getText().toString();

                        Intent intent = new Intent();
                        // "0" marks typed text in "option" and "1" marks a list entry; in both
                        // cases the code comes from the model item at the same index.
                        intent.putExtra("isOther","0");
                        intent.putExtra("code",baseModel.getData().get(wheel_view.getCurrentItem()).getCode());
                        intent.putExtra("option",content);
                        // type is used as the result code, so the caller tells the lists apart by
                        // it.
                        setResult(type,intent);
                        finish();
                    }
                }else{
                    String mCurrentValue = list.get(wheel_view.getCurrentItem()).toString();
                    Intent intent = new Intent();
                    intent.putExtra("isOther","1");
                    intent.putExtra("code",baseModel.getData().get(wheel_view.getCurrentItem()).getCode());
                    intent.putExtra("option",mCurrentValue);
                    setResult(type, intent);
                    finish();
                }
                break;
        }
    }
}
