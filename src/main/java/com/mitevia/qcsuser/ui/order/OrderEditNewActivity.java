/*
 * Lets the user edit an existing order: it loads the order's current data from the server by order
 * id, fills the form, lets the user change the visit time, address and photos through child
 * screens, then validates and posts the edited order. onCreate reads the id, installs the key
 * listener and calls whichFunc(1). whichFunc first checks whether the request key must be
 * reloaded, and if so defers the work until loadKeyResult replays it. The fields workDate,
 * dayCode, workLocation, workAreaId, picModel and photoIds are shared state. saveData fills them
 * from the server and onActivityResult fills them from child screens, and submit reads them.
 */
package com.mitevia.qcsuser.ui.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.EventCode;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.AliYunResultModel;
import com.mitevia.qcsuser.model.OrderEditNewModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.MainActivity;
import com.mitevia.qcsuser.ui.construction.ConstructionSiteSearchActivity;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.ui.release.bzwx.BaoXiuTimeActivity;
import com.mitevia.qcsuser.ui.release.newVerson.BaoXiuPicActivity;
import com.mitevia.qcsuser.ui.release.newVerson.PicModel;
import com.mitevia.qcsuser.ui.release.newVerson.SearchBrandNameActivity;
import com.mitevia.qcsuser.ui.release.newVerson.ShopVoBean;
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
 * The xUtils annotations name the layout for this screen and the view ids that each ViewInject
 * field is bound to.
 */
@ContentView(value = R.layout.activity_order_edit_new)
public class OrderEditNewActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_demand)
    private EditText et_demand;
    @ViewInject(R.id.tv_address_value)
    private TextView tv_address_value;
    /**
     * Arrow image beside the store row; saveData hides it when the server already supplies a store
     * name.
     */
    @ViewInject(R.id.right)
    ImageView right;
    @ViewInject(R.id.tv_pp_value)
    private TextView tv_pp_value;
    @ViewInject(R.id.tv_dp_value)
    private TextView tv_dp_value;
    /**
     * Editable store field; it is hidden in favour of tv_dp_value when a store name is loaded.
     */
    @ViewInject(R.id.et_dp_value)
    private EditText ev_dp_value;
    @ViewInject(R.id.tv_sm_time_value)
    private TextView tv_sm_time_value;
    /**
     * Label showing how many repair pictures are attached; setPicData and the picture-screen
     * result update it.
     */
    @ViewInject(R.id.tv_tv_baoxiu_pic_value)
    private TextView tv_tv_baoxiu_pic_value;
    @ViewInject(R.id.principal_name)
    private EditText principal_name;
    @ViewInject(R.id.principal_phone)
    private EditText principal_phone;
    @ViewInject(R.id.local_principal_name)
    private EditText local_principal_name;
    @ViewInject(R.id.local_principal_phone)
    private EditText local_principal_phone;
    /**
     * Current picture set. It is built from the server images in setPicData, handed to
     * BaoXiuPicActivity, and replaced by the set that screen returns with result code 5.
     */
    private PicModel picModel;
    /**
     * Comma-joined file ids of the attached pictures, for example ids 11, 12 and 13 give
     * "11,12,13". submit refuses to send while it is null or empty.
     */
    private StringBuffer photoIds;
    /**
     * Both are set only from the address search result, so they stay null until an address is
     * picked in this session, and submit sends them as they are.
     */
    private String latitude, longitude;
    private String workLocation;
    /**
     * workDate and dayCode form a pair; submit rejects the form unless both are non-empty.
     */
    private String workDate;
    /**
     * Area code, taken from the loaded order's city info or from the adCode returned by the
     * address search.
     */
    private String workAreaId;
    private String dayCode;
    private String orderId;
    private String shopId;
    private String subitemCode;
    private String kfTel;
    private String role;
    private String url;
    private String brandName;
    private String subitemName;
    private List<ShopVoBean> shopList = new ArrayList<>();
    private ShopVoBean shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView must read orderId before whichFunc(1) loads the order, and
        // initHttpKey must install the listener before whichFunc can trigger a key reload.
        super.onCreate(savedInstanceState);
        setAppTitle("订单需求修改");
        initView();
        initHttpKey();
        whichFunc(1);
    }

    private void initView() {
        // The launching intent must carry a Bundle extra named bundle holding the order id under
        // "id"; without it bundle is null and this line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        orderId = bundle.getString("id");

    }
    // 获取网络key，验证key是否过期
    private void initHttpKey() {
        // Callback for the key reload started in whichFunc. On success it reruns the same function
        // code, so a deferred load or submit still happens. On failure, or when userBack fires,
        // nothing is retried.
        this.keyListener = new OnHttpKeyListener() {
            @Override
            public void userBack() {
            }

            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }
        };
    }

    // 判断是哪个功能
    public void whichFunc(int dex) {
        // With a stale key the request is deferred rather than sent. For example, tapping submit
        // calls whichFunc(3), which calls getAvailableKey(this, 3). Later loadKeyResult(true, 3)
        // calls whichFunc(3) again, and the check now passes and submit runs.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
            return;
        }
        // Code 1 loads the order and code 3 submits it; any other code does nothing.
        switch (dex) {
            case 1:

                getOrderMsgData();
                break;
            case 3:
                // 验证提交参数
                submit();
                break;

            default:
                break;
        }

    }

    private void submit() {
        // Checks run in a fixed order and stop at the first missing or bad item: time, address,
        // description, pictures, orderer name and phone, site contact name and phone. That step
        // shows a toast and nothing is sent.
        HashMap<String,String> parameter=new HashMap<>();
        parameter.put("orderId",orderId);

        if (!TextUtils.isEmpty(workDate)&&!TextUtils.isEmpty(dayCode)){
            parameter.put("workDate",workDate);
            parameter.put("dayCode",dayCode);

        }else {
            ToastUtil.showToast("请选择上门时间");
            return;
        }
        // Both the area id and the location text must be present. A loaded order with a work
        // address but no city area code fails here until the user picks an address again.
        if (!TextUtils.isEmpty(workAreaId)&&!TextUtils.isEmpty(workLocation)){
            parameter.put("workLocation",workLocation);

            parameter.put("workAreaId",workAreaId);

        }else {
            ToastUtil.showToast("请选择施工详细地址");
            return;
        }
        // TextUtils.isEmpty only tests for null or zero length, so a description of spaces passes
        // this check.
        if( TextUtils.isEmpty(et_demand.getText().toString())){
            ToastUtil.showToast("请输入报修内容");
            return;
        }else {
            parameter.put("description",et_demand.getText().toString());
        }
        // photoIds is null when no pictures were ever loaded or returned. It is empty after the
        // picture screen returns an empty set, because that path clears it first.
        if( photoIds==null||TextUtils.isEmpty(photoIds.toString())){
            ToastUtil.showToast("请上传报修图片");
            return;
        }else {
            parameter.put("photoIds",photoIds.toString());
        }

        if (TextUtils.isEmpty(principal_name.getText())){
            ToastUtil.showToast("请输入下单人姓名");
            return;
        }else {
            parameter.put("principal_name",principal_name.getText().toString());
        }

        if (TextUtils.isEmpty(principal_phone.getText())){
            ToastUtil.showToast("请输入下单人电话");
            return;
        }else {
            // The only format rule is a minimum length of 6 characters. For example "12345" is
            // rejected and "123456" is accepted, with no check that the characters are digits.
            if (principal_phone.getText().toString().length() < 6) {
                ToastUtil.showToast("请输入格式正确的下单人电话");
                return;
            }else {
                parameter.put("principal_phone",principal_phone.getText().toString());

            }
        }
        if (TextUtils.isEmpty(local_principal_name.getText())){
            ToastUtil.showToast("请输入现场负责人姓名");
            return;
        }else {
            parameter.put("local_principal_name",local_principal_name.getText().toString());
        }
        if (TextUtils.isEmpty(local_principal_phone.getText())){
            ToastUtil.showToast("请输入现场负责人电话");
            return;
        }else {
            if (local_principal_phone.getText().toString().length() < 6) {
                ToastUtil.showToast("请输入格式正确的现场负责人电话");
                return;
            }else {
                parameter.put("local_principal_phone",local_principal_phone.getText().toString());

            }
        }

        // Coordinates are added without a check; HashMap accepts null values.
        parameter.put("longitude",longitude);
        parameter.put("latitude",latitude);
        LogUtil.i(parameter.toString());
        // getHead prepares the request headers, which addHttpHeader applies to the shared client
        // just before the post.
        RequesterUtil.getInstance().getHead();

        try {
            // RequesterUtil encodes the parameter map into the body string. The body is then sent
            // chunked with content type text/json.
            StringEntity se = new StringEntity(RequesterUtil.getInstance()
                    .encodeParameter(parameter));
            se.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(OrderEditNewActivity.this, "https://api.example/order/newEditOrderInfo.do",
                    se, "text/json", new TextHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String arg2) {
                            // responseObject turns the raw body and headers into a
                            // ResponseMessage; a business failure only shows the server's message
                            // and leaves the form open for another try.
                            ResponseMessage message = responseObject(false, arg2, arg1,
                                    1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                            } else {
                                Object object = message.getData();
                                RequesterUtil.getInstance().gson.toJson(object);
                                ToastUtil.showToast("提交成功");
                                // On success, the two EventBus events tell other screens that the
                                // order changed. Then MainActivity is opened and this screen is
                                // finished, so the events go out before the screen closes.
                                EventCode eventCode = new EventCode(1);
                                EventBus.getDefault().post(eventCode);
                                EventBus.getDefault().post(new MessageEvent(Const.YFBOrderChoice));
                                Intent mIntent = new Intent(OrderEditNewActivity.this, MainActivity.class);
                                startActivity(mIntent);
                                finish();
                            }

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1,
                                              String arg2, Throwable arg3) {
                            // A transport failure only shows a toast; all form state is kept, so
                            // tapping the button again resends it.
                            ToastUtil.showToast("提交失败，请检查网络后重试");
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }
                    });
        } catch (Exception e) {
            // StringEntity's constructor can throw UnsupportedEncodingException; any exception
            // here is only printed and the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Shows a message dialog using the fbscommon layout. The left button finishes this screen,
     * while the right button and cancelling leave it open. It is used when loading the order fails
     * with one of two specific result codes.
     */
    private void showErrorDialog(String s) {

        DialogUtils.showQCSMessageDialogBylayout(OrderEditNewActivity.this, s,
                new DialogUtils.MessageDialogListener() {

                    @Override
                    public void onClickRight(View v) {

                    }

                    @Override
                    public void onClickLeft(View v) {
                        finish();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, boolean flag) {

                    }
                }, R.layout.uc_fbscommon_dialog);
    }


    /**
     * Fetches the order's current data by orderId and, on a business success, hands it to saveData
     * to fill the form.
     */
    private void getOrderMsgData() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("orderId", orderId);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity se = new StringEntity(RequesterUtil.getInstance()
                    .encodeParameter(parameter));
            se.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil
                    .getInstance()
                    .client.post(
                    OrderEditNewActivity.this,
                    "https://api.example/order/toEditOrderInfo.do", se, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1,
                                              String arg2) {
                            ResponseMessage responseMessage = responseObject(false,
                                    arg2, arg1, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(
                                    responseMessage)) {
                                // Those two result codes show a dialog whose left button closes
                                // the screen. Any other failure only shows a toast and leaves the
                                // form unfilled.
                                if (responseMessage.getResult().getCode().equals("11512204") || responseMessage.getResult().getCode().equals("11512205")) {

                                    showErrorDialog(responseMessage.getResult().getMessage());
                                } else {

                                    ToastUtil.showToast(RequesterUtil.getInstance()
                                            .getResponseMessage(responseMessage));
                                }

                            } else {
                                Object object = responseMessage.getData();
                                // The data object is serialized back to JSON and wrapped so that
                                // OrderEditNewModel can parse it through its data field. For
                                // example {"brandName":"X"} becomes {"data":{"brandName":"X"}}.
                                // Gson writes a null object as the text null, which the check
                                // skips.
                                String json = RequesterUtil.getInstance().gson.toJson(object);
                                if (json != null && !json.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    OrderEditNewModel orderMyOrderInfor = gson.fromJson("{\"data\":" + json + "}", OrderEditNewModel.class);
                                    if (orderMyOrderInfor != null) {
                                        saveData(orderMyOrderInfor);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1,
                                              String arg2, Throwable arg3) {
                            // On a network failure the form stays empty and no retry is scheduled.
                            ToastUtil.showToast("订单加载失败，请检查网络后重试");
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

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button:
                // Submitting goes through whichFunc rather than calling submit directly, so the
                // key check runs first.
                whichFunc(3);
                break;
            case R.id.layout_address:
                tv_address_value.setClickable(true);
                intent=new Intent(this,ConstructionSiteSearchActivity.class);
                startActivityForResult(intent,0);
                break;
            case R.id.layout_sm_time:
                // The time picker is opened through JumpClass with request code 0 and an empty
                // bundle; its answer arrives in onActivityResult with result code 9.
                JumpClass.pageResult(OrderEditNewActivity.this,BaoXiuTimeActivity.class,0,new Bundle());
                break;
            case R.id.layout_baoxiu_pic:
                intent=new Intent(this,BaoXiuPicActivity.class);
                // The picture screen gets the order id and the current picModel, which is null if
                // the order loaded no images.
                intent.putExtra("orderId",orderId);
                intent.putExtra("picModel",picModel);
                startActivityForResult(intent,0);
                break;
        }

    }
    /**
     * Copies the loaded order into the form. Each field is set only when the server value is
     * non-empty, so blank values keep the layout defaults. It also fills workLocation, workAreaId,
     * workDate and dayCode, which submit needs. A null model or null data closes the screen.
     */
    private void saveData(OrderEditNewModel baseModel) {
        if (baseModel != null&&baseModel.getData()!=null) {
            // A known brand is shown as fixed text with its click listener removed. Without one,
            // tapping the row opens SearchBrandNameActivity with request code 0.
            if (!TextUtils.isEmpty(baseModel.getData().getBrandName())){
                tv_pp_value.setText(baseModel.getData().getBrandName());
                tv_pp_value.setTextColor(Color.parseColor("#3d3d3d"));
                tv_pp_value.setOnClickListener(null);
            }else {
                tv_pp_value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderEditNewActivity.this, SearchBrandNameActivity.class);
                        startActivityForResult(intent, 0);

                    }
                });
            }

            // With a store name, the read-only text is shown and the arrow and edit field are
            // hidden; otherwise these views keep their layout state.
            if (!TextUtils.isEmpty(baseModel.getData().getStoreName())){
                tv_dp_value.setText(baseModel.getData().getStoreName());
                right.setVisibility(View.GONE);
                tv_dp_value.setVisibility(View.VISIBLE);
                ev_dp_value.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(baseModel.getData().getWorkAddress())){
                tv_address_value.setText(baseModel.getData().getWorkAddress());
                tv_address_value.setTextColor(Color.parseColor("#3d3d3d"));
                workLocation=baseModel.getData().getWorkAddress();
            }
            if (baseModel.getData().getCityInfo()!=null){
                if (!TextUtils.isEmpty(baseModel.getData().getCityInfo().getAreaCode())){
                    workAreaId=baseModel.getData().getCityInfo().getAreaCode();
                }
            }

            // The work start time serves both as the displayed visit time and as workDate; dayCode
            // comes separately just below.
            if (!TextUtils.isEmpty(baseModel.getData().getWorkStartTime())){
                tv_sm_time_value.setText(baseModel.getData().getWorkStartTime());
                tv_sm_time_value.setTextColor(Color.parseColor("#3d3d3d"));
                workDate = baseModel.getData().getWorkStartTime();
            }
            if (!TextUtils.isEmpty(baseModel.getData().getDayCode())){
                dayCode=baseModel.getData().getDayCode();
            }
            // Contact details are only filled when the principal info block exists.
            if (baseModel.getData().getPrincipalInfo()!=null){
                setPrincipalInfoData(baseModel.getData().getPrincipalInfo());
            }
            if (!TextUtils.isEmpty(baseModel.getData().getDescription())){
                et_demand.setText(baseModel.getData().getDescription());
            }
            if (baseModel.getData().getImageList()!=null&&baseModel.getData().getImageList().size()>0){
                setPicData(baseModel.getData().getImageList());
            }
        } else {
            finish();
        }

    }

    /**
     * Converts the server image list into a PicModel of AliYunResultModel entries, the same shape
     * the picture screen returns, so it can be passed back to that screen. It then builds photoIds
     * from the entries' file ids. Every entry is typed image and starts unselected, and a missing
     * id or URL leaves that field unset.
     */
    private void setPicData(List<OrderEditNewModel.DataBean.ImageListBean> imageList) {
        PicModel picModel=new PicModel();
        List<AliYunResultModel> list =new ArrayList<>();
        for (int i = 0;i<imageList.size();i++){
            AliYunResultModel aliYunResultModel=new AliYunResultModel();
            AliYunResultModel.DataBean data =new AliYunResultModel.DataBean();
            if (imageList.get(i).getImageId()!=null){
                data.setFileId(imageList.get(i).getImageId());
            }
            if (!TextUtils.isEmpty(imageList.get(i).getOriginImgUrl())){
                data.setOriginFileUrl(imageList.get(i).getOriginImgUrl());
            }
            if (!TextUtils.isEmpty(imageList.get(i).getSmallImgUrl())){
                data.setSmallPicUrl(imageList.get(i).getSmallImgUrl());
            }

            data.setFileType("image");
            aliYunResultModel.setData(data);
            aliYunResultModel.setSelect(false);
            // Because i always equals the current list size, inserting at index i appends, which
            // keeps the server order.
            list.add(i,aliYunResultModel);

        }
        picModel.setList(list);
        this.picModel=picModel;
        // For three images the label shows a count of 3, and the loop below builds photoIds such
        // as "a,b,c".
        if (picModel!=null&&picModel.getList()!=null&&picModel.getList().size()>0){
            if (photoIds==null){
                photoIds=new StringBuffer();
            }
                tv_tv_baoxiu_pic_value.setText("已上传"+picModel.getList().size()+"张");
                tv_tv_baoxiu_pic_value.setTextColor(Color.parseColor("#3d3d3d"));
                for (int i=0;i<picModel.getList().size();i++){
                    // Every id except the last is followed by a comma, so the string has no
                    // trailing separator.
                    if (i<picModel.getList().size()-1){
                        photoIds.append(((AliYunResultModel) picModel.getList().get(i)).getData().getFileId()+",");
                    }else {
                        photoIds.append(((AliYunResultModel) picModel.getList().get(i)).getData().getFileId());
                    }
                }
        }
    }

    /**
     * Each of the four contact fields is filled only when its server value is non-empty; otherwise
     * the EditText keeps its current text.
     */
    private void setPrincipalInfoData(OrderEditNewModel.DataBean.PrincipalInfoBean principalInfo) {
        if (!TextUtils.isEmpty(principalInfo.getPrincipalName())){
            principal_name.setText(principalInfo.getPrincipalName());
        }
        if (!TextUtils.isEmpty(principalInfo.getPrincipalPhone())){
            principal_phone.setText(principalInfo.getPrincipalPhone());
        }
        if (!TextUtils.isEmpty(principalInfo.getLocalPrincipalName())){
            local_principal_name.setText(principalInfo.getLocalPrincipalName());
        }
        if (!TextUtils.isEmpty(principalInfo.getLocalPrincipalPhone())){
            local_principal_phone.setText(principalInfo.getLocalPrincipalPhone());
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns no intent, for example when closed with back, changes
        // nothing here.
        if (data==null){
            return;
        }
        String time;
        String date;
        String timeCode;
        // The address and picture screens are started with request code 0, so the result code
        // decides which answer this is: 9 is a visit time, RESULT_OK is an address and 5 is a
        // picture set.
        switch (requestCode){
            case 0:
                switch (resultCode) {
                    case 9:
                        date=data.getStringExtra("date");
                        time=data.getStringExtra("time");
                        // The date is shown and kept as workDate, and the timeCode extra becomes
                        // dayCode; submit needs both.
                        workDate =date;
                        dayCode =data.getStringExtra("timeCode");
                        tv_sm_time_value.setText(date);
                        tv_sm_time_value.setTextColor(Color.parseColor("#3d3d3d"));


                        break;
                    case RESULT_OK:
                        // Coordinates are always replaced, even with null. The address text and
                        // area code only replace the current values when non-empty, so a blank
                        // result keeps the loaded address.
                        latitude = data.getStringExtra("lat");
                        longitude = data.getStringExtra("lng");
                        String etAddress = data.getStringExtra("etAddress");
                        String adCode = data.getStringExtra("adCode");
                        if (!TextUtils.isEmpty(etAddress)){
                            workLocation=etAddress;
                            tv_address_value.setText(etAddress);
                            tv_address_value.setTextColor(Color.parseColor("#3d3d3d"));
                        }

                        if (!TextUtils.isEmpty(adCode)){
                            workAreaId=adCode;
                        }
                        break;
                    case 5:
                        // The returned set replaces picModel. photoIds is emptied before
                        // rebuilding, so an empty returned set leaves it empty and submit then
                        // asks for pictures.
                        picModel= (PicModel) data.getSerializableExtra("picModel");
                        if (photoIds!=null){
                            photoIds.setLength(0);
                        }
                        if (picModel!=null&&picModel.getList()!=null&&picModel.getList().size()>0){
                            if (photoIds==null){
                                photoIds=new StringBuffer();
                            }
                            tv_tv_baoxiu_pic_value.setText("已上传"+picModel.getList().size()+"张");
                            tv_tv_baoxiu_pic_value.setTextColor(Color.parseColor("#3d3d3d"));
                            // The ids are joined the same way as in setPicData, with a comma after
                            // each id but the last.
                            for (int i=0;i<picModel.getList().size();i++){
                                if (i<picModel.getList().size()-1){
                                    photoIds.append(((AliYunResultModel) picModel.getList().get(i)).getData().getFileId()+",");
                                }else {
                                    photoIds.append(((AliYunResultModel) picModel.getList().get(i)).getData().getFileId());
                                }
                            }
                        }

                        break;
                }
        }
    }
}
