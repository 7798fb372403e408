/*
 * Collects a multi-entry order form and posts it to the server. On creation it reads the allowed
 * type codes and names from the launching intent. Through whichFunc it starts two independent
 * requests, one for the shop list and one for a fresh order id, and it seeds the RecyclerView with
 * one blank BaoXiuBean. Every picker (shop, brand, time, address, supplier, type, pictures) is
 * started with request code 0 and answers in onActivityResult, which tells them apart by result
 * code and writes into the fields that submit later reads. The submit button goes through
 * whichFunc(3) to submit, which checks those fields in a fixed order and posts them together with
 * the entries serialized as JSON.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.BaoXiuDetailsAdapter;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.EventCode;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.BaoXiuBean;
import com.mitevia.qcsuser.model.BaoXiuContent;
import com.mitevia.qcsuser.model.SingleStringM;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.construction.ConstructionSiteSearchActivity;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.ui.home.AdPicHomeJumpActivity;
import com.mitevia.qcsuser.ui.release.bzwx.BaoXiuTimeActivity;
import com.mitevia.qcsuser.ui.release.bzwx.ShopListActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 多种类的内容填写
 */

@ContentView(R.layout.activity_more_type_content_detail)
public class MoreTypeContentDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * subitemCode is sent as orderType on submit, and subitemName becomes the screen title.
     */
    private String subitemCode;
    private String subitemName;
    @ViewInject(R.id.tv_coupon_common)
    private TextView call_kefu;
    @ViewInject(R.id.rv_bx_type)
    private RecyclerView rv_bx_type;

    @ViewInject(R.id.et_dp_value)
    private EditText ev_dp_value;
    @ViewInject(R.id.tv_dp_value)
    private TextView tv_dp_value;
    @ViewInject(R.id.tv_address_value)
    private TextView tv_address_value;
    @ViewInject(R.id.local_principal_name)
    private EditText local_principal_name;
    @ViewInject(R.id.local_principal_phone)
    private EditText local_principal_phone;
    @ViewInject(R.id.tv_pp_value)
    private TextView tv_pp_value;
    @ViewInject(R.id.tv_sm_time_value)
    private TextView tv_sm_time_value;
    @ViewInject(R.id.tv_bxdh_value)
    private EditText tv_bxdh_value;
    @ViewInject(R.id.principal_name)
    private EditText principal_name;
    @ViewInject(R.id.principal_phone)
    private EditText principal_phone;
    @ViewInject(R.id.right)
    ImageView right;
    @ViewInject(R.id.ll_add_type)
    private LinearLayout ll_add_type;

    private BaoXiuDetailsAdapter baoXiuDetailsAdapter;
    /**
     * Both lists are filled from intent extras in onCreate and forwarded unchanged to the type
     * picker for every row, so codeList and nameList are expected to line up index by index.
     */
    private ArrayList<String> codeList = new ArrayList<>();//维修类别编号
    private ArrayList<String> nameList = new ArrayList<>();//维修类别
    /**
     * Assigned only in the shop picker branch (result code 100) of onActivityResult; the brand
     * click handler checks it so that a role other than "2" must pick a shop first.
     */
    private ShopVoBean shop;
    /**
     * Comes from the shop list response. The value "2" unlocks editing the shop name, picking an
     * address and searching brands, and it prefills the ordering person's name and phone.
     */
    private String role;
    private String url;
    /**
     * Stays null until the shop list answers, so the contact button does nothing before that
     * response arrives.
     */
    private String kfTel;
    private String workLocation;
    private String brandName;
    private String workDate;
    private String dayCode;
    private String workAreaId;
    private String latitude;
    private String longitude;
    /**
     * Filled asynchronously by getOrderId. Until that response arrives, both submit and the
     * picture screen receive null.
     */
    private String orderId;
    private String shopId;
    /**
     * Filled only when the response lists more than one shop.
     */
    private List<ShopVoBean> shopList = new ArrayList<>();
    private StringBuffer photoIds;
    private List<String> selectedStr = new ArrayList<>();
    /**
     * This is the list handed to the adapter. Each change to it here is followed by
     * notifyDataSetChanged so that the rows redraw.
     */
    private List<BaoXiuBean> baoXiuBeanList = new ArrayList<>();//维修类别列表

    //是否已经同意下单须知
    @ViewInject(R.id.iv_isAgree) ImageView iv_isAgree;
    /**
     * Starts as true, so the first submit tap works without touching the checkbox; tapping
     * iv_isAgree flips it.
     */
    private boolean isAgree = true;//是否同意协议
    /**
     * The value "1" shows the supplier row and makes supplierCode mandatory in submit; any other
     * value, or null, hides the row and skips that check.
     */
    private String canAddShop; // 是否增加下单店铺
    @ViewInject(R.id.layout_oppo_gys)
    RelativeLayout layout_oppo_gys;
    @ViewInject (R.id.tv_oppo_gys_value)
    TextView tv_oppo_gys_value;
    /**
     * Set from result code 13; it can be null if the picker returned no code, which submit then
     * rejects when a supplier is required.
     */
    private String supplierCode; // 供应商编号
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras may be missing, in which case the fields stay null and setAppTitle receives
        // null.
        subitemCode = getIntent().getStringExtra("subitemCode");
        subitemName = getIntent().getStringExtra("subitemName");
        // A missing list extra leaves the initially empty lists in place, so later code never sees
        // a null list.
        if (getIntent().getStringArrayListExtra("codeList") != null) {
            codeList.clear();
            codeList.addAll(getIntent().getStringArrayListExtra("codeList"));
        }
        if (getIntent().getStringArrayListExtra("nameList") != null) {
            nameList.clear();
            nameList.addAll(getIntent().getStringArrayListExtra("nameList"));
        }
        setAppTitle(subitemName);
        // initView must run before createNewBXBean, because the adapter is created inside initView
        // and createNewBXBean calls notifyDataSetChanged on it.
        initView();
        initHttpKey();
        // Steps 1 and 2 are separate asynchronous posts; their responses can arrive in either
        // order, and neither one reads the other's result.
        whichFunc(1);
        whichFunc(2);
        createNewBXBean();
    }

    private void initView() {
        // The button is always shown, but its click only opens the dialog once kfTel has been set
        // by setView.
        call_kefu.setVisibility(View.VISIBLE);
        call_kefu.setText("联系客服");
        call_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(kfTel)) {
                    showKefuDialog(kfTel);
                }
            }
        });
        // On an empty list a blank row is added at once. Otherwise a new row is added only when
        // every existing row has a type, a description and picture ids; if not, a toast is shown
        // instead.
        ll_add_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baoXiuBeanList.size() == 0) {
                    createNewBXBean();
                } else {
                    if (!checkBXData()) {
                        ToastUtil.showToast("维修类别信息未补充完整");
                    } else {
                        createNewBXBean();
                    }
                }
            }
        });
        // Nested scrolling is turned off so the list scrolls together with the outer layout
        // instead of by itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_bx_type.setLayoutManager(linearLayoutManager);
        rv_bx_type.setNestedScrollingEnabled(false);
        // The adapter reports row actions back by position. The type and picture screens receive
        // that position and return it, so that onActivityResult updates the matching row.
        baoXiuDetailsAdapter = new BaoXiuDetailsAdapter(this, baoXiuBeanList, new BaoXiuDetailsAdapter.ActionListener() {
            @Override
            public void selectType(int position) {
                Intent intent = new Intent(MoreTypeContentDetailActivity.this, BaoXiuTypeActivity.class);
                intent.putStringArrayListExtra("codeList", codeList);
                intent.putStringArrayListExtra("nameList", nameList);
                // Types already chosen in the other rows are passed along, next to the row's own
                // current choice passed as "selected".
                intent.putStringArrayListExtra("otherSelected", getSelectedType(position));
                intent.putExtra("selected", baoXiuBeanList.get(position).getRepair_type());
                intent.putExtra("position", position);
                startActivityForResult(intent, 0);
            }

            @Override
            public void updatePic(int position) {
                Intent intent = new Intent(MoreTypeContentDetailActivity.this, BaoXiuPicActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("picModel", baoXiuBeanList.get(position).getPicModel());
                intent.putExtra("position", position);
                startActivityForResult(intent, 0);
            }

            @Override
            public void delete(int position) {
                // Removing a row shifts every later index down by one; notifyDataSetChanged
                // rebinds all rows so that their positions match the list again.
                baoXiuBeanList.remove(position);
                baoXiuDetailsAdapter.notifyDataSetChanged();
            }

            @Override
            public void getEtContent(int position, String desc) {
                // Ignores a position past the end, which can happen when a text callback reaches
                // this method after its row was removed.
                if (baoXiuBeanList.size() > position) {
                    baoXiuBeanList.get(position).setDescription(desc);
                }
            }
        });
        rv_bx_type.setAdapter(baoXiuDetailsAdapter);
    }

    //已选择的维修类别
    private ArrayList<String> getSelectedType(int position) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < baoXiuBeanList.size(); i++) {
            if (!TextUtils.isEmpty(baoXiuBeanList.get(i).getRepair_type())) {
                if (i != position) {
                    list.add(baoXiuBeanList.get(i).getRepair_type());
                }
            }
        }

        return list;
    }

    private void initHttpKey() {
        // On success, loadKeyResult feeds its step number back into whichFunc, so the step that
        // waited for a key runs after all; on failure nothing happens, and userBack is left empty.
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
     * Step numbers: 1 loads the shop list, 2 fetches an order id, 3 submits. If RequesterUtil
     * reports that the key must be reloaded, the step number is handed to getAvailableKey instead
     * of running the step now. Any other number does nothing.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    getShopList();
                    break;
                case 2:
                    getOrderId();
                    break;
                case 3:
                    submit();
                    break;
            }
        }
    }

    /**
     * Called only from the single-shop branch of setView, with the id of that shop.
     */
    private void getShopDetail(String shopId) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("shopId", shopId);

        RequesterUtil.getInstance().getHead();
        try {
            // The parameter map is encoded by RequesterUtil and sent as a chunked body; any
            // exception while building or sending is only printed.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/orderRelease/getShopDetail.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            ResponseMessage result = responseObject(false, response, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(result)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(result));
                            } else {
                                Object obj = result.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                Logger.i("shop+++++", sh);
                                // The data object is serialized back to JSON and wrapped as
                                // {"data": ...}, so that Gson can parse it into a model whose data
                                // field holds the shop. Null data serializes to the literal text
                                // "null" and is skipped.
                                if (sh != null && !sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    ShopDetailModel baseModel = gson.fromJson("{\"data\":" + sh + "}", ShopDetailModel.class);
                                    if (baseModel.getData() != null) {
                                        // workAreaId is taken even when null, but the address only
                                        // when it is non-empty. The local contact fields are
                                        // always overwritten, while the principal fields change
                                        // only for non-empty values, so that anything setView
                                        // prefilled for role "2" is not blanked.
                                        workAreaId = baseModel.getData().getWorkAreaId();

                                        if (!TextUtils.isEmpty(baseModel.getData().getShopAddress())) {
                                            workLocation = baseModel.getData().getShopAddress();
                                            tv_address_value.setText(baseModel.getData().getShopAddress());
                                            tv_address_value.setTextColor(0xff3d3d3d);
                                        }
                                        local_principal_name.setText(baseModel.getData().getLocalPrincipalName());
                                        local_principal_phone.setText(baseModel.getData().getLocalPrincipalTel());
                                        if (!TextUtils.isEmpty(baseModel.getData().getPrincipalName())) {
                                            principal_name.setText(baseModel.getData().getPrincipalName());
                                        }
                                        if (!TextUtils.isEmpty(baseModel.getData().getPrincipalTel())) {
                                            principal_phone.setText(baseModel.getData().getPrincipalTel());
                                        }
                                    }
                                }
                            }
                        }

                        // Transport failures are silent here; the form simply keeps its empty
                        // fields.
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

    //获取数据，提交订单
    private void submit() {
        // Each check below shows a toast and returns at the first missing field, so nothing is
        // posted until every required value is present.
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("orderId", orderId);
        parameter.put("orderType", subitemCode);
        String name = "";
        // The shop name comes from whichever of the text view or the edit field setView made
        // visible; if neither is visible, the name stays empty and the check fails.
        if (tv_dp_value.getVisibility() == View.VISIBLE) {
            name = tv_dp_value.getText().toString().trim();
        } else if (ev_dp_value.getVisibility() == View.VISIBLE) {
            name = ev_dp_value.getText().toString().trim();
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入店铺名");
            return;
        } else {
            parameter.put("storeName", name);
        }
        if (TextUtils.isEmpty(brandName)) {
            ToastUtil.showToast("请输入品牌名称");
            return;
        } else {
            parameter.put("brandName", brandName);
        }
        // The date and the time code are both set together by the time picker result (code 9), and
        // both are needed.
        if (TextUtils.isEmpty(workDate) || TextUtils.isEmpty(dayCode)) {
            ToastUtil.showToast("请选择施工时间");
            return;
        } else {
            parameter.put("workDate", workDate);
            parameter.put("dayCode", dayCode);
        }
        // Both values are needed. They come from the shop detail response, the shop picker or the
        // address search result, whichever ran last.
        if (TextUtils.isEmpty(workAreaId) || TextUtils.isEmpty(workLocation)) {
            ToastUtil.showToast("请选择施工详细地址");
            return;
        } else {
            parameter.put("workLocation", workLocation);
            parameter.put("workAreaId", workAreaId);
        }
        // 判断是否增加下单供应商，如果为1 ，则需要填写供应对象
        if (!TextUtils.isEmpty(canAddShop)) {
            if (canAddShop.equals("1")) {
                if (TextUtils.isEmpty(supplierCode)) {
                    ToastUtil.showToast("请选择供应商");
                    return;
                } else {
                    parameter.put("supplierCode", supplierCode);
                }
            }
        }

        getJsonData();
        // An empty entry list gets its own message. checkBXData alone would pass an empty list,
        // because it returns true when there is nothing to check.
        if (baoXiuBeanList.size() == 0) {
            ToastUtil.showToast("请添加维修类别信息");
        } else {
            //判断维修类别是否都填写完整
            if (!checkBXData()) {
                ToastUtil.showToast("请补全维修类别信息");
            } else {
                // Entries are sent as a single JSON string under breakdownDataStr.
                parameter.put("breakdownDataStr", getJsonData());
                if (TextUtils.isEmpty(principal_name.getText())) {
                    ToastUtil.showToast("请输入下单人姓名");
                    return;
                } else {
                    parameter.put("principal_name", principal_name.getText().toString());
                }
                if (TextUtils.isEmpty(principal_phone.getText())) {
                    ToastUtil.showToast("请输入下单人电话");
                    return;
                } else if(principal_phone.getText().toString().length()<6){
                    ToastUtil.showToast("请输入格式正确的下单人电话");
                    return;
                } else {
                    parameter.put("principal_phone", principal_phone.getText().toString());
                }
                if (TextUtils.isEmpty(local_principal_name.getText())) {
                    ToastUtil.showToast("请输入现场负责人姓名");
                    return;
                } else {
                    parameter.put("local_principal_name", local_principal_name.getText().toString());
                }
                if (TextUtils.isEmpty(local_principal_phone.getText())) {
                    ToastUtil.showToast("请输入下单人电话");
                    return;
                } else if(local_principal_phone.getText().toString().length()<6){
                    ToastUtil.showToast("请输入格式正确的下单人电话");
                    return;
                } else {
                    parameter.put("local_principal_phone", local_principal_phone.getText().toString());
                }
                // The repair code field is optional and is added only when the user typed
                // something.
                if (!TextUtils.isEmpty(tv_bxdh_value.getText())) {
                    parameter.put("repairsCode", tv_bxdh_value.getText().toString().trim());
                }
                // These three are put in as they are and may be null, for example when the shop
                // was typed by hand or no address was searched.
                parameter.put("shopId", shopId);
                parameter.put("longitude", longitude);
                parameter.put("latitude", latitude);
                LogUtil.i(parameter.toString());
                RequesterUtil.getInstance().getHead();
                try {
                    StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                    entity.setChunked(true);
                    RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                    RequesterUtil.getInstance().client.post(this, "https://api.example/orderRelease/submitDdbxOrder.do", entity, "text/json",
                            new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String response) {
                                    ResponseMessage result = responseObject(false, response, headers, 1);
                                    if (!RequesterUtil.getInstance().isBusinessSuccess(result)) {
                                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(result));
                                    } else {
                                        Object obj = result.getData();
                                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                        LogUtil.i(sh);
                                        // The success dialog shows the server's data, serialized
                                        // to JSON, as its text.
                                        showSuccessDialog(sh);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    // Only transport failures reach this toast; business errors
                                    // are handled in onSuccess through getResponseMessage.
                                    ToastUtil.showToast("提交失败，请检查网络后重试");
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
        }
    }

    /**
     * Builds one BaoXiuContent per row, in list order. Empty strings on a bean are not copied, so
     * those fields keep the content object's defaults, and Gson's default toJson omits fields that
     * are null. Two rows give a JSON array of two objects.
     */
    private String getJsonData() {
        List<BaoXiuContent> list = new ArrayList<>();
        for (BaoXiuBean bean : baoXiuBeanList) {
            BaoXiuContent content = new BaoXiuContent();
            if (!TextUtils.isEmpty(bean.getDescription())) {
                content.setDescription(bean.getDescription());
            }
            if (!TextUtils.isEmpty(bean.getPicIds())) {
                content.setPicIds(bean.getPicIds());
            }
            if (!TextUtils.isEmpty(bean.getRepair_type())) {
                content.setRepair_type(bean.getRepair_type());
            }
            list.add(content);
        }
        Gson g = new Gson();
        String json = g.toJson(list);
        Logger.i("json++++++++", json);

        return json;
    }

    /**
     * Posts an empty parameter map. Only a non-empty data string replaces orderId, so a failed or
     * empty answer leaves it null.
     */
    private void getOrderId() {
        HashMap<String, String> parameter = new HashMap<>();

        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/orderRelease/getOrderId.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            ResponseMessage result = responseObject(false, response, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(result)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(result));
                            } else {
                                Object obj = result.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                Log.i("sh+++", sh);
                                if (sh != null && !sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    SingleStringM baseModel = gson.fromJson("{\"data\":" + sh + "}", SingleStringM.class);
                                    if (baseModel != null && !TextUtils.isEmpty(baseModel.getData())) {
                                        orderId = baseModel.getData();
                                        Log.i("orderId+++", orderId);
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
     * Posts an empty parameter map; a successful response goes to setView, which configures the
     * shop, brand, supplier and contact fields.
     */
    private void getShopList() {
        HashMap<String, String> parameter = new HashMap<String, String>();

        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/orderRelease/shopList.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            ResponseMessage result = responseObject(false, response, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(result)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(result));
                            } else {
                                Object obj = result.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                Log.i("sh+++", sh);
                                if (sh != null && !sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    // The same wrapping as in getShopDetail: the data JSON is
                                    // placed under a "data" key so that ShopListModel can parse
                                    // it.
                                    ShopListModel baseModel = gson.fromJson("{\"data\":" + sh + "}", ShopListModel.class);
                                    if (baseModel != null) {
                                        setView(baseModel);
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
     * Assumes getData() is non-null. The number of shops in the response chooses one of three
     * input modes for the shop name.
     */
    private void setView(ShopListModel baseModel) {
        role = baseModel.getData().getRole();
        url = baseModel.getData().getUrl();
        kfTel = baseModel.getData().getKfTel();
        canAddShop = baseModel.getData().getCanAddShop(); // 是否添加供应商，1：是
        //判断是否允许下单供应商，否则隐藏供应商下单层
        if (!TextUtils.isEmpty(canAddShop) && canAddShop.equals("1")) {
            layout_oppo_gys.setVisibility(View.VISIBLE);
        } else {
            layout_oppo_gys.setVisibility(View.GONE);
        }
        // Several shops: the name becomes a read-only picker with an arrow. Tapping it opens
        // ShopListActivity, and shopId is only set later by result code 100.
        if (baseModel.getData().getNewShopVos() != null && baseModel.getData().getNewShopVos().size() > 1) {
            shopList.addAll(baseModel.getData().getNewShopVos());
            final ShopModel model = new ShopModel();
            model.setList(baseModel.getData().getNewShopVos());
            ev_dp_value.setVisibility(View.GONE);
            tv_dp_value.setHint("未选择");
            right.setVisibility(View.VISIBLE);
            tv_dp_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The shop list travels as a Serializable ShopModel inside a bundle stored
                    // under the extra "bundle".
                    bundle.putSerializable("shopList", model);
                    Intent in = new Intent(MoreTypeContentDetailActivity.this, ShopListActivity.class);
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                }
            });
        } else if (baseModel.getData().getNewShopVos() != null && baseModel.getData().getNewShopVos().size() == 1) {
            if (!TextUtils.isEmpty(baseModel.getData().getNewShopVos().get(0).getShopName())) {
                tv_dp_value.setText(baseModel.getData().getNewShopVos().get(0).getShopName());
            }
            shopId = baseModel.getData().getNewShopVos().get(0).getShopId();
            getShopDetail(shopId);
            right.setVisibility(View.GONE);
            tv_dp_value.setVisibility(View.VISIBLE);
            ev_dp_value.setVisibility(View.GONE);
            tv_dp_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (("2".equals(role))) {
                        tv_dp_value.setVisibility(View.GONE);
                        ev_dp_value.setVisibility(View.VISIBLE);
                        ev_dp_value.setFocusable(true);
                    }
                }
            });
        } else {
            tv_dp_value.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            ev_dp_value.setVisibility(View.VISIBLE);
            ev_dp_value.setFocusable(true);
        }
        // For role "2" the ordering person defaults to the logged-in user's name and phone; a
        // later shop detail or shop choice can overwrite them with non-empty values.
        if (("2".equals(role))) {
            if (!TextUtils.isEmpty(baseModel.getData().getUserName())) {
                principal_name.setText(baseModel.getData().getUserName());
            }
            if (!TextUtils.isEmpty(baseModel.getData().getUserTel())) {
                principal_phone.setText(baseModel.getData().getUserTel());
            }
        }
        // The brand row becomes clickable only after the shop list has loaded, so it cannot be
        // opened before role is known.
        tv_pp_value.setOnClickListener(this);
    }

    //拨打客服电话对话框
    private void showKefuDialog(final String tel) {
        // Shows the phone number in a custom layout. The caller already ensures tel is non-empty,
        // and the check here leaves the title as it is otherwise.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.kefu_dialog_layout, null);
        builder.setView(view);
        TextView tv_tel = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_kefu_name);
        ImageView iv_call = (ImageView) view.findViewById(R.id.imv_call);
        tv_content.setText("(示例客服为您服务)");
        if (!TextUtils.isEmpty(tel)) {
            tv_tel.setText(tel);
        }
        final android.app.AlertDialog alertDialog = builder.create();
        // The no-argument ColorDrawable has color 0, which is fully transparent, so only the
        // inflated layout's own background is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                // The call starts only when CALL_PHONE is already granted. Otherwise the tap does
                // nothing, no permission is requested, and the dialog stays open.
                if (ActivityCompat.checkSelfPermission(MoreTypeContentDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                    alertDialog.dismiss();
                }
            }
        });

    }

    //判断维修类别信息是否完整
    private boolean checkBXData() {
        // Returns false at the first row missing a type, a description or picture ids, and true
        // for an empty list. Example: rows {type "A", desc "x", pics "1"} and {type "", ...} give
        // false.
        boolean b = true;
        for (BaoXiuBean bean : baoXiuBeanList) {
            if (TextUtils.isEmpty(bean.getRepair_type())
                    || TextUtils.isEmpty(bean.getDescription())
                    || TextUtils.isEmpty(bean.getPicIds())) {
                b = false;
                break;
            }
        }
        return b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // Submitting goes through whichFunc so that an expired key is renewed first;
                // without agreement only a toast is shown.
                if(isAgree){
                    whichFunc(3);
                }else {
                    ToastUtil.showToast("请同意并阅读<<示例下单须知>>");
                }
                break;
            // 跳转下单须知
            case R.id.tv_notice:
                Intent intent = new Intent(this, AdPicHomeJumpActivity.class);
                // Falls back to a fixed notice page when the shop list gave no URL, or has not
                // answered yet; the chosen URL is kept for later taps.
                if (TextUtils.isEmpty(url)) {
                    url = "http://resources.example/common/create_order_notice.html";
                }
                intent.putExtra("jumpUrl", url);
                intent.putExtra("jumpUrlContent", url);
                intent.putExtra("jumpTitle", "示例下单须知");
                startActivity(intent);
                break;
            case R.id.tv_pp_value:
                // role "2" may always search brands. Any other role needs shop, which is set only
                // by the shop picker result.
                if (("2".equals(role)) || shop != null) {
                    Intent intent1 = new Intent(this, SearchBrandNameActivity.class);
                    intent1.putExtra("role", role);
                    startActivityForResult(intent1, 0);
                } else {
                    ToastUtil.showToast("请选择店铺");
                }
                break;
            case R.id.layout_sm_time:
                JumpClass.pageResult(this, BaoXiuTimeActivity.class, 0, new Bundle());
                break;
            case R.id.layout_address:
                // Only role "2" may search for a site address; for other roles the address stays
                // as filled from the shop.
                if (("2".equals(role))) {
                    tv_address_value.setClickable(true);
                    startActivityForResult(new Intent(this, ConstructionSiteSearchActivity.class), 0);
                } else {
                    tv_address_value.setClickable(false);
                }
                break;
            case R.id.iv_isAgree:
                // Flips the agreement flag and the checkbox image together, so the two always
                // match.
                if(isAgree){
                    isAgree = false;
                    iv_isAgree.setImageResource(R.mipmap.icon_bzwx_unselect);
                }else{
                    isAgree = true;
                    iv_isAgree.setImageResource(R.mipmap.icon_bzwx_select);
                }

                break;
            case R.id.layout_oppo_gys: // 供应商
                // The supplier picker answers with result code 13.
                Intent intent2 = new Intent(this, OPPOSupplierListActivity.class);
                startActivityForResult(intent2, 0);

                break;

        }
    }

    private void showSuccessDialog(String text) {
        // Only the right-hand "确认" button acts. It posts two EventBus events, opens MainActivity
        // and finishes this screen; cancel and the left button do nothing.
        DialogUtils.showPicMessageDialog(this, text, new DialogUtils.MessageDialogListener() {
            @Override
            public void onCancel(DialogInterface dialog, boolean isbtn) {

            }

            @Override
            public void onClickLeft(View v) {

            }

            @Override
            public void onClickRight(View v) {
                EventCode eventCode = new EventCode(1);
                EventBus.getDefault().post(eventCode);
                EventBus.getDefault().post(new MessageEvent(Const.YFBOrderChoice));
                Intent intent = new Intent(MoreTypeContentDetailActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, "", "确认", true, R.mipmap.icon_create_order_success);

    }

    private void createNewBXBean() {
        // A new row starts with empty strings rather than nulls, so checkBXData treats it as
        // incomplete until a type, a description and pictures are filled in.
        BaoXiuBean bean = new BaoXiuBean();
        bean.setRepair_type("");
        bean.setRepair_name("");
        bean.setPicIds("");
        bean.setDescription("");
        bean.setPicModel(null);
        baoXiuBeanList.add(bean);
        baoXiuDetailsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, for example after pressing back, is ignored. Every launch from
        // this screen uses request code 0, so the result code is what identifies the answering
        // screen.
        if (data != null && requestCode == 0) {
            switch (resultCode) {
                // RESULT_OK comes from the address search. Latitude and longitude are overwritten
                // even when missing, while the address text and the area code only replace older
                // values when they are non-empty.
                case RESULT_OK: // 下单地址
                    String etAddress = data.getStringExtra("etAddress");
                    latitude = data.getStringExtra("lat");
                    longitude = data.getStringExtra("lng");
                    String adCode = data.getStringExtra("adCode");

                    if(!TextUtils.isEmpty(etAddress)){
                        workLocation = etAddress;
                        tv_address_value.setText(etAddress);
                        tv_address_value.setTextColor(0xff3d3d3d);
                    }
                    if(!TextUtils.isEmpty(adCode)){
                        workAreaId = adCode;
                    }
                    break;
                case 5: // 维修图片
                    PicModel picModel = (PicModel) data.getSerializableExtra("picModel");
                    // The row index comes back from the picture screen; its default of -1 is not
                    // checked in this branch.
                    int position = data.getIntExtra("position", -1);

                    if (picModel != null) {
                        if (picModel.getList() != null && picModel.getList().size() > 0) {
                            // Joins the file ids with commas and no trailing comma. For example,
                            // ids 11, 12 and 13 give "11,12,13". A missing or empty list leaves
                            // the row unchanged.
                            StringBuffer photoIds = new StringBuffer();
                            for (int i = 0; i < picModel.getList().size(); i++) {
                                if (i < picModel.getList().size() - 1) {
                                    photoIds.append(picModel.getList().get(i).getData().getFileId() + ",");
                                } else {
                                    photoIds.append(picModel.getList().get(i).getData().getFileId());
                                }
                            }
                            if (photoIds != null) {
                                baoXiuBeanList.get(position).setPicIds(photoIds.toString());
                            }
                            baoXiuBeanList.get(position).setPicModel(picModel);
                            baoXiuDetailsAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 6: // 维修类别
                    String code = data.getStringExtra("code");
                    String name = data.getStringExtra("name");
                    // -1 means no row was reported, and nothing is updated then; otherwise a
                    // non-empty code and name replace the row's type and name.
                    final int typePosition = data.getIntExtra("pos", -1);
                    if (typePosition != -1) {
                        if (!TextUtils.isEmpty(code)) {
                            baoXiuBeanList.get(typePosition).setRepair_type(code);
                        }
                        if (!TextUtils.isEmpty(name)) {
                            baoXiuBeanList.get(typePosition).setRepair_name(name);
                        }
                        baoXiuDetailsAdapter.notifyDataSetChanged();
                    }
                    break;
                case 9: // 施工时间
                    String date = data.getStringExtra("date");
                    String time = data.getStringExtra("time");
                    // workDate and dayCode are replaced even when null, which submit then rejects;
                    // only the date is shown on screen.
                    workDate = date;
                    dayCode = data.getStringExtra("timeCode");
                    tv_sm_time_value.setText(date);
                    tv_sm_time_value.setTextColor(0xff3d3d3d);
                    break;
                case 10: // 品牌名称
                    String brand = data.getStringExtra("brandName");
                    // An empty brand is ignored, so the earlier choice stays.
                    if (!TextUtils.isEmpty(brand)) {
                        brandName = brand;
                        tv_pp_value.setText(brandName);
                        tv_pp_value.setTextColor(0xff3d3d3d);
                    }
                    break;
                case 100: // 店铺
                    Bundle bundle = data.getBundleExtra("bundle");
                    // The picked shop is expected under "shop" inside the "bundle" extra. Each
                    // non-empty field replaces the matching form value, while empty fields keep
                    // what was there.
                    shop = (ShopVoBean) bundle.get("shop");
                    if (!TextUtils.isEmpty(shop.getShopId())) {
                        shopId = shop.getShopId();
                    }
                    if (!TextUtils.isEmpty(shop.getWorkAreaId())) {
                        workAreaId = shop.getWorkAreaId();
                    }
                    if (!TextUtils.isEmpty(shop.getShopAddress())) {
                        workLocation = shop.getShopAddress();
                    }
                    if (!TextUtils.isEmpty(shop.getShopName())) {
                        tv_dp_value.setText(shop.getShopName());
                    }
                    if (!TextUtils.isEmpty(shop.getLocalPrincipalName())) {
                        local_principal_name.setText(shop.getLocalPrincipalName());
                    }
                    if (!TextUtils.isEmpty(shop.getLocalPrincipalTel())) {
                        local_principal_phone.setText(shop.getLocalPrincipalTel());
                    }
                    if (!TextUtils.isEmpty(shop.getPrincipalName())) {
                        principal_name.setText(shop.getPrincipalName());
                    }
                    if (!TextUtils.isEmpty(shop.getPrincipalTel())) {
                        principal_phone.setText(shop.getPrincipalTel());
                    }
                    if (!TextUtils.isEmpty(shop.getShopAddress())) {
                        tv_address_value.setText(shop.getShopAddress());
                        tv_address_value.setTextColor(0xff3d3d3d);
                    }
                    // A shop that has both a brand code and a brand name fixes the brand: for
                    // roles other than "2" the brand row stops being clickable. Otherwise the
                    // listener is attached again so that the user can pick one.
                    if (!TextUtils.isEmpty(shop.getBrandCode()) && !TextUtils.isEmpty(shop.getBrandName())) {
                        brandName = shop.getBrandName();
                        tv_pp_value.setText(brandName);
                        tv_pp_value.setTextColor(0xff3d3d3d);
                        if (!"2".equals(role)) {
                            tv_pp_value.setOnClickListener(null);
                        }
                    } else {
                        tv_pp_value.setOnClickListener(this);
                    }
                    break;
                case 13: // 供应商
                    // The supplier code is stored even when null, but the shown name changes only
                    // for a non-empty name.
                    supplierCode = data.getStringExtra("code");
                    String supplierName = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(supplierName)) {
                        tv_oppo_gys_value.setText(supplierName);
                        tv_oppo_gys_value.setTextColor(0xff3d3d3d);
                    }
                    break;
            }
        }
    }
}
