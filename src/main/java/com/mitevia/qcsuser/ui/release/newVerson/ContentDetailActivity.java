/*
 * Builds and submits a repair order form, either as a new order or, when the launching intent
 * carries an existing order id, as a supplier assignment for that order. On creation it requests
 * the user's shop list and then either a fresh order id or the existing order's data. Calls routed
 * through whichFunc may first wait for a request key to be reloaded. Form values come from server
 * responses and from child screens, which all start with request code 0 and are told apart in
 * onActivityResult by their result code. submit checks the collected fields in a fixed order and
 * posts them to the new-order or the assign-supplier endpoint; either path ends by posting refresh
 * events, opening MainActivity and finishing.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.EventCode;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.AliYunResultModel;
import com.mitevia.qcsuser.model.SingleStringM;
import com.mitevia.qcsuser.model.StringModel;
import com.mitevia.qcsuser.model.SupplierOrderModel;
import com.mitevia.qcsuser.model.ThtGosn;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.construction.ConstructionSiteSearchActivity;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.ui.home.AdPicHomeJumpActivity;
import com.mitevia.qcsuser.ui.release.bzwx.BaoXiuTimeActivity;
import com.mitevia.qcsuser.ui.release.bzwx.ShopListActivity;
import com.mitevia.qcsuser.ui.release.model.BaoXiuConentModel;
import com.mitevia.qcsuser.ui.release.model.OrderResponseLevelDto;
import com.mitevia.qcsuser.ui.release.model.ResponseLevelModel;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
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

@ContentView(R.layout.activity_content_detail)
public class ContentDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the state of isAgree; the iv_isAgree click case swaps its image between the selected
     * and unselected icons.
     */
    @ViewInject(R.id.iv_isAgree)
    ImageView iv_isAgree;
    @ViewInject(R.id.tv_pp_value)
    private TextView tv_pp_value;
    @ViewInject(R.id.tv_bxContent)
    private TextView tv_bxContent;
    @ViewInject(R.id.tv_dp_value)
    private TextView tv_dp_value;
    @ViewInject(R.id.tv_oppo_gys_value)
    TextView tv_oppo_gys_value;
    @ViewInject(R.id.right)
    ImageView right;
    @ViewInject(R.id.layout_bxContent)
    private LinearLayout layout_bxContent;
    @ViewInject(R.id.layout_oppo_gys)
    RelativeLayout layout_oppo_gys;
    @ViewInject(R.id.tv_gys_value)
    private TextView tv_gys_value;
    @ViewInject(R.id.layout_gys)
    RelativeLayout layout_gys;
    @ViewInject(R.id.tv_sm_time_value)
    private TextView tv_sm_time_value;
    @ViewInject(R.id.tv_address_value)
    private TextView tv_address_value;
    @ViewInject(R.id.tv_tv_baoxiu_pic_value)
    private TextView tv_tv_baoxiu_pic_value;
    /**
     * Editable shop-name field used when the shop can't be taken from the list. setView keeps
     * either this field or tv_dp_value visible, and submit reads the name from whichever one is
     * visible.
     */
    @ViewInject(R.id.et_dp_value)
    private EditText ev_dp_value;
    @ViewInject(R.id.principal_name)
    private EditText principal_name;
    @ViewInject(R.id.local_principal_name)
    private EditText local_principal_name;
    @ViewInject(R.id.local_principal_phone)
    private EditText local_principal_phone;
    /**
     * Optional field: its trimmed text is sent as repairsCode only when it is non-empty, and
     * submit never rejects the form because of it.
     */
    @ViewInject(R.id.tv_bxdh_value)
    private EditText tv_bxdh_value;
    @ViewInject(R.id.layout_fwxy_time)
    RelativeLayout layoutFwxyTime;
    @ViewInject(R.id.tv_fwxy_time_value)
    TextView tvFwxyTimeValue;
    @ViewInject(R.id.tv_fwxy_tip)
    TextView tvFwxyTip;
    /**
     * Set from the "customerId" extra of result code 11 and sent as customerId. On the assignment
     * path it is required unless buttonId is "buttonJXZPGYSS080".
     */
    private String supplierId;
    /**
     * Set from the "code" extra of result code 13. It is required and sent as supplierCode only
     * when canAddShop is "1".
     */
    private String supplierCode;
    private List<ShopVoBean> shopList = new ArrayList<>();
    private String shopId;
    /**
     * Order id sent with the submission and passed to the photo screen. It is filled by getOrderId
     * for new orders, or copied from gysorderId in onCreate for assignments.
     */
    private String orderId;
    /**
     * Role string from the shop list response. The value "2" enables manual shop-name entry, the
     * address picker and the brand picker without a chosen shop, and it also turns off the
     * supplier lookup in setShopData.
     */
    private String role;
    /**
     * Flag from the shop list response. Only the exact value "1" shows the cooperating-shop
     * supplier row and makes supplierCode mandatory in submit.
     */
    private String canAddShop;
    private String url;
    private String kfTel;
    private String workDate;
    private String latitude;
    private String longitude;
    /**
     * workDate and dayCode are set together by the time picker (result 9) or by setViewData;
     * submit rejects the form if either one is empty.
     */
    private String dayCode;
    private String brandName;
    /**
     * Type of the chosen response level. It is required in submit and is passed to the time
     * picker, so a time can only be picked after a level has been chosen.
     */
    private String responseLevel;
    /**
     * Comma-joined upload file ids, for example "7,8". It stays null until the first photo result
     * or setViewData, and submit treats null and empty alike as no photos.
     */
    private StringBuffer photoIds;
    /**
     * Last photo set, passed back to BaoXiuPicActivity so that earlier uploads show up again when
     * the screen is reopened.
     */
    private PicModel picModel;
    /**
     * Selected shop details, filled by getShopDetail or by result code 100. While it is null,
     * non-"2" roles can't open the brand picker.
     */
    private ShopVoBean shop;
    private String workLocation;
    /**
     * A non-empty value switches the whole screen into assignment mode: a different data load in
     * onCreate and a different endpoint in submit.
     */
    private String gysorderId;
    private String subitemName;
    private String brandCode;
    private String subitemCode;
    /**
     * Button id from the intent, used on the assignment path. The value "buttonJXZPGYSS080" skips
     * the supplier requirement and hides the supplier row.
     */
    private String buttonId;
    private String workAreaId;
    /**
     * Repair content entries, replaced as a whole by result code 14. They are sent as a JSON
     * array, and submit requires at least one entry.
     */
    ArrayList<BaoXiuConentModel> BaoXiuConentlist = new ArrayList<>();
    /**
     * Levels behind the selection dialog. Dialog positions index this list directly, so its order
     * must match the order of the dialog items.
     */
    private List<OrderResponseLevelDto> responseLevels=new ArrayList<>();
    /**
     * Agreement checkbox state. It starts as true, so the submit button works until the user
     * unticks the box.
     */
    private boolean isAgree = true;

    /**
     * A shared title-bar text view, used on this screen as the contact-customer-service button.
     */
    @ViewInject(R.id.tv_coupon_common)
    private TextView call_kefu;
    @ViewInject(R.id.principal_phone)
    private EditText principal_phone;

    /**
     * Reads the intent extras before any request, because both the title and the choice of mode
     * depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subitemCode = getIntent().getStringExtra("subitemCode");
        subitemName = getIntent().getStringExtra("subitemName");
        gysorderId = getIntent().getStringExtra("gysorderId");
        buttonId = getIntent().getStringExtra("buttonId");
        setAppTitle(subitemName);
        initView();
        initHttpKey();
        // The shop list is loaded in both modes; only the second request depends on whether an
        // existing order id was passed in.
        whichFunc(1);
        if (gysorderId != null && !gysorderId.equals("")) {
            // Reuses the existing order id so that submit and the photo screen refer to the order
            // being assigned.
            orderId = gysorderId;
            jfAssignSupplierOrderDataPrepare();
            setAppTitle("指派供应商");
        } else {
            // New orders need a server-issued id before submission; without it, orderId stays
            // null.
            whichFunc(2);
        }
    }

    /**
     * The service-line click does nothing until setView has stored kfTel from the shop list
     * response.
     */
    private void initView() {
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
        layout_oppo_gys.setOnClickListener(this);
        layout_bxContent.setOnClickListener(this);
    }

    /**
     * When a key reload reports success, its request code is fed back into whichFunc, so the codes
     * 1 to 3 handled there must stay in step with the callers that pass them.
     */
    private void initHttpKey() {
        keyListener = new OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int request_result) {
                if (keysuccess) {
                    whichFunc(request_result);
                }

            }

            @Override
            public void userBack() {

            }
        };

    }

    /**
     * Dispatches 1 to getShopList, 2 to getOrderId and 3 to submit. If the request key needs
     * reloading, the call is handed to getAvailableKey together with the same code, and nothing
     * runs here; any other code is ignored.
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
     * Validates the fields in a fixed order, showing a toast for the first missing value and
     * returning. Only when every check passes does it post, to assignSupplier if gysorderId is set
     * and otherwise to submitNewOrder.
     */
    private void submit() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", orderId);
        parameter.put("orderType", subitemCode);
        // The name comes from the read-only label when it is visible, else from the edit field; if
        // neither is visible the name stays empty and the form is rejected.
        String name="";
        if(tv_dp_value.getVisibility()==View.VISIBLE){
            name=tv_dp_value.getText().toString().trim();
        }else if (ev_dp_value.getVisibility()==View.VISIBLE){
            name=ev_dp_value.getText().toString().trim();
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入店铺名");
            return;
        }
        parameter.put("storeName",name );
        if (TextUtils.isEmpty(brandName)) {
            ToastUtil.showToast("请输入品牌名称");
            return;
        }
        parameter.put("brandName", brandName);
        if (TextUtils.isEmpty(responseLevel)) {
            ToastUtil.showToast("请选择服务响应时间");
            return;
        }
        parameter.put("responseLevel", responseLevel);
        if (TextUtils.isEmpty(workDate)||TextUtils.isEmpty(dayCode)) {
            ToastUtil.showToast("请选择施工时间");
            return;
        }
        parameter.put("workDate", workDate);
        parameter.put("dayCode", dayCode);
        if (TextUtils.isEmpty(workAreaId) || TextUtils.isEmpty(workLocation)) {
            ToastUtil.showToast("请选择施工详细地址");
            return;
        }

        parameter.put("workLocation", workLocation);
        parameter.put("workAreaId", workAreaId);
        // An empty list is rejected just below, so a bare "[]" never reaches the server.
        String newDescriptionJsonStr = ThtGosn.genGson().toJson(BaoXiuConentlist);
        Logger.i("BaoXiuConentlist",newDescriptionJsonStr);
        if (BaoXiuConentlist.size() < 1) {
            ToastUtil.showToast("请填写报修内容");
            return;
        }
        parameter.put("newDescriptionJsonStr", newDescriptionJsonStr);
        // A null buffer (no photos picked yet) and an emptied one (the picker returned none) are
        // both rejected here.
        if (photoIds == null || TextUtils.isEmpty(photoIds.toString())) {
            ToastUtil.showToast("请上传报修图片");
            return;
        }
        parameter.put("photoIds", photoIds.toString());
        if (TextUtils.isEmpty(principal_name.getText())) {
            ToastUtil.showToast("请输入下单人姓名");
            return;
        }
        parameter.put("principal_name", principal_name.getText().toString());
        if (TextUtils.isEmpty(principal_phone.getText())) {
            ToastUtil.showToast("请输入下单人电话");
            return;
        }
        // Only the length is checked: "12345" is rejected and "123456" passes, whatever characters
        // it holds.
        if (principal_phone.getText().toString().length()<6) {
            ToastUtil.showToast("请输入格式正确的下单人电话");
            return;
        }
        parameter.put("principal_phone", principal_phone.getText().toString());
        if (TextUtils.isEmpty(local_principal_name.getText())) {
            ToastUtil.showToast("请输入现场负责人姓名");
            return;
        }
        parameter.put("local_principal_name", local_principal_name.getText().toString());
        if (TextUtils.isEmpty(local_principal_phone.getText())) {
            ToastUtil.showToast("请输入下单人电话");
            return;
        }
        if (local_principal_phone.getText().toString().length()<6) {
            ToastUtil.showToast("请输入格式正确的下单人电话");
            return;
        }
        parameter.put("local_principal_phone", local_principal_phone.getText().toString());
        if (!TextUtils.isEmpty(tv_bxdh_value.getText())) {
            parameter.put("repairsCode", tv_bxdh_value.getText().toString().trim());
        }
        // Shop id, coordinates and customer id are added without checks and can still be null at
        // this point, for example when the address came from shop data, which never sets the
        // coordinates.
        parameter.put("shopId", shopId);
        parameter.put("longitude", longitude);
        parameter.put("latitude", latitude);
        parameter.put("customerId", supplierId);
        LogUtil.i(parameter.toString());
        //有gysorderId时走指派供应商逻辑
        if (gysorderId != null && !gysorderId.equals("")) {
            // The empty branch is intended: this button needs no supplier, which matches
            // jfSupplierServiceStoreInfo hiding the supplier row for it.
            if (buttonId.equals("buttonJXZPGYSS080")) {

            } else if (TextUtils.isEmpty(supplierId)) {
                ToastUtil.showToast("请选择供应商");
                return;
            }
            parameter.put("customerId", supplierId);
            parameter.put("buttonId", buttonId);
            parameter.put("workStartTime", workDate);


            // The assignment request repeats the same values under camelCase keys (fileIds,
            // principalName and so on), so both key sets are sent together.
            parameter.put("fileIds", photoIds.toString());
            parameter.put("principalName", principal_name.getText().toString());
            parameter.put("principalPhone", principal_phone.getText().toString());
            parameter.put("localPrincipalName", local_principal_name.getText().toString());
            parameter.put("localPrincipalPhone", local_principal_phone.getText().toString());

            LogUtil.i(parameter.toString());
            assignSupplier(parameter);
            //普通走下单逻辑
        } else {
            //是被授权合作的店铺，要选择供应商
            if (!TextUtils.isEmpty(canAddShop) && canAddShop.equals("1")) {
                if (TextUtils.isEmpty(supplierCode)) {
                    ToastUtil.showToast("请选择供应商");
                    return;
                }
                parameter.put("supplierCode", supplierCode);

            }
            submitNewOrder(parameter);
        }


    }

    /**
     * 下单，合作店铺会带上所选供应商
     *
     * @param parameter
     */
    private void submitNewOrder(HashMap<String, String> parameter) {
        // Same request pattern as the other calls: prepare the headers, encode the map into a
        // chunked body sent as text/json, attach the client headers, then post. An exception while
        // building or posting is only printed, and the user sees nothing.
        RequesterUtil.getInstance().getHead();

        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/orderRelease/submitNewOrder.do", entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage mer = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(mer)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(mer));
                    } else {
                        // The response data is turned back into JSON text and shown as is in the
                        // success dialog.
                        Object obj = mer.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        LogUtil.i(sh);
                        showSuccessDialog(sh);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showToast("网络异常，下单失败");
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
     * Only the right button acts; cancelling or pressing the left button leaves the user on the
     * filled form.
     */
    private void showSuccessDialog(String content) {
        DialogUtils.showPicMessageDialog(this, content, new DialogUtils.MessageDialogListener() {
            @Override
            public void onCancel(DialogInterface dialog, boolean b) {

            }

            @Override
            public void onClickLeft(View view) {

            }

            @Override
            public void onClickRight(View v) {
                //发布成功，发送刷新事件并回到主页面
                EventCode eventCode = new EventCode(1);
                // The refresh events are posted before MainActivity starts, so their listeners can
                // update before the form closes.
                EventBus.getDefault().post(eventCode);
                EventBus.getDefault().post(new MessageEvent(Const.YFBOrderChoice));
                Intent intent = new Intent(ContentDetailActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, "", "确认", true, R.mipmap.icon_create_order_success);
    }

    /**
     * Sends an empty parameter map. A network failure is silent and leaves orderId unset.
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
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage mer = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(mer)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(mer));
                            } else {
                                Object obj = mer.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                Log.i("sh+++", sh);
                                // Gson turns a null data object into the text "null", so that text
                                // is treated as no data.
                                if (sh != null&&!sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    // The data is wrapped so it can be parsed into the model's
                                    // data field: an id abc is serialized as "abc" and wrapped as
                                    // {"data":"abc"}, which gives getData() = abc.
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
     * Its response drives setView, which decides how the shop name is entered and whether the
     * supplier rows and the service contact are available.
     */
    private void getShopList() {
        HashMap<String, String> parameter = new HashMap<>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/orderRelease/shopList.do", entity, "text/json",
                    new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage mer = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(mer)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(mer));
                            } else {
                                Object obj = mer.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                if (sh != null&&!sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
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
     * Stores role, notice url, service phone and canAddShop, then picks the shop-name mode from
     * the number of shops returned: more than one opens the list picker, exactly one is filled in
     * directly, and none or a null list leaves only the edit field.
     */
    private void setView(ShopListModel baseModel) {
        role = baseModel.getData().getRole();
        url = baseModel.getData().getUrl();
        kfTel = baseModel.getData().getKfTel();
        canAddShop = baseModel.getData().getCanAddShop();
        //合作店铺下单展示供应商选择模块
        if (!TextUtils.isEmpty(canAddShop) && canAddShop.equals("1")) {
            layout_oppo_gys.setVisibility(View.VISIBLE);
        } else {
            layout_oppo_gys.setVisibility(View.GONE);
        }
        if (baseModel.getData().getNewShopVos() != null && baseModel.getData().getNewShopVos().size() > 1) {
            // With several shops, the name is chosen in ShopListActivity; its result arrives as
            // code 100 and fills shop through setShopData.
            shopList.addAll(baseModel.getData().getNewShopVos());
            ShopModel model = new ShopModel();
            model.setList(baseModel.getData().getNewShopVos());
            ev_dp_value.setVisibility(View.GONE);
            tv_dp_value.setHint("未选择");
            right.setVisibility(View.VISIBLE);
            tv_dp_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(ContentDetailActivity.this, ShopListActivity.class);
                    startActivityForResult(in, 0);
                }
            });


        } else if (baseModel.getData().getNewShopVos() != null && baseModel.getData().getNewShopVos().size() == 1) {

            if (!TextUtils.isEmpty(baseModel.getData().getNewShopVos().get(0).getShopName())) {
                tv_dp_value.setText(baseModel.getData().getNewShopVos().get(0).getShopName());
            }
            // A single shop is selected automatically, and its details are fetched to fill brand,
            // address and contacts.
            shopId = baseModel.getData().getNewShopVos().get(0).getShopId();
            getShopDetail(shopId);
            right.setVisibility(View.GONE);
            tv_dp_value.setVisibility(View.VISIBLE);
            ev_dp_value.setVisibility(View.GONE);

            tv_dp_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Role "2" may replace the preset name by typing, while other roles reopen the
                    // shop list picker.
                    if ("2".equals(role)) {
                        tv_dp_value.setVisibility(View.GONE);
                        ev_dp_value.setVisibility(View.VISIBLE);
                        ev_dp_value.setFocusable(true);
                    } else {
                        Intent in = new Intent(ContentDetailActivity.this, ShopListActivity.class);
                        startActivityForResult(in, 0);
                    }
                }
            });

        } else {
            // With no shops returned, the typed name is the only source, so submit reads
            // ev_dp_value.
            tv_dp_value.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            ev_dp_value.setVisibility(View.VISIBLE);
            ev_dp_value.setFocusable(true);
        }
        // Role "2" gets the order contact prefilled from the user's own name and phone; these can
        // later be overwritten by shop data.
        if ("2".equals(role)) {
            if (!TextUtils.isEmpty(baseModel.getData().getUserName())) {
                principal_name.setText(baseModel.getData().getUserName());
            }
            if (!TextUtils.isEmpty(baseModel.getData().getUserTel())) {
                principal_phone.setText(baseModel.getData().getUserTel());
            }
        }
        // setShopData may later remove this listener when the shop already has a brand.
        tv_pp_value.setOnClickListener(this);

    }

    /**
     * A failed or empty response leaves shop unchanged, so the brand picker stays locked for
     * non-"2" roles.
     */
    private void getShopDetail(String shopId) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("shopId", shopId);

        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/orderRelease/getShopDetail.do", entity, "text/json",
                    new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage mer = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(mer)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(mer));
                            } else {
                                Object obj = mer.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                Logger.i("shop+++++", sh);
                                if (sh != null&&!sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    ShopDetailModel baseModel = gson.fromJson("{\"data\":" + sh + "}", ShopDetailModel.class);
                                    // baseModel itself is not null-checked here, only its data,
                                    // before it replaces shop and fills the form.
                                    if (baseModel.getData() != null) {
                                        shop = baseModel.getData();
                                        setShopData();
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
     * 联系客服
     */
    private void showKefuDialog(String tel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.kefu_dialog_layout, null);
        builder.setView(view);
        TextView tv_tel = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_kefu_name);
        ImageView iv_call = (ImageView) view.findViewById(R.id.imv_call);
        tv_content.setText("(快修客服为您服务)");
        if (!TextUtils.isEmpty(tel)) {
            tv_tel.setText(tel);
        }
        final AlertDialog alertDialog = builder.create();
        // A default ColorDrawable is transparent, so only the inflated layout's own background
        // shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCanceledOnTouchOutside(true);//点击外部可关闭
        alertDialog.show();
        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + tel));
                // 开启系统拨号器
                if (ActivityCompat.checkSelfPermission(ContentDetailActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                ContentDetailActivity.this.startActivity(intent);
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // Submission goes through whichFunc with code 3 so that an outdated key is
                // reloaded first; unticking the agreement only shows a toast.
                if (isAgree) {
                    whichFunc(3);
                } else {
                    ToastUtil.showToast("请同意并阅读<<快修下单须知>>");
                }

                break;
            case R.id.tv_notice:
                Intent intent = new Intent(this, AdPicHomeJumpActivity.class);
                // Falls back to a fixed notice page when the shop list gave no url; the fallback
                // is also stored in url for later taps.
                if (TextUtils.isEmpty(url)) {
                    url = "http://static.example/common/create_order_notice.html";
                }
                intent.putExtra("jumpUrl", url);
                intent.putExtra("jumpUrlContent", url);
                intent.putExtra("jumpTitle", "快修下单须知");
                startActivity(intent);
                break;
            case R.id.layout_baoxiu_pic:
                Intent intent1 = new Intent(this, BaoXiuPicActivity.class);
                intent1.putExtra("orderId", orderId);
                // Passes the current photo set so that earlier uploads show up again; the picker
                // replies with result code 5.
                intent1.putExtra("picModel", picModel);
                startActivityForResult(intent1, 0);
                break;
            case R.id.tv_pp_value:
                // Brand selection needs role "2" or an already chosen shop; the picker replies
                // with result code 10.
                if ("2".equals(role) || shop != null) {
                    Intent intent2 = new Intent(this, SearchBrandNameActivity.class);
                    intent2.putExtra("role", role);
                    startActivityForResult(intent2, 0);
                } else {
                    ToastUtil.showToast("请选择店铺");
                }
                break;
            case R.id.layout_sm_time:
                // The time picker is given responseLevel, so it refuses to open until a level has
                // been chosen.
                if (TextUtils.isEmpty(responseLevel)) {
                    ToastUtil.showToast("请先选择服务响应时间");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("responseLevel", responseLevel);
                    JumpClass.pageResult(this, BaoXiuTimeActivity.class, 0, bundle);
                }


                break;

            case R.id.layout_address:
                // Only role "2" can pick a site address; for other roles the address comes from
                // shop data.
                if ("2".equals(role)) {
                    startActivityForResult(new Intent(this, ConstructionSiteSearchActivity.class), 0);

                }
                break;
            case R.id.iv_isAgree:
                if (isAgree) {
                    isAgree = false;
                    iv_isAgree.setImageResource(R.mipmap.icon_bzwx_unselect);
                } else {
                    isAgree = true;
                    iv_isAgree.setImageResource(R.mipmap.icon_bzwx_select);

                }
                break;
            case R.id.layout_fwxy_time:
                // The level list is fetched again on each tap, and the dialog opens only once the
                // response has arrived.
                getResponseLevelData();
                break;
            case R.id.layout_bxContent:
                Intent intent5 = new Intent(this, AddBaoXiuContentActivity.class);
                Logger.i("BaoXiuConentlist++",BaoXiuConentlist.size()+"");
                // Sends the current entries so the editor starts from them; it replies with result
                // code 14 and the complete new list.
                intent5.putParcelableArrayListExtra("list", BaoXiuConentlist);
                startActivityForResult(intent5, 0);
                break;
            case R.id.layout_oppo_gys:
                Intent intent3 = new Intent(this, OPPOSupplierListActivity.class);
                startActivityForResult(intent3, 0);
                break;
            case R.id.layout_gys:
                Intent intent4 = new Intent(this, GysActivity.class);
                intent4.putExtra("shopId", shopId);
                startActivityForResult(intent4, 0);
                break;

        }
    }

    /**
     * The stored levels are replaced only when the response holds at least one entry, so an empty
     * answer keeps the old list and shows no dialog.
     */
    private void getResponseLevelData() {
        HashMap<String, String> parameter = new HashMap<>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/orderRelease/getResponseLevel.do", entity, "text/json",
                    new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage mer = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(mer)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(mer));
                            } else {
                                Object obj = mer.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                Log.i("sh+++", sh);
                                if (sh != null&&!sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    ResponseLevelModel baseModel = gson.fromJson("{\"data\":" + sh + "}", ResponseLevelModel.class);
                                    if (baseModel != null) {
                                        List<OrderResponseLevelDto> list = baseModel.getData();
                                        if (list != null && list.size() > 0) {
                                            responseLevels.clear();
                                            responseLevels.addAll(list);
                                            showResponseLevelSelectDialog();
                                        }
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
     * Item labels are built from getLevelTime in list order, so the clicked position maps straight
     * back to responseLevels.
     */
    private void showResponseLevelSelectDialog() {
        //服务响应时间选择框
        int len = responseLevels.size();
        final String[] stringItems = new String[len];
        for (int i = 0; i < responseLevels.size(); i++) {
            stringItems[i] = responseLevels.get(i).getLevelTime();
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), stringItems, null);
        dialog.title("").titleTextSize_SP(17).isTitleShow(false)
                .titleTextColor(getResources().getColor(R.color.SeconedGray))
                .itemTextColor(getResources().getColor(R.color.FirstGray))
                .cancelText(getResources().getColor(R.color.FirstGray)).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a level shows its time and its remarks, and stores its type as
                // responseLevel for the time picker and for submit.
                OrderResponseLevelDto nameBean = responseLevels.get(position);
                tvFwxyTimeValue.setText(nameBean.getLevelTime());
                responseLevel = nameBean.getType();
                tvFwxyTip.setText(nameBean.getRemarks());
                tvFwxyTip.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });

    }

    /**
     * All child screens start with request code 0, so the result code alone tells which screen
     * answered. Results without data are ignored, so a screen closed without returning data
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 0) {
            switch (resultCode) {
                // Time picker result: the date is kept as workDate, the label shows date and time
                // joined without a separator, and the timeCode extra becomes dayCode.
                case 9:

                    String date = data.getStringExtra("date");
                    String time = data.getStringExtra("time");
                    workDate = date;
                    dayCode = data.getStringExtra("timeCode");
                    tv_sm_time_value.setText(date + time);
                    tv_sm_time_value.setTextColor(0xFF3D3D3D);

                    break;
                case 10:
                    String brand = data.getStringExtra("brandName");
                    if (!TextUtils.isEmpty(brand)) {
                        brandName = brand;
                        tv_pp_value.setText(brandName);
                        tv_pp_value.setTextColor(0xFF3D3D3D);
                    }
                    break;
                case 5:
                    // The photo ids are rebuilt from scratch: the buffer and the label are cleared
                    // first, so an empty returned set leaves no ids and the "未上传" label.
                    picModel = (PicModel) data.getSerializableExtra("picModel");
                    if(photoIds!=null){
                        photoIds.setLength(0);
                        tv_tv_baoxiu_pic_value.setText("未上传");

                    }
                    if (picModel != null && picModel.getList() != null && picModel.getList().size() > 0) {
                        if(photoIds==null){
                            photoIds=new StringBuffer();
                        }
                        tv_tv_baoxiu_pic_value.setText("已上传" + picModel.getList().size() + "张");
                        tv_tv_baoxiu_pic_value.setTextColor(0xFF3D3D3D);
                        // Every id except the last is followed by a comma: ids 7, 8 and 9 give
                        // "7,8,9".
                        for (int i = 0; i < picModel.getList().size(); i++) {
                            if (i < picModel.getList().size() - 1) {
                                photoIds.append(picModel.getList().get(i).getData().getFileId() + ",");
                            } else {
                                photoIds.append(picModel.getList().get(i).getData().getFileId());
                            }
                        }
                    }

                    break;
                // The address picker is told apart only by using the platform's standard OK code.
                case RESULT_OK:
                    String etAddress = data.getStringExtra("etAddress");
                    // Coordinates are overwritten even when the extras are missing, while
                    // workLocation and workAreaId change only when the returned values are
                    // non-empty.
                    latitude = data.getStringExtra("lat");
                    longitude = data.getStringExtra("lng");

                    String adCode = data.getStringExtra("adCode");
                    Logger.d("adCOde", adCode);
                    if (!TextUtils.isEmpty(etAddress)) {
                        workLocation = etAddress;
                        tv_address_value.setText(etAddress);
                        tv_address_value.setTextColor(0xFF3D3D3D);
                    }
                    if (!TextUtils.isEmpty(adCode)) {

                        workAreaId = adCode;
                    }
                    break;
                case 11:
                    // supplierId is overwritten by whatever extra comes back, even null, while the
                    // label changes only when a name is present.
                    supplierId = data.getStringExtra("customerId");
                    String supplierName = data.getStringExtra("customerName");
                    if (!TextUtils.isEmpty(supplierName)) {
                        tv_gys_value.setText(supplierName);
                        tv_gys_value.setTextColor(0xFF3D3D3D);
                    }
                    break;
                case 13:
                    // The code for the cooperating-shop supplier, needed by submit when canAddShop
                    // is "1".
                    supplierCode = data.getStringExtra("code");
                    String name = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(name)) {
                        tv_oppo_gys_value.setText(name);
                        tv_oppo_gys_value.setTextColor(0xFF3D3D3D);
                    }
                    break;
                case 14:
                    // count drives only the label. The stored list is always replaced by the
                    // returned list, so zero returned entries leave BaoXiuConentlist empty.
                    int count = data.getIntExtra("count", 0);
                    if(count>=1){
                        tv_bxContent.setText("共" + count + "条");
                    }else{
                        tv_bxContent.setText("");
                    }
                    List<BaoXiuConentModel> list = data.getParcelableArrayListExtra("models");
                    BaoXiuConentlist.clear();
                    if (list != null && list.size() > 0) {
                        BaoXiuConentlist.addAll(list);
                    }
                    break;
                case 100:
                    // The chosen shop comes inside a "bundle" extra and replaces shop before the
                    // form is refilled.
                    Bundle bundle = data.getBundleExtra("bundle");
                    shop = (ShopVoBean) bundle.get("shop");
                    setShopData();
                    break;
            }
        }
    }

    /**
     * Needs shop to be non-null. Each value is copied only when it is non-empty, so fields the
     * shop leaves blank keep what the user entered.
     */
    private void setShopData() {
        if (!TextUtils.isEmpty(shop.getShopId())) {
            shopId = shop.getShopId();
        }
        if (!TextUtils.isEmpty(shop.getWorkAreaId())) {
            workAreaId = shop.getWorkAreaId();
        }
        if (!TextUtils.isEmpty(shop.getShopAddress())) {
            workLocation = shop.getShopAddress();
        }
        // A brand name and a brand code together lock the brand for non-"2" roles by removing the
        // click listener; otherwise the brand picker is enabled again.
        if (!TextUtils.isEmpty(shop.getBrandCode()) && !TextUtils.isEmpty(shop.getBrandName())) {
            brandName = shop.getBrandName();
            tv_pp_value.setText(brandName);
            tv_pp_value.setTextColor(0xFF3D3D3D);
            if (!"2".equals(role)) {
                tv_pp_value.setOnClickListener(null);
            }
        } else {
            tv_pp_value.setOnClickListener(this);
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
            tv_address_value.setTextColor(0xFF3D3D3D);
        }
        // Non-"2" roles ask the server whether this shop has suppliers, which shows or hides the
        // supplier row.
        if (!"2".equals(role)) {
            jfSupplierServiceStoreInfo(shop.getShopId());
        }

    }

    /**
     * Loads the existing order for assignment mode; data that is "null" or "{}" is skipped and
     * leaves the form empty.
     */
    private void jfAssignSupplierOrderDataPrepare() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", gysorderId);
        RequesterUtil.getInstance().getHead();

        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customerOrder/jfAssignSupplierOrderDataPrepare.do", entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage mer = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(mer)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(mer));
                    } else {
                        SupplierOrderModel infoBean = new SupplierOrderModel();
                        Object obj = mer.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("obj++++", sh);
                        if (sh != null &&!sh.equalsIgnoreCase("null")&&!sh.equalsIgnoreCase("{}")) {
                            Gson gson = new Gson();
                            SupplierOrderModel baseModel = gson.fromJson("{\"data\":" + sh + "}", SupplierOrderModel.class);
                            setViewData(baseModel);
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("obj++++", "请求失败");
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the order's brand, shop, time, address, contacts and photos into both the views and
     * the fields that submit checks, so an unchanged form can be submitted directly.
     */
    private void setViewData(SupplierOrderModel model) {
        //根据店铺判断是否显示供应商选择
        jfSupplierServiceStoreInfo(model.getData().getShopId());
        tv_pp_value.setText(model.getData().getBrandName());
        tv_dp_value.setText(model.getData().getShopName());
        tv_sm_time_value.setText(model.getData().getWorkStartTime());
        tv_address_value.setText(model.getData().getWorkAddress());
        tv_tv_baoxiu_pic_value.setText("已上传" + model.getData().getBaoxiuFiles().size() + "张");
        principal_name.setText(model.getData().getPrincipalName());
        principal_phone.setText(model.getData().getPrincipalPhone());
        local_principal_name.setText(model.getData().getLocalPrincipalName());
        local_principal_phone.setText(model.getData().getLocalPrincipalPhone());

        brandName = model.getData().getBrandName();
        shopId = model.getData().getShopId();
        workDate = model.getData().getWorkStartTime();
        workLocation = model.getData().getWorkAddress();
        brandCode = brandCode;
        dayCode = model.getData().getDayCode();
        workAreaId = model.getData().getAreaCode();
        List<AliYunResultModel> list = new ArrayList<>();
        if(photoIds==null){
            photoIds=new StringBuffer();
        }
        // A comma is added only when the buffer already holds text: file ids 7 and 8 give "7,8".
        for (int i = 0; i < model.getData().getBaoxiuFiles().size(); i++) {
            if (photoIds.length() > 0) {
                photoIds.append("," + model.getData().getBaoxiuFiles().get(i).getFileId().toString());
            } else {
                photoIds.append(model.getData().getBaoxiuFiles().get(i).getFileId().toString());
            }
            AliYunResultModel alModel = new AliYunResultModel();
            AliYunResultModel.DataBean data = new AliYunResultModel.DataBean();
            data.setFileId(model.getData().getBaoxiuFiles().get(i).getFileId());
            data.setFileType(model.getData().getBaoxiuFiles().get(i).getFileType());
            data.setOriginFileUrl(model.getData().getBaoxiuFiles().get(i).getOriginFileUrl());
            data.setSmallPicUrl(model.getData().getBaoxiuFiles().get(i).getOriginFileUrl());
            alModel.setData(data);
            list.add(alModel);
            // picModel is rebuilt on every pass around the shared list, so after the loop it holds
            // every file; the small picture URL reuses the original file URL.
            picModel = new PicModel();
            picModel.setList(list);

        }
        // In assignment mode the shop label can't be tapped, so the loaded shop stays fixed.
        tv_dp_value.setFocusable(false);
        tv_dp_value.setClickable(false);
    }

    /**
     * Navigation happens only when the business check passes and the result code is also "0"; any
     * other successful reply does nothing visible.
     */
    private void assignSupplier(HashMap<String, String> parameter) {
        RequesterUtil.getInstance().getHead();

        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customerOrder/assignSupplier.do", entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage mer = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(mer)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(mer));
                    } else {
                        StringModel infoBean = new StringModel();
                        Object obj = mer.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("obj++++", sh);


                        if (mer.getResult().getCode().equals("0")) {
                            ToastUtil.showToast("发布订单成功");
                            //发布成功，发送刷新事件并回到主页面
                            EventCode eventCode = new EventCode(1);
                            EventBus.getDefault().post(eventCode);
                            EventBus.getDefault().post(new MessageEvent(Const.YFBOrderChoice));
                            Intent intent = new Intent(ContentDetailActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("obj++++", "请求失败");
                    ToastUtil.showToast("网络异常，下单失败");
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the supplier row when the shop has at least one supplier. "null" or "{}" data leaves
     * the row as it was.
     */
    private void jfSupplierServiceStoreInfo(String shopId) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("shopId", shopId);
        RequesterUtil.getInstance().getHead();

        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customerOrder/jfSupplierServiceStoreInfo.do", entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage mer = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(mer)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(mer));
                    } else {
                        SupplierModel infoBean = new SupplierModel();
                        Object obj = mer.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("obj++++", sh);
                        if (sh != null &&!sh.equalsIgnoreCase("null")&& !sh.equalsIgnoreCase("{}")) {
                            Gson gson = new Gson();
                            SupplierModel baseModel = gson.fromJson("{\"data\":" + sh + "}", SupplierModel.class);
                            if(baseModel.getData().size()>0){
                                layout_gys.setVisibility(View.VISIBLE);
                            }else{
                                layout_gys.setVisibility(View.GONE);
                            }
                            // This button always hides the supplier row, matching submit, which
                            // doesn't require a supplier for it.
                            if (buttonId != null &&buttonId.equals("buttonJXZPGYSS080")){
                                layout_gys.setVisibility(View.GONE);
                            }
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("obj++++", "请求失败");
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
