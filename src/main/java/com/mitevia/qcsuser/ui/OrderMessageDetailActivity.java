/*
 * Shows one order message, chosen by the "messageId" intent extra, and can open the related
 * order's detail screen. onCreate installs a key listener and then calls whichFunc(1). whichFunc
 * either starts a key download or calls getMessageDetail. When a key download succeeds, the
 * listener calls whichFunc again with the same code. A successful reply is parsed into model, and
 * setView copies its fields into the order layout. The "look" button's handler reads model to pick
 * the detail activity.
 */
package com.mitevia.qcsuser.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.MyMessXQM;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.order.OrderdetailNewActivity;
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
 * The layout holds two alternative sections; only the type0 order section is used, and setView
 * hides type1.
 */
@ContentView(R.layout.activity_order_message_detail)
public class OrderMessageDetailActivity extends SwipeBackActivity{

    @ViewInject(R.id.layout_order_message_type0)
    RelativeLayout layout_order_message_type0;
    @ViewInject(R.id.layout_order_message_type1)
    RelativeLayout layout_order_message_type1;

    @ViewInject(R.id.tv_title)
    TextView tv_title;//标题文字
    @ViewInject(R.id.tv_look)
    TextView tv_look;
    @ViewInject(R.id.tv_date)
    TextView tv_date;//日期时间
    @ViewInject(R.id.tv_action)
    TextView tv_action;//消息内容
    @ViewInject(R.id.tv_name)
    TextView tv_name;//门店名称
    @ViewInject(R.id.tv_order_type)
    TextView tv_order_type;//订单类型
    @ViewInject(R.id.tv_order_id)
    TextView tv_order_id;//订单号
    @ViewInject(R.id.tv_address)
    TextView tv_address;//施工地址
    @ViewInject(R.id.tv_order_days)
    TextView tv_order_days;//预施工天数
    @ViewInject(R.id.tv_order_date)
    TextView tv_order_date;//预计施工时间

    @ViewInject(R.id.tv_date_type1)
    TextView tv_date_type1;//日期时间
    @ViewInject(R.id.tv_title_type1)
    TextView tv_title_type1;//标题文字
    @ViewInject(R.id.tv_content_type1)
    TextView tv_content_type1;//内容文字

    private String id;
    private MyMessXQM model;
    private String MessageType;
    /** 页面初始化工作 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must exist before whichFunc(1) runs, since that call may start a key
        // download that reports back through it.
        initHttpKey();
        setAppTitle("订单消息");
        // The id is sent as "message_list_id" in the detail request.
        id = getIntent().getStringExtra("messageId");
        initView();
        whichFunc(1);
    }

    private void initView(){
        // The handler reads model when clicked, so it relies on a reply having been parsed;
        // setView shows the button only after that happens.
        tv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("id",model.getData().getMsgInfo().getOrderId());
                bundle.putSerializable("createVersionStr",model.getData().getMsgInfo().getCreateVersion());
                // A createVersion of "2" opens OrderdetailNewActivity, and any other value opens
                // OrderDetailsActivity. Both receive the same "id" and "createVersionStr" extras.
                if("2".equals(model.getData().getMsgInfo().getCreateVersion())){
                    JumpClass.page(OrderMessageDetailActivity.this, OrderdetailNewActivity.class,bundle);
                }else{
                    JumpClass.page(OrderMessageDetailActivity.this, OrderDetailsActivity.class,bundle);
                }
            }
        });
    }
    /**
     * 下载密钥接口监听
     */
    private void initHttpKey() {
        keyListener = new OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess,int whichFun) {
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
     * 请求哪个接口
     */
    public void whichFunc(int dex) {
        // When the key must be reloaded, no request is sent now; the dex code goes with the key
        // request and comes back through loadKeyResult.
        if (RequesterUtil.getInstance().isNeedReloadKey(OrderMessageDetailActivity.this)) {
            RequesterUtil.getInstance().getAvailableKey(OrderMessageDetailActivity.this, dex);
        } else {
            switch (dex) {
                // Code 1 is the only one handled; other codes are ignored.
                case 1:
                    getMessageDetail();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 拿消息的详情
     */
    private void getMessageDetail() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        // The loading view shown here is hidden in onFinish, which runs after success and after
        // failure.
        showLoading();
        parameter.put("message_list_id",id);
        RequesterUtil.getInstance().getHead();
        try {
            String param = RequesterUtil.getInstance().encodeParameter(parameter);
            StringEntity entity = new StringEntity(param);
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(OrderMessageDetailActivity.this, "https://inter.service.example/pushmsg/detailInfo.do", entity,
                    "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {

                            ResponseMessage responseObject = responseObject(false, responseString, headers, 1);
                            // On a business failure, the server message is shown as a toast and
                            // the screen is left as it was.
                            if (!RequesterUtil.getInstance().isBusinessSuccess(responseObject)) {
                                // 失败
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseObject));
                            } else {
                                // The data is turned back into JSON and wrapped as {"data": ...}
                                // to bind into MyMessXQM. A "null" or "{}" result leaves model
                                // null and skips setView.
                                model=null;
                                Object obj=responseObject.getData();
                                final String shifu = RequesterUtil.getInstance().gson.toJson(obj);
                                if (shifu != null && !shifu.equalsIgnoreCase("null") && !shifu.equalsIgnoreCase("{}")) {
                                    Log.i("lucifer++++++++++", "shifu --->" + shifu);
                                    Gson gson = new Gson();
                                    model = gson.fromJson("{\"data\":" + shifu + "}", MyMessXQM.class);
                                    setView();
                                }
                            }
                        };

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Transport failures show a fixed toast; onFinish still hides the
                            // loading view.
                            ToastUtil.showToast("网络请求失败");
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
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
     * Empty fields leave whatever text the layout already shows, because each setText is guarded
     * by an isEmpty check.
     */
    private void setView(){
        //订单相关消息
        layout_order_message_type0.setVisibility(View.VISIBLE);//展示
        layout_order_message_type1.setVisibility(View.GONE);//不展示

        if(!TextUtils.isEmpty(model.getData().getTitle())){
            tv_title.setText(model.getData().getTitle());
        }
        if(!TextUtils.isEmpty(model.getData().getSendTime())){
            tv_date.setText(model.getData().getSendTime());
        }
        if(!TextUtils.isEmpty(model.getData().getContent())){
            tv_action.setText(model.getData().getContent());
        }
        StringBuffer sb = new StringBuffer();
        if(model.getData().getMsgInfo() != null){

            if(!TextUtils.isEmpty(model.getData().getMsgInfo().getStoreName())){
                tv_name.setText(model.getData().getMsgInfo().getStoreName());
            }
            if(!TextUtils.isEmpty(model.getData().getMsgInfo().getOrderTypeName())){
                tv_order_type.setText(model.getData().getMsgInfo().getOrderTypeName());
            }
            if(!TextUtils.isEmpty(model.getData().getMsgInfo().getOrderId())){
                tv_order_id.setText("订单号:"+model.getData().getMsgInfo().getOrderId());
                // The look button shows only when there is an order id and message_type is not
                // "53"; otherwise it is hidden.
                if("53".equals(model.getData().getMessage_type())){
                    tv_look.setVisibility(View.GONE);
                }else{
                    tv_look.setVisibility(View.VISIBLE);
                }
            }else{
                tv_look.setVisibility(View.GONE);
            }

            // Builds the time line from whichever ends exist. Start "08:00" and end "17:00" give
            // "施工:08:00  结束:17:00", and an end alone gives "  结束:17:00" with its leading spaces.
            if(!TextUtils.isEmpty(model.getData().getMsgInfo().getWorkStartTime())){
                sb.append("施工:"+model.getData().getMsgInfo().getWorkStartTime());
            }
            if(!TextUtils.isEmpty(model.getData().getMsgInfo().getPlanWorkEndTime())){
                sb.append("  结束:"+model.getData().getMsgInfo().getPlanWorkEndTime());
            }
            // This is set even when both times are empty, which clears the field to an empty
            // string whenever msgInfo is present.
            tv_order_date.setText(sb.toString());
            //预施工天数
            if(!TextUtils.isEmpty(model.getData().getMsgInfo().getWorkDays())){
                // Wraps the day count in the "共…天" format, so "3" becomes "共3天".
                tv_order_days.setText("共"+model.getData().getMsgInfo().getWorkDays()+"天");
            }
            //地址
            if(!TextUtils.isEmpty(model.getData().getMsgInfo().getAddress())){
                tv_address.setText("地点:"+model.getData().getMsgInfo().getAddress());
            }
        }
    }
}
