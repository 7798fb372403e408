/*
 * Shows one order's header details and the steps of its price-audit process. onCreate reads the
 * Order from the intent's "bundle" extra, fills the header views from it and takes its orderId,
 * then posts that id to the audit endpoint. initView must run first because the request reads id.
 * A successful reply's data is re-serialised and wrapped as a "data" field so Gson can parse it
 * into AuditPriceProcessModel, and each step becomes one inflated row in ll_list. The loading
 * indicator shown before the post is hidden in onFinish.
 */
package com.mitevia.qcsuser.ui.clearPriceProcess;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.Order;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clear_price_order_list)
public class ClearPriceOrderActivity extends SwipeBackActivity {
    @ViewInject(R.id.ll_hj)
    LinearLayout ll_hj;
    @ViewInject(R.id.ll_list)
    LinearLayout ll_list;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_amount)
    TextView tv_amount;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_remarks)
    TextView tv_remarks;
    @ViewInject(R.id.tv_order_type)
    TextView tv_order_type;
    @ViewInject(R.id.jfSupplierBizTip)
    TextView jfSupplierBizTip;
    @ViewInject(R.id.jfSupplierBizQaInfo)
    TextView jfSupplierBizQaInfo;
    /**
     * Order id sent as orderId; it is set only when the bundle holds an order.
     */
    private String id;
    private Order order;
    private String date;
    private String title;
    private String amount;
    private String remarks;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setAppTitle("核价流程");
        initView();
        getAutoPriceProcess();
    }
    private void getAutoPriceProcess() {
        final HashMap<String, String> parameter = new HashMap<>();
        showLoading();
        parameter.put("orderId", id);
        RequesterUtil.getInstance().getHead();
            StringEntity entity = null;
            try {
                entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                entity.setChunked(true);
                RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                RequesterUtil.getInstance().client
                        .post(this, "https://api.example/orderDetails/auditQuoteProcess.do", entity, "text/json", new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // A failure only shows a toast, and the audit section keeps its
                                // current visibility.
                                ToastUtil.showToast("网络请求失败，请稍后重试");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                ResponseMessage message = responseObject(false, responseString, headers, 1);
                                // A business-level failure shows the server's message and leaves
                                // the section as it was.
                                if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                    ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                                } else {
                                    Object obj = message.getData();
                                    String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                    // Payloads of "null" or an empty object are skipped, which
                                    // leaves ll_hj's visibility unchanged.
                                    if (sh != null && !sh.equalsIgnoreCase("null") && !sh.equalsIgnoreCase("{}")) {
                                        Gson gson = new Gson();
                                        // The payload is expected to be a JSON array, and wrapping
                                        // it yields an object whose data field maps onto the
                                        // model's list. Example: [{"title":"t"}] becomes
                                        // {"data":[{"title":"t"}]}.
                                        AuditPriceProcessModel model = gson.fromJson("{\"data\":" + sh + "}", AuditPriceProcessModel.class);
                                        // A list with at least one step shows the section; an
                                        // empty or missing list hides it.
                                        if (model != null && model.getData() != null && model.getData().size() > 0){
                                            ll_hj.setVisibility(View.VISIBLE);
                                            setData(model.getData());
                                        }else{
                                            ll_hj.setVisibility(View.GONE);
                                        }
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
                                // Runs after both success and failure, so the loading indicator is
                                // hidden either way.
                                hideLoading();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Appends one row per step in the order returned; rows already in ll_list are kept.
     */
    private void setData(List<AuditQuoteProcessVo> data){
        for (int i = 0; i < data.size(); i++) {
            AuditQuoteProcessVo bean = data.get(i);
            // Inflated with ll_list as parent so that its LinearLayout params apply, but attached
            // later by addView.
            View v = LayoutInflater.from(this).inflate(R.layout.item_hejia_bottom,ll_list,false);
            View view = v.findViewById(R.id.view);
            ImageView iv = (ImageView) v.findViewById(R.id.iv_icon);
            TextView tvName = (TextView) v.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
            TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
            // A missing field is set to empty text rather than left at whatever the layout
            // defines.
            if (!TextUtils.isEmpty(bean.getTitle())){
                tvName.setText(bean.getTitle());
            }else{
                tvName.setText("");
            }
            if (!TextUtils.isEmpty(bean.getContent())){
                tv_content.setText(bean.getContent());
            }else{
                tv_content.setText("");
            }
            if (!TextUtils.isEmpty(bean.getCreateTime())){
                tv_date.setText(bean.getCreateTime());
            }else{
                tv_date.setText("");
            }
            // Only the first row's view gets a white background; every later row's view is light
            // grey 0xFFE1E1E1.
            if (i == 0) {
                view.setBackgroundColor(Color.WHITE);
            } else {
                view.setBackgroundColor(0xFFE1E1E1) ;
            }
            // getLight selects the highlighted look, a yellow icon with dark 0xFF333333 text;
            // otherwise the row gets a grey icon with 0xFF797979 text.
            if (bean.getLight()) {
                iv.setImageResource(R.mipmap.icon_hj_shop_yellow);
                tvName.setTextColor(0xFF333333);
                tv_content.setTextColor(0xFF333333);
                tv_date.setTextColor(0xFF333333);
            } else {
                iv.setImageResource(R.mipmap.icon_hj_gcb_grey);
                tvName.setTextColor(0xFF797979);
                tv_content.setTextColor(0xFF797979);
                tv_date.setTextColor(0xFF797979);
            }
            ll_list.addView(v);
        }
    }
    private void initView() {
        // Without the bundle extra the activity finishes; a bundle without an order leaves id and
        // the header unset.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            finish();
        } else {
            order = (Order) bundle.get("order");
            if(order != null){
                id = order.orderId;
                setOrderData();
            }

        }
    }
    /**
     * Requires order to be non-null and is only called from initView after that check. Empty
     * fields mostly leave the layout's text, but the amount falls back to "¥ 0.00", and the
     * remarks and the order-type label are hidden.
     */
    private void setOrderData(){
        if (!TextUtils.isEmpty(order.storeName)){
            tv_name.setText(order.storeName);
        }
        if (!TextUtils.isEmpty(order.workStartTime)){
            tv_date.setText("施工时间："+order.workStartTime);
        }
        if (!TextUtils.isEmpty(order.smByquote)){
            tv_amount.setText("¥ "+order.smByquote);
        }else{
            tv_amount.setText("¥ 0.00");
        }
        if (!TextUtils.isEmpty(order.workAddress)){
            tv_address.setText("施工地址："+order.workAddress);
        }
        if (!TextUtils.isEmpty(order.newsOperationDesc)){
            tv_remarks.setText(order.newsOperationDesc);
        }else{
            tv_remarks.setVisibility(View.GONE);
        }
        if (order.orderTypeInfo != null && !TextUtils.isEmpty(order.orderTypeInfo.text)) {
            tv_order_type.setText(order.orderTypeInfo.text);
            tv_order_type.setVisibility(View.VISIBLE);
        }else{
            tv_order_type.setVisibility(View.GONE);
        }
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for anything it cannot parse.
        if (order.orderTypeInfo != null && !TextUtils.isEmpty(order.orderTypeInfo.textBgColor)) {
            tv_order_type.setBackgroundColor(Color.parseColor(order.orderTypeInfo.textBgColor));
        }
        if (order.orderTypeInfo != null && !TextUtils.isEmpty(order.orderTypeInfo.textColor)) {
            tv_order_type.setTextColor(Color.parseColor(order.orderTypeInfo.textColor));
        }
        //供应商受控状态
        if(order.jfSupplierBizTip != null && !order.jfSupplierBizTip.equals("")){
            jfSupplierBizTip.setText(order.jfSupplierBizTip);
            jfSupplierBizTip.setVisibility(View.VISIBLE);
            // The tip turns red only when it equals the single character "派" exactly; any other
            // non-empty value is shown in green.
            if (order.jfSupplierBizTip.equals("派")){
                jfSupplierBizTip.setTextColor(getResources().getColor(R.color.Red));
                jfSupplierBizTip.setBackground(getResources().getDrawable(R.drawable.text_red_bg));
            }else{
                jfSupplierBizTip.setTextColor(getResources().getColor(R.color.green2));
                jfSupplierBizTip.setBackground(getResources().getDrawable(R.drawable.text_green_bg));
            }

        }else{
            jfSupplierBizTip.setVisibility(View.GONE);
        }
        if(order.jfSupplierBizQaInfo != null && !order.jfSupplierBizQaInfo.equals("") ){
            jfSupplierBizQaInfo.setText(order.jfSupplierBizQaInfo);
            jfSupplierBizQaInfo.setVisibility(View.VISIBLE);
            // Unlike the tip, the QA info turns red when it contains "外" anywhere; other non-empty
            // values are shown in green.
            if (order.jfSupplierBizQaInfo.contains("外")){
                jfSupplierBizQaInfo.setTextColor(getResources().getColor(R.color.Red));
                jfSupplierBizQaInfo.setBackground(getResources().getDrawable(R.drawable.text_red_bg));
            }else{
                jfSupplierBizQaInfo.setTextColor(getResources().getColor(R.color.green2));
                jfSupplierBizQaInfo.setBackground(getResources().getDrawable(R.drawable.text_green_bg));
            }

        }else{
            jfSupplierBizQaInfo.setVisibility(View.GONE);
        }
    }

}
