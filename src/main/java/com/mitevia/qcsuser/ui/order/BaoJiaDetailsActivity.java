/*
 * Shows the quote for one order and lets the user accept it, or open the reject screen for it. On
 * create it reads the order id and a pending flag from the intent, then whichFunc(1) loads the
 * quote detail, which supplies the quoteId that both the reject screen and the accept request
 * send. The detail load and the confirm button both go through whichFunc, which first checks
 * whether a request key must be reloaded. Accepting posts orderId and quoteId; a quickCharge
 * answer opens a charge dialog, a pay request, then an Alipay PayTask on a worker thread, and a
 * success status handed back through mHandler sends the accept again. The detail response fills
 * the category cost cards, the name/value rows, the total and the numbered remarks.
 */
package com.mitevia.qcsuser.ui.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.AgreeQuoteModel;
import com.mitevia.qcsuser.model.CostModel;
import com.mitevia.qcsuser.model.ResOrderQueteDetailInfo;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.ui.recharge.AuthResult;
import com.mitevia.qcsuser.ui.recharge.PayResult;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 处理报价
 */
@ContentView(R.layout.activity_bao_jia_details)
public class BaoJiaDetailsActivity extends SwipeBackActivity {

    /**
     * Order id from the intent; it is sent with the detail, accept and pay requests and passed on
     * to the reject screen.
     */
    private String orderId;
    //待确认标识
    private String waitMyAffirmQuoteFlag ="0";
    /**
     * Null until the detail response arrives, then set to the server's quoteId or to "" when that
     * is empty; the reject intent and the accept request both carry it.
     */
    private String quoteId;
    private String createVersion;
    /**
     * Bar holding the reject and confirm buttons; it is shown only when the pending flag is "1",
     * and hidden again if the detail request fails.
     */
    @ViewInject(R.id.layout_bottom)
    LinearLayout layout_bottom;
    @ViewInject(R.id.tv_reject)
    private TextView tv_reject;
    @ViewInject(R.id.tv_confirm)
    private TextView tv_confirm;
    /**
     * Receives one inflated card per cost category from setTotalQuotationVo.
     */
    @ViewInject(R.id.layout_TotalQuotationVO_price)
    private LinearLayout layout_TotalQuotationVO_price;
    @ViewInject(R.id.tv_total_price)
    private TextView tv_total_price;
    /**
     * Receives one numbered row per non-empty remark; setRemarks clears it before refilling.
     */
    @ViewInject(R.id.ll_desc)
    private LinearLayout ll_desc;
    /**
     * Remarks heading, made visible only when the detail response has at least one remark entry.
     */
    @ViewInject(R.id.tv_desc_key)
    private TextView tv_desc_key;
    /**
     * Receives plain name/value rows from setBaseDetailItemVo.
     */
    @ViewInject(R.id.layout_BaseDetailItemVo_price)
    private LinearLayout layout_BaseDetailItemVo_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("报价详情");
        orderId=getIntent().getStringExtra("orderId");
        // Overwrites the "0" default; a missing extra gives null, which setView treats like any
        // value other than "1" and hides the bottom bar.
        waitMyAffirmQuoteFlag=getIntent().getStringExtra("QuoteFlag");
        createVersion =getIntent().getStringExtra("createVersionStr");
        // Runs before the detail is loaded, so the bar's visibility depends only on the intent
        // flag and not on the quote data.
        setView();
        // Sets keyListener before the first whichFunc call, so a key reload started there already
        // has a listener to report back to.
        initHttpKey();
        whichFunc(1);
    }

    /**
     * Decides bottom-bar visibility and wires the two buttons; the same-named overload further
     * down fills the quote data instead.
     */
    private void setView() {
        if ("1".equals(waitMyAffirmQuoteFlag)){
            layout_bottom.setVisibility(View.VISIBLE);
        }else{
            layout_bottom.setVisibility(View.GONE);
        }
        // If tapped before the detail has loaded, quoteId is still null and the reject screen
        // receives no quote id.
        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaoJiaDetailsActivity.this, RejectBaoJiaActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("quoteId", quoteId);
                startActivity(intent);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
    }
    /**
     * 显示确认框
     */
    private void showConfirmDialog() {
        // Only the right-hand "确认" button acts, sending the accept through whichFunc(2); the left
        // button and cancel do nothing here.
        DialogUtils.showQCSMessageDialogCommon(this, "安居报价我已确认无误", "确认报价", "取消", "确认", new DialogUtils.MessageDialogListener() {
            @Override
            public void onClickLeft(View view) {

            }

            @Override
            public void onClickRight(View view) {
                whichFunc(2);
            }

            @Override
            public void onCancel(DialogInterface dialog, boolean isbtn) {

            }
        });
    }

    /**
     * When a key reload finishes, loadKeyResult reruns whichFunc with the index it is handed; when
     * the reload fails, the pending request is simply dropped.
     */
    private void initHttpKey() {
        keyListener = new BaseActivity.OnHttpKeyListener() {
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

    /**
     * Maps 1 to the detail load and 2 to the accept; any other index does nothing. When a key
     * reload is needed, the request is not sent now and dex is handed to getAvailableKey instead.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1://获取报价详情
                    getBaoJiaData();
                    break;
                case 2://支持同意报价
                    acceptBaoJia();
                    break;
                default:
                    break;
            }
        }

    }
    /**
     * 支持同意报价
     */
    private void  acceptBaoJia(){
        // Posts orderId and quoteId to the accept endpoint; a business success either finishes the
        // flow or, for a quickCharge answer, opens the charge dialog.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", orderId);
        parameter.put("quoteId", quoteId);

        // Every request in this class calls getHead and then addHttpHeader on the shared client,
        // in that order, before posting.
        RequesterUtil.getInstance().getHead();
        StringEntity entity = null;
        try {
            // The parameter map is encoded by RequesterUtil into a chunked body that is posted as
            // text/json.
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.quote-service.example/orderDetails/agreeQuote.do", entity
                    , "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage mes = responseObject(false, responseString,
                                    headers, 1);

                            if (!RequesterUtil.getInstance().isBusinessSuccess(mes)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(mes));
                            } else {
                                Object obj = mes.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                // A data part that serializes to "null" or "{}" skips parsing, so
                                // an empty payload is treated as a plain success.
                                if (sh != null && !sh.equalsIgnoreCase("null") && !sh.equalsIgnoreCase("{}")) {
                                    Gson gson = new Gson();
                                    // The data is serialized back to JSON and wrapped as {"data":
                                    // ...} so that it matches the AgreeQuoteModel shape with its
                                    // data field.
                                    AgreeQuoteModel bean = gson.fromJson("{\"data\":" + sh + "}", AgreeQuoteModel.class);
                                    // A quickCharge answer returns early: the page stays open, and
                                    // no success toast, event or navigation happens until the
                                    // charge flow sends the accept again.
                                    if ("quickCharge".equals(bean.getData().getExtraBusType())) {
                                        showQuickCharge(bean.getData().getOrderId(),bean.getData().getQuickChargeAmount());
                                        return;
                                    }
                                }
                                ToastUtil.showToast("操作成功");
                                // Posts the YFBOrderChoice event, opens MainActivity and closes
                                // this page, in that order.
                                EventBus.getDefault().post(new MessageEvent(Const.YFBOrderChoice));
                                JumpClass.page(BaoJiaDetailsActivity.this, MainActivity.class);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            ToastUtil.showToast("操作失败，请重试");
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
            // Errors while building the body or posting are only printed; the user sees no message
            // for them.
            e.printStackTrace();
        }
    }

    /**
     * The parameters are final so the dialog's confirm callback can pass them on to quickCharge.
     */
    private void showQuickCharge(final String orderId, final String quickChargeAmount) {
        DialogUtils.showChargeDialog(this, quickChargeAmount, new DialogUtils.ChargeListener() {
            @Override
            public void comfrim() {
                quickCharge(orderId,quickChargeAmount);
            }
        });
    }

    /**
     * Posts the amount and orderId to the pay endpoint; a success whose data is an order string
     * starts the Alipay payment.
     */
    private void quickCharge(String orderId,String quickChargeAmount){
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("amount", quickChargeAmount);
        parameter.put("orderId", orderId);
        RequesterUtil.getInstance().getHead();
        AsyncHttpResponseHandler appClientPayClientHandler = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ResponseMessage mes = responseObject(false, responseString,
                        headers, -1);

                if (!RequesterUtil.getInstance().isBusinessSuccess(mes)) {
                    ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(mes));
                } else {
                    Object obj = mes.getData();
                    // Only a non-empty String payload starts payment; any other data type is
                    // ignored without a message.
                    if (obj != null && obj instanceof String) {
                        String payString = (String) obj;
                        if (!TextUtils.isEmpty(payString)) {
                            pay(payString);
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
                // The loading view covers the whole request, because onFinish hides it after
                // success and after failure alike.
                showLoading("请求支付...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        };

        StringEntity entity = null;
        try {
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.quote-service.example/pay/appClientPayClient.do", entity
                    , "text/json", appClientPayClientHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * PayTask.payV2 blocks until the payment screen returns, so it runs on a new thread and the
     * result map goes back to the UI through mHandler.
     */
    private void pay(String info) {
        final String orderInfo = info;   // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BaoJiaDetailsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The result map is carried as msg.obj and tagged SDK_PAY_FLAG so that
                // handleMessage chooses the payment branch.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message codes that let handleMessage tell payment results from authorization results.
     */
    private static final int SDK_PAY_FLAG = 0;

    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Built with the no-argument constructor while the activity is being created, so the handler
     * runs on the main thread's looper, where toasts and acceptBaoJia can run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BaoJiaDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Sends the accept again directly, not through whichFunc, so no key-reload
                        // check runs on this path.
                        acceptBaoJia();
                    } else {
                        Toast.makeText(BaoJiaDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Authorization succeeds only when the status is "9000" and the result code is
                // "200"; both toasts include the auth code.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(BaoJiaDetailsActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(BaoJiaDetailsActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 获取报价详情
     */
    private void getBaoJiaData() {
        // Loading stays visible until onFinish, which runs after success and after failure.
        showLoading();
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", orderId);
        RequesterUtil.getInstance().getHead();
        StringEntity entity = null;
        try {
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.quote-service.example/orderDetails/getByQuoteInfo.do", entity
                    , "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage mes = responseObject(false, responseString,
                                    headers, 1);

                            if (!RequesterUtil.getInstance().isBusinessSuccess(mes)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(mes));
                            } else {
                                Object obj = mes.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                // Unlike the accept path, "{}" is not excluded here, so an empty
                                // object is still parsed and passed on to setView.
                                if (sh != null && !sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    ResOrderQueteDetailInfo baseModel = gson.fromJson("{\"data\":" + sh + "}", ResOrderQueteDetailInfo.class);
                                    setView(baseModel);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            ToastUtil.showToast("获取报价详情失败");
                            // Hides the bottom bar on failure, so neither button can be used
                            // without a loaded quoteId.
                            layout_bottom.setVisibility(View.GONE);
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
     * Each part is filled only when present in the response: quoteId, the category cards, the
     * name/value rows, the total and the remarks. A null model or null data leaves the screen
     * unchanged.
     */
    private void setView(ResOrderQueteDetailInfo baseModel) {
        if (baseModel != null && baseModel.getData() != null) {
            if (!TextUtils.isEmpty(baseModel.getData().getQuoteId())) {
                quoteId = baseModel.getData().getQuoteId();
            } else {
                quoteId = "";
            }
            //普通报价
            if(baseModel.getData().getTotalQuotationVo()!=null&&baseModel.getData().getTotalQuotationVo().size()>0){
                setTotalQuotationVo(baseModel.getData().getTotalQuotationVo());
            }
            //新分类报价
            if(baseModel.getData().getBaseDetailItemVo()!=null&&baseModel.getData().getBaseDetailItemVo().size()>0){
                setBaseDetailItemVo(baseModel.getData().getBaseDetailItemVo());
            }
            // With an empty offer the total view keeps its layout text, and no "合计" line is
            // written.
            if (!TextUtils.isEmpty(baseModel.getData().getBaiyingOffer())) {
                tv_total_price.setText("合计:" + baseModel.getData().getBaiyingOffer() + "元");
            }
            if(baseModel.getData().getNewRemarks()!=null&&baseModel.getData().getNewRemarks().size()>0){
                tv_desc_key.setVisibility(View.VISIBLE);
                setRemarks(baseModel.getData().getNewRemarks());
            }else{
                tv_desc_key.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the numbered remark list, dropping empty entries from the passed list itself while
     * it goes.
     */
    private void setRemarks(List<String> newRemarks) {
        if (ll_desc.getChildCount() > 0) {
            ll_desc.removeAllViews();
        }
        for (int i = 0; i < newRemarks.size(); i++) {
            // Removing an entry and decrementing i keeps the next entry from being skipped and
            // keeps the numbers consecutive. Example: ["a","","b"] shows "1、a", removes "" so the
            // list becomes ["a","b"], and then shows "2、b".
            if (TextUtils.isEmpty(newRemarks.get(i))) {
                newRemarks.remove(i);
                i--;
            } else {
                View v = LayoutInflater.from(this).inflate(R.layout.item_bao_jia_detail_tips, ll_desc, false);
                TextView tv_index = (TextView) v.findViewById(R.id.tv_index);
                TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
                tv_index.setText((i + 1) + "、");
                tv_content.setText(newRemarks.get(i));
                ll_desc.addView(v);
            }
        }
    }

    /**
     * Adds one row per entry, each showing its name and its value with "元" appended.
     */
    private void setBaseDetailItemVo(List<ResOrderQueteDetailInfo.DataBean.BaseDetailItemVo> baseDetailItemVo) {
        for (int i = 0; i < baseDetailItemVo.size(); i++) {
            // Rows are inflated with no parent and are added to the layout only after both texts
            // have been set.
            View v = LayoutInflater.from(this).inflate(R.layout.item_parent_price, null);
            TextView tv_parent_price_name = (TextView) v.findViewById(R.id.tv_parent_price_name);
            TextView tv_parent_price_value = (TextView) v.findViewById(R.id.tv_parent_price_value);
            // An empty name or an empty value ends the loop, so that entry and every entry after
            // it are not shown.
            if(TextUtils.isEmpty(baseDetailItemVo.get(i).getName()))break;
            tv_parent_price_name.setText(baseDetailItemVo.get(i).getName());
            if(TextUtils.isEmpty(baseDetailItemVo.get(i).getValue()))break;
            tv_parent_price_value.setText(baseDetailItemVo.get(i).getValue() + "元");
            layout_BaseDetailItemVo_price.addView(v);
        }
    }

    /**
     * 普通报价设置
     */
    private void setTotalQuotationVo(List<ResOrderQueteDetailInfo.DataBean.TotalQuotationVO> totalQuotationVo) {
        // Builds one card per cost category with its name, its subtotal and a row for each cost
        // item. This empties every costDetailVo list in the model as it goes.
        for (int i = 0; i < totalQuotationVo.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.item_baojia_price, layout_TotalQuotationVO_price, false);
            TextView tv_parent_price_name = (TextView) v.findViewById(R.id.tv_parent_price_name);
            TextView tv_parent_price_value = (TextView) v.findViewById(R.id.tv_parent_price_value);
            LinearLayout layout_child_price = (LinearLayout) v.findViewById(R.id.layout_child_price);
            if (!TextUtils.isEmpty(totalQuotationVo.get(i).getTypeCost())) {
                tv_parent_price_name.setText(totalQuotationVo.get(i).getTypeCost());
            }
            if (!TextUtils.isEmpty(totalQuotationVo.get(i).getSmallPlanMoney())) {
                tv_parent_price_value.setText("小计:" + totalQuotationVo.get(i).getSmallPlanMoney() + "元");
            }
            if (totalQuotationVo.get(i).getCostDetailVo() != null && totalQuotationVo.get(i).getCostDetailVo().size() > 0) {
                // The loop runs while the list is non-empty, and the j-- at the end puts j back to
                // 0 each time, so it always works on the list's first entry. Each pass either
                // removes that entry or swaps it for its older version.
                for (int j = 0; totalQuotationVo.get(i).getCostDetailVo().size() > 0; j++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_child_price, layout_child_price, false);
                    TextView tv_unitPrice = (TextView) view.findViewById(R.id.tv_unitPrice);
                    TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
                    TextView tv_child_name = (TextView) view.findViewById(R.id.tv_child_name);
                    TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
                    TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
                    LinearLayout ll_remarks= ((LinearLayout)view.findViewById(R.id.ll_remarks));
                    TextView tv_remarks=(TextView) ll_remarks.findViewById(R.id.tv_remarks);
                    // Flag "3" marks an older version queued by this loop, and its texts are
                    // struck through. setFlags replaces all paint flags, so anti-aliasing is
                    // switched back on afterwards.
                    if ("3".equals(totalQuotationVo.get(i).getCostDetailVo().get(j).getUpdateFlag())) {
                        tv_unitPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        tv_unitPrice.getPaint().setAntiAlias(true);//抗锯齿
                        tv_count.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        tv_count.getPaint().setAntiAlias(true);//抗锯齿
                        tv_child_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        tv_child_name.getPaint().setAntiAlias(true);//抗锯齿
                        tv_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        tv_money.getPaint().setAntiAlias(true);//抗锯齿
                        tv_detail.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        tv_detail.getPaint().setAntiAlias(true);//抗锯齿
                        tv_remarks.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        tv_remarks.getPaint().setAntiAlias(true);//抗锯齿
                    }

                    if (!TextUtils.isEmpty(totalQuotationVo.get(i).getCostDetailVo().get(j).getName())) {
                        tv_child_name.setText(totalQuotationVo.get(i).getCostDetailVo().get(j).getName());
                    }
                    if (!TextUtils.isEmpty(totalQuotationVo.get(i).getCostDetailVo().get(j).getUnitPrice())) {
                        tv_unitPrice.setText(totalQuotationVo.get(i).getCostDetailVo().get(j).getUnitPrice());
                    }
                    if (!TextUtils.isEmpty(totalQuotationVo.get(i).getCostDetailVo().get(j).getCount())) {
                        tv_count.setText(totalQuotationVo.get(i).getCostDetailVo().get(j).getCount());
                    }
                    if (!TextUtils.isEmpty(totalQuotationVo.get(i).getCostDetailVo().get(j).getMoeny())) {
                        tv_money.setText(totalQuotationVo.get(i).getCostDetailVo().get(j).getMoeny() + "元");
                    }
                    // Joins brand, model and size, each ending in "; ". For example, brand "A"
                    // with size "B" gives "品牌:A; 尺寸:B; ", and when all three are empty the detail
                    // line is hidden.
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(totalQuotationVo.get(i).getCostDetailVo().get(j).getMaterialBrand())) {
                        sb.append("品牌:" + totalQuotationVo.get(i).getCostDetailVo().get(j).getMaterialBrand() + "; ");
                    }
                    if (!TextUtils.isEmpty(totalQuotationVo.get(i).getCostDetailVo().get(j).getModel())) {
                        sb.append("型号:" + totalQuotationVo.get(i).getCostDetailVo().get(j).getModel() + "; ");
                    }
                    if (!TextUtils.isEmpty(totalQuotationVo.get(i).getCostDetailVo().get(j).getSize())) {
                        sb.append("尺寸:" + totalQuotationVo.get(i).getCostDetailVo().get(j).getSize() + "; ");
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        tv_detail.setVisibility(View.VISIBLE);
                        view.setBackgroundColor(Color.WHITE);
                        tv_detail.setText(sb.toString());
                    } else {
                        view.setBackgroundColor(Color.WHITE);
                        tv_detail.setVisibility(View.GONE);
                    }
                    if(!TextUtils.isEmpty(totalQuotationVo.get(i).getCostDetailVo().get(j).getRemarks())){
                        ll_remarks.setVisibility(View.VISIBLE);
                        tv_remarks.setText(totalQuotationVo.get(i).getCostDetailVo().get(j).getRemarks());
                    }else{
                        ll_remarks.setVisibility(View.GONE);
                    }
                    layout_child_price.addView(view);
                    //如果有修改记录添加修改记录
                    if (totalQuotationVo.get(i).getCostDetailVo().get(j).getOldCostDetail() != null) {
                        tv_unitPrice.setTextColor(0xFFE5561A);
                        tv_count.setTextColor(0xFFE5561A);
                        tv_money.setTextColor(0xFFE5561A);
                        tv_child_name.setTextColor(0xFFE5561A);
                        CostModel costModel = totalQuotationVo.get(i).getCostDetailVo().get(j).getOldCostDetail();
                        costModel.setUpdateFlag("3");
                        totalQuotationVo.get(i).getCostDetailVo().remove(0);
                        totalQuotationVo.get(i).getCostDetailVo().add(0, costModel);
                    } else {
                        totalQuotationVo.get(i).getCostDetailVo().remove(0);
                    }
                    // 始终处理列表首项
                    j--;
                }
            }
            // The card is added after all of its item rows have been built.
            layout_TotalQuotationVO_price.addView(v);
        }

    }
}
