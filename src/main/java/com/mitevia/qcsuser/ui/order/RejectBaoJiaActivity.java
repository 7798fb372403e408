/*
 * Loads an order's editable budget quote, lets the user change unit prices, counts and remarks for
 * each cost line while the fee totals are recalculated as they type, and sends the edited quote
 * back with a required rejection reason. onCreate reads the order and quote ids, then whichFunc
 * either refreshes the request key first or calls getBaoJiaData, whose response is parsed into
 * baseModel and drawn by setView and setTotalQuotationVo. baseModel is the shared state: the text
 * watchers on each cost line write edits straight into it, getMoney and refData derive line and
 * overall totals from it, and getJson flattens it into the upload payload. Confirming needs a
 * non-empty reason, then a dialog, and then submit posts the JSON; on business success it
 * broadcasts a MessageEvent and returns to MainActivity.
 */
package com.mitevia.qcsuser.ui.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.EditByQuoteModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.MoneyValueFilter;
import com.mitevia.qcsuser.utils.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reject_bao_jia)
public class RejectBaoJiaActivity extends BaseActivity {

    @ViewInject(R.id.tv_reject)
    private TextView tv_reject;


    @ViewInject(R.id.tv_confirm)
    private TextView tv_confirm;

    @ViewInject(R.id.layout_totalQuotationVo)
    private LinearLayout layout_totalQuotationVo;

    @ViewInject(R.id.layout_bottom)
    private LinearLayout layout_bottom;

    @ViewInject(R.id.tv_baiyingOffer_name)
    private TextView tv_baiyingOffer_name;

    @ViewInject(R.id.tv_baiyingOffer_value)
    private TextView tv_baiyingOffer_value;

    @ViewInject(R.id.tv_managerFee_name)
    private TextView tv_managerFee_name;

    @ViewInject(R.id.tv_managerFee_value)
    private TextView tv_managerFee_value;

    @ViewInject(R.id.tv_taxesFee_name)
    private TextView tv_taxesFee_name;

    @ViewInject(R.id.tv_taxesFee_value)
    private TextView tv_taxesFee_value;

    @ViewInject(R.id.tv_safeguardFee_name)
    private TextView tv_safeguardFee_name;

    @ViewInject(R.id.tv_safeguardFee_value)
    private TextView tv_safeguardFee_value;

    @ViewInject(R.id.tv_discountsFee_name)
    private TextView tv_discountsFee_name;

    @ViewInject(R.id.tv_discountsFee_value)
    private TextView tv_discountsFee_value;

    @ViewInject(R.id.et_reason)
    private EditText et_reason;

    /**
     * Order and quote ids come from the launching intent; a missing extra leaves them null, and
     * they go into the request maps unchanged.
     */
    private String orderId;
    private String quoteId;

    /**
     * The loaded quote, null until getBaoJiaData succeeds; watchers mutate it in place, and
     * getJson reads it, so it always holds the user's latest edits.
     */
    private EditByQuoteModel baseModel;

    /**
     * initHttpKey runs before whichFunc(1), so keyListener is already set if the quote load has to
     * wait for a key refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("orderId");
        quoteId = getIntent().getStringExtra("quoteId");
        setAppTitle("修改预算");
        initHttpKey();
        // Index 1 is the only case whichFunc handles, and it starts the quote load.
        whichFunc(1);
        initView();
    }

    /**
     * Wires the two bottom buttons; the reject button only closes the screen and sends nothing.
     */
    private void initView() {
        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Confirm validates the reason, builds the payload and asks for confirmation before
        // anything is sent.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The reason is checked after trimming, so input made only of spaces is
                    // refused with a toast.
                    if(TextUtils.isEmpty(et_reason.getText().toString().trim())){
                        ToastUtil.showToast("请输入驳回理由");
                        return;
                    }
                    // The payload is built at click time, so it includes every edit made so far;
                    // if the quote never loaded, it is the empty string.
                    String jsonStr = getJson();
                    showConfirmDialog(jsonStr);
                }
        });
    }

    private void showConfirmDialog(String jsonStr) {
        // Only the right button submits; the left button and a dismiss do nothing, which leaves
        // the user on this screen with their edits intact.
        DialogUtils.showQCSMessageDialogCommon(this, "我已确认无误", "确认预算", "取消", "确认", new DialogUtils.MessageDialogListener() {
            @Override
            public void onClickLeft(View view) {

            }

            @Override
            public void onClickRight(View view) {
                submit(jsonStr);
            }

            @Override
            public void onCancel(DialogInterface dialog, boolean isbtn) {

            }
        });
    }

    /**
     * Posts the rejection with the edited quote; the reason is read again and trimmed here, not
     * taken from the click handler.
     */
    private void submit(String jsonStr) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", orderId);
        parameter.put("quoteId", quoteId);
        parameter.put("rejectReason", et_reason.getText().toString().trim());
        parameter.put("newQuoteJson", jsonStr);

        RequesterUtil.getInstance().getHead();
        try {
            // The parameter map is encoded by RequesterUtil into the request body and sent chunked
            // with a "text/json" content type.
            StringEntity entity = new StringEntity(
                    RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            // 新增请求头
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client
                    .post(
                            this,
                            "https://api.quote-service.example/orderDetails/rejectQuote.do", entity,
                            "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            // BaseActivity's responseObject turns the raw text into a
                            // ResponseMessage, and isBusinessSuccess then decides between the two
                            // branches.
                            ResponseMessage httpResponseMessage = responseObject(
                                    false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(httpResponseMessage)) {
                                // On a business failure the server's own message is shown and the
                                // user stays on this screen.
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(httpResponseMessage));
                            } else {
                                ToastUtil.showToast("操作成功");
                                // Subscribers receive Const.YFBOrderChoice through EventBus, then
                                // MainActivity is opened and this screen is closed.
                                EventBus.getDefault().post(new MessageEvent(Const.YFBOrderChoice));
                                JumpClass.page(RejectBaoJiaActivity.this, MainActivity.class);
                                finish();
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
     * Flattens every cost line of every group into one JSON array of maps, for example two groups
     * with 2 and 1 lines give 3 entries, each holding materialId, unitPrice, num, totalPrice and
     * remarks.
     */
    private String getJson() {

        List<Map<String, String>> list = new ArrayList<>();
        String json = "";
        // The guard returns "" when the quote has not loaded or has no groups.
        if (baseModel != null && baseModel.getData() != null && baseModel.getData().getTotalQuotationVo() != null && baseModel.getData().getTotalQuotationVo().size() != 0) {

            for (int i = 0; i < baseModel.getData().getTotalQuotationVo().size(); i++) {
                // A group whose cost list is null or empty contributes no entries.
                if (baseModel.getData().getTotalQuotationVo().get(i).getCostDetailVo() != null && baseModel.getData().getTotalQuotationVo().get(i).getCostDetailVo().size() > 0) {
                    for (int j = 0; j < baseModel.getData().getTotalQuotationVo().get(i).getCostDetailVo().size(); j++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("materialId", baseModel.getData().getTotalQuotationVo().get(i).getCostDetailVo().get(j).getMaterialId());
                        map.put("unitPrice", baseModel.getData().getTotalQuotationVo().get(i).getCostDetailVo().get(j).getUnitPrice());
                        // "num" takes the count, which setTotalQuotationVo has stripped of "x" and
                        // which the count watcher overwrites with the typed text.
                        map.put("num", baseModel.getData().getTotalQuotationVo().get(i).getCostDetailVo().get(j).getCount());
                        // "totalPrice" is the money string that getMoney last wrote, such as
                        // "50.0", or the server's original value if the line was never edited.
                        map.put("totalPrice", baseModel.getData().getTotalQuotationVo().get(i).getCostDetailVo().get(j).getMoney());
                        map.put("remarks", baseModel.getData().getTotalQuotationVo().get(i).getCostDetailVo().get(j).getRemarks());
                        list.add(map);
                    }
                }
            }

            // When every group turned out empty, the result is "", the same as when nothing
            // loaded.
            if (list.size() == 0) {
                json = "";
            } else {
                json = new Gson().toJson(list);
                LogUtil.i(json);
            }
        }
        return json;
    }

    /**
     * Sets the inherited keyListener so that a completed key refresh resumes the request that was
     * waiting for it.
     */
    private void initHttpKey() {
        keyListener = new OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                // On success it runs whichFunc again with the same index; on failure nothing is
                // loaded and the screen stays empty.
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
     * Each data request goes through here: when RequesterUtil reports that the key needs
     * reloading, dex is handed to getAvailableKey, and loadKeyResult later passes its whichFun
     * back into this method.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else
            switch (dex) {
                case 1:
                    getBaoJiaData();
                    break;
            }
    }

    /**
     * Fetches the editable quote for the order; only orderId is sent, not quoteId.
     */
    private void getBaoJiaData() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("orderId", orderId);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(
                    RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            // 新增请求头
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client
                    .post(
                            this,
                            "https://api.quote-service.example/orderDetails/toEditByQuote.do", entity,
                            "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            ResponseMessage httpResponseMessage = responseObject(
                                    false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(httpResponseMessage)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(httpResponseMessage));
                            } else {
                                // The response's data object is serialized again with
                                // RequesterUtil's gson so that it can be parsed into the typed
                                // model.
                                Object obj = httpResponseMessage.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                LogUtil.i(sh);
                                // Null data serializes to the text "null", and that case is
                                // skipped, so baseModel keeps its previous value and nothing is
                                // redrawn.
                                if (sh != null && !sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    // The JSON is wrapped as {"data": ...} so that it lines up
                                    // with EditByQuoteModel's data property, which every other
                                    // method reaches through getData().
                                    baseModel = gson.fromJson("{\"data\":" + sh + "}", EditByQuoteModel.class);
                                    setView(baseModel);
                                }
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
     * Writes the quote into the views: the cost groups first, then the fee rows; an empty value
     * shows "0.00元" and an empty name leaves the layout's default label.
     */
    private void setView(EditByQuoteModel baseModel) {
        if (baseModel.getData() != null){
            if (baseModel.getData().getTotalQuotationVo() != null && baseModel.getData().getTotalQuotationVo().size()>0){
                // The groups are redrawn only when the list is non-empty.
                setTotalQuotationVo(baseModel.getData().getTotalQuotationVo());
            }
            if (!TextUtils.isEmpty(baseModel.getData().getBaiyingOffer())){
                tv_baiyingOffer_value.setText(baseModel.getData().getBaiyingOffer()+"元");
            }else{
                tv_baiyingOffer_value.setText("0.00元");
            }
            // Each fee object may be null; in that case its row keeps whatever text it already
            // had.
            if (baseModel.getData().getManagerFee() != null){
                if (!TextUtils.isEmpty(baseModel.getData().getManagerFee().getValue())){
                    tv_managerFee_value.setText(baseModel.getData().getManagerFee().getValue()+"元");
                }else{
                    tv_managerFee_value.setText("0.00元");
                }
                if (!TextUtils.isEmpty(baseModel.getData().getManagerFee().getName())){
                    tv_managerFee_name.setText(baseModel.getData().getManagerFee().getName());
                }
            }
            if (baseModel.getData().getTaxesFee() != null){
                if (!TextUtils.isEmpty(baseModel.getData().getTaxesFee().getValue())){
                    tv_taxesFee_value.setText(baseModel.getData().getTaxesFee().getValue()+"元");
                }else{
                    tv_taxesFee_value.setText("0.00元");
                }
                if (!TextUtils.isEmpty(baseModel.getData().getTaxesFee().getName())){
                    tv_taxesFee_name.setText(baseModel.getData().getTaxesFee().getName());
                }
            }
            if (baseModel.getData().getSafeguardFee() != null){
                if (!TextUtils.isEmpty(baseModel.getData().getSafeguardFee().getValue())){
                    tv_safeguardFee_value.setText(baseModel.getData().getSafeguardFee().getValue()+"元");
                }else{
                    tv_safeguardFee_value.setText("0.00元");
                }
                if (!TextUtils.isEmpty(baseModel.getData().getSafeguardFee().getName())){
                    tv_safeguardFee_name.setText(baseModel.getData().getSafeguardFee().getName());
                }
            }
            if (baseModel.getData().getDiscountsFee() != null){
                if (!TextUtils.isEmpty(baseModel.getData().getDiscountsFee().getValue())){
                    tv_discountsFee_value.setText(baseModel.getData().getDiscountsFee().getValue()+"元");
                }else{
                    tv_discountsFee_value.setText("0.00元");
                }
                if (!TextUtils.isEmpty(baseModel.getData().getDiscountsFee().getName())){
                    tv_discountsFee_name.setText(baseModel.getData().getDiscountsFee().getName());
                }
            }
        }

    }

    /**
     * Builds one inflated block per cost group and one editable row per cost line, and attaches
     * watchers that keep baseModel and the totals current.
     */
    private void setTotalQuotationVo(List<EditByQuoteModel.DataBean.TotalQuotationVoBean> totalQuotationVo) {

        // Clearing first means a second load replaces the rows instead of adding a copy of them.
        if (layout_totalQuotationVo.getChildCount() > 0) {
            layout_totalQuotationVo.removeAllViews();
        }

        for (int i = 0; i < totalQuotationVo.size(); i++) {

            // Each row is inflated without being attached, so that it can be filled first and then
            // added by addView at the end of the loop.
            View v = LayoutInflater.from(this).inflate(R.layout.edit_baojia_item_layout, layout_totalQuotationVo, false);

            LinearLayout ll_child = (LinearLayout) v.findViewById(R.id.ll_baojia_item);
            TextView tv_type = (TextView) v.findViewById(R.id.tv_type_name);

            if (!TextUtils.isEmpty(totalQuotationVo.get(i).getTypeCost())) {
                tv_type.setText(totalQuotationVo.get(i).getTypeCost());
            }

            if (totalQuotationVo.get(i).getCostDetailVo() != null && totalQuotationVo.get(i).getCostDetailVo().size() > 0) {

                for (int j = 0; j < totalQuotationVo.get(i).getCostDetailVo().size(); j++) {

                    View ll_child_item = LayoutInflater.from(this).inflate(R.layout.item_baojia_layout, ll_child, false);

                    TextView tv_name = (TextView) ll_child_item.findViewById(R.id.tv_name);
                    EditText et_unitPrice = (EditText) ll_child_item.findViewById(R.id.et_unitPrice);
                    // The money filter is in place before the initial price is set, and it also
                    // limits what the user can type.
                    et_unitPrice.setFilters(new InputFilter[]{new MoneyValueFilter()});
                    TextView tv_unit = (TextView) ll_child_item.findViewById(R.id.tv_unit);
                    EditText et_count = (EditText) ll_child_item.findViewById(R.id.et_count);
                    TextView tv_count = (TextView) ll_child_item.findViewById(R.id.tv_count);
                    TextView tv_money = (TextView) ll_child_item.findViewById(R.id.tv_money);
                    LinearLayout ll_remarks = (LinearLayout) ll_child_item.findViewById(R.id.ll_remarks);
                    EditText et_remarks = (EditText) ll_remarks.findViewById(R.id.et_remarks);

                    if (!TextUtils.isEmpty(totalQuotationVo.get(i).getCostDetailVo().get(j).getName())) {
                        tv_name.setText(totalQuotationVo.get(i).getCostDetailVo().get(j).getName());
                    }
                    if (!TextUtils.isEmpty(totalQuotationVo.get(i).getCostDetailVo().get(j).getUnitPrice())) {
                        et_unitPrice.setText(totalQuotationVo.get(i).getCostDetailVo().get(j).getUnitPrice());
                    } else {
                        et_unitPrice.setText("0.00");
                    }
                    if (!TextUtils.isEmpty(totalQuotationVo.get(i).getCostDetailVo().get(j).getUnit())) {
                        tv_unit.setText("元/" + totalQuotationVo.get(i).getCostDetailVo().get(j).getUnit());
                    }
                    if (totalQuotationVo.get(i).getCostDetailVo().get(j).getCount() != null) {
                        // The count is stripped of every "x" in baseModel itself; because setView
                        // is passed the baseModel field, this list is the same object, so the next
                        // line shows the stripped value, for example "x3" becomes "3".
                        baseModel.getData().getTotalQuotationVo().get(i).getCostDetailVo().get(j).setCount(totalQuotationVo.get(i).getCostDetailVo().get(j).getCount().replace("x", ""));
                    }
                    et_count.setText(totalQuotationVo.get(i).getCostDetailVo().get(j).getCount());

                    if (!TextUtils.isEmpty(totalQuotationVo.get(i).getCostDetailVo().get(j).getMoney())) {
                        tv_money.setText(totalQuotationVo.get(i).getCostDetailVo().get(j).getMoney() + "元");
                    } else {
                        tv_money.setText("0.00元");
                    }
                    // A line that arrives without remarks has its remarks row hidden, so no
                    // remarks field is visible for it.
                    if (!TextUtils.isEmpty(totalQuotationVo.get(i).getCostDetailVo().get(j).getRemarks())) {
                        ll_remarks.setVisibility(View.VISIBLE);
                        et_remarks.setText(totalQuotationVo.get(i).getCostDetailVo().get(j).getRemarks());
                    } else {
                        ll_remarks.setVisibility(View.GONE);
                    }

                    // The watchers find their line in baseModel by these captured positions, so
                    // the lists must keep their order after they are drawn.
                    final int finalI = i;
                    final int finalJ = j;

                    // The watchers are added only after the initial setText calls, so filling the
                    // row does not start a recalculation.
                    et_unitPrice.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            Log.i("UnitPrice+++", s.toString() + "  /");
                            // An emptied price is stored as "0.00" so that getMoney's parseDouble
                            // always receives a number.
                            if (TextUtils.isEmpty(s.toString())) {
                                baseModel.getData().getTotalQuotationVo().get(finalI).getCostDetailVo().get(finalJ).setUnitPrice("0.00");
                            } else {
                                // Typed text is parsed, passed through Utils.getDouble and stored
                                // back as a string.
                                String s1 = String.valueOf(Utils.getDouble(Double.parseDouble(s.toString())));
                                baseModel.getData().getTotalQuotationVo().get(finalI).getCostDetailVo().get(finalJ).setUnitPrice(s1);
                            }

                            // The line total is shown with two decimals, and refData then updates
                            // the fee and overall labels.
                            tv_money.setText(String.format("%.2f", getMoney(finalI, finalJ)) + "元");
                            refData();
                        }
                    });

                    et_count.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            Logger.i("count+++", s.toString());
                            if (TextUtils.isEmpty(s.toString())) {
                                // An emptied count is stored as "0", which getMoney reads as zero.
                                baseModel.getData().getTotalQuotationVo().get(finalI).getCostDetailVo().get(finalJ).setCount("0");
                            } else {
                                // The raw typed text is stored, and getMoney later parses it as an
                                // integer.
                                baseModel.getData().getTotalQuotationVo().get(finalI).getCostDetailVo().get(finalJ).setCount(s.toString());
                            }

                            tv_money.setText(String.format("%.2f", getMoney(finalI, finalJ)) + "元");
                            refData();
                        }
                    });


                    et_remarks.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            Logger.i("et_remarks+++++", s.toString());
                            // Remarks only update the model for getJson; they play no part in any
                            // total.
                            if (TextUtils.isEmpty(s.toString())) {
                                baseModel.getData().getTotalQuotationVo().get(finalI).getCostDetailVo().get(finalJ).setRemarks("");
                            } else {
                                baseModel.getData().getTotalQuotationVo().get(finalI).getCostDetailVo().get(finalJ).setRemarks(s.toString());
                            }
                        }
                    });

                    ll_child.addView(ll_child_item);

                }

            }
            layout_totalQuotationVo.addView(v);
        }

    }

    /**
     * Computes one line's total from baseModel, stores it back in the model and returns it; for
     * example, price "12.5" and count "4" give 50.0.
     */
    private double getMoney(int finalI, int finalJ) {
        // The unit price is always a parseable string here, because the price watcher stores
        // "0.00" or a parsed number before this method is called.
        double unitPrice = Double.parseDouble(baseModel.getData().getTotalQuotationVo().get(finalI).getCostDetailVo().get(finalJ).getUnitPrice());

        int count;

        if (TextUtils.isEmpty(baseModel.getData().getTotalQuotationVo().get(finalI).getCostDetailVo().get(finalJ).getCount())) {
            count = 0;
        } else if (baseModel.getData().getTotalQuotationVo().get(finalI).getCostDetailVo().get(finalJ).getCount().contains("x")) {
            // A count of just "x" counts as 0; otherwise the first character is dropped, so "x3"
            // gives 3.
            if (baseModel.getData().getTotalQuotationVo().get(finalI).getCostDetailVo().get(finalJ).getCount().length() <= 1) {
                count = 0;
            } else {
                count = Integer.parseInt(baseModel.getData().getTotalQuotationVo().get(finalI).getCostDetailVo().get(finalJ).getCount().substring(1));
            }
        } else {
            count = Integer.parseInt(baseModel.getData().getTotalQuotationVo().get(finalI).getCostDetailVo().get(finalJ).getCount());
        }

        // The product is passed through Utils.getDouble, the same helper used on typed prices.
        double money = Utils.getDouble(count * unitPrice);

        // Stored as ""+money, for example "50.0", which refData sums and getJson sends as
        // totalPrice.
        baseModel.getData().getTotalQuotationVo().get(finalI).getCostDetailVo().get(finalJ).setMoney("" + money);
        return money;

    }

    /**
     * Recomputes the fees and overall offer from every line's stored money; for example, a line
     * total of 1000 with a manager rate of 0.1 gives 100, a tax rate of 0.06 on 1100 gives 66, and
     * a safeguard value of "20" with an empty discount gives 1186.
     */
    private void refData() {
        double total_money = 0;

        // The group list is not null-checked here, because this method runs only from watchers,
        // and watchers exist only for rows drawn from a non-empty list.
        for (int i = 0; i < baseModel.getData().getTotalQuotationVo().size(); i++) {
            if (baseModel.getData().getTotalQuotationVo().get(i).getCostDetailVo() == null) {
                continue;
            }
            for (int j = 0; j < baseModel.getData().getTotalQuotationVo().get(i).getCostDetailVo().size(); j++) {
                // Lines with empty money are skipped rather than parsed.
                if (!TextUtils.isEmpty(baseModel.getData().getTotalQuotationVo().get(i).getCostDetailVo().get(j).getMoney())) {

                    total_money = total_money + Double.parseDouble(baseModel.getData().getTotalQuotationVo().get(i).getCostDetailVo().get(j).getMoney());

                    Log.i("total_money", total_money + "");
                }
            }
        }

        // A missing fee object or an empty discount or safeguard value counts as 0, as setView
        // accepts any of them being null or empty.
        double managerFee = baseModel.getData().getManagerFee() == null ? 0 : total_money * baseModel.getData().getManagerFee().getRate();
        // The tax base includes the manager fee, so the taxes compound on top of it.
        double taxesFee = baseModel.getData().getTaxesFee() == null ? 0 : (total_money + managerFee) * baseModel.getData().getTaxesFee().getRate();
        // The discount and safeguard values are added exactly as stored, not multiplied by a rate.
        double baiying = total_money + managerFee + taxesFee +
                (baseModel.getData().getDiscountsFee() == null ? 0 : parseFee(baseModel.getData().getDiscountsFee().getValue()))
                + (baseModel.getData().getSafeguardFee() == null ? 0 : parseFee(baseModel.getData().getSafeguardFee().getValue()));

        // Only these three labels are updated; the discount and safeguard labels keep the text
        // that setView gave them.
        tv_managerFee_value.setText(Utils.getDouble(managerFee) + "元");
        tv_taxesFee_value.setText(Utils.getDouble(taxesFee) + "元");
        tv_baiyingOffer_value.setText(Utils.getDouble(baiying) + "元");

    }

    /**
     * Turns a fee value into a number, with null or empty read as 0, so that a missing value does
     * not reach parseDouble.
     */
    private double parseFee(String value) {
        return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
    }
}
