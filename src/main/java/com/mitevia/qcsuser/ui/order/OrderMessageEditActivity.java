/*
 * Lets the user edit an existing order's requirements and send the changes to the server. onCreate
 * takes the order id from the launch bundle, getOrderMsgData loads the order and saveData fills
 * the form, and only then does initListener make the rows clickable. Each row opens a picker
 * dialog or a child activity, and onActivityResult writes the returned value into the row's
 * TextView, sometimes into its tag as well. sendType_dpwb reads the form back, validates it in
 * order, builds a Type_dpwb and hands it to commitOrderMsg. Shop data, contact values and customer
 * type are shared with other screens through ACache keys.
 */
package com.mitevia.qcsuser.ui.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.common.DateTimeUtils;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.PreferenceUtils;
import com.mitevia.qcsuser.common.RegexUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.OrderNoPassEditBean;
import com.mitevia.qcsuser.model.ShopInfoListBeanModel;
import com.mitevia.qcsuser.model.ThtGosn;
import com.mitevia.qcsuser.model.UserDate;
import com.mitevia.qcsuser.ui.ServiceTimeActivity;
import com.mitevia.qcsuser.ui.ShopInfoListActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.construction.ConstructionSiteSearchActivity;
import com.mitevia.qcsuser.ui.release.CardBean;
import com.mitevia.qcsuser.ui.release.SendComponentJson;
import com.mitevia.qcsuser.ui.release.SendPartsJson;
import com.mitevia.qcsuser.ui.release.editnext.ChooseImagesActivity;
import com.mitevia.qcsuser.ui.release.editnext.EditTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.OneAutoTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.OneTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.PartsEmailCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.PeiJianEmailCallActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.NumberProgressBar;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@ContentView(R.layout.activity_order_message_edit)
public class OrderMessageEditActivity extends SwipeBackActivity implements View.OnClickListener {

    LinearLayout storeNameView;
    LinearLayout workLocationView;
    LinearLayout workDateView;
    LinearLayout sendComponentJsonView;
    LinearLayout projectView;
    LinearLayout descriptionView;
    LinearLayout llRepairNumber;
    LinearLayout llRepairPhoto;
    LinearLayout sendPartsJsonView;
    LinearLayout remarksView;
    LinearLayout principalNameView;
    LinearLayout principalPhoneView;
    LinearLayout localPrincipalNameView;
    LinearLayout localPrincipalPhoneView;
    LinearLayout sendServiceTimeJsonView;
    View sendComponentJsonViewLine;


    TextView tvStoreName;
    TextView workLocation;
    TextView workDate;
    LinearLayout llNote;
    TextView tvNote;
    TextView sendComponentJson;
    TextView tvSendServiceTime;
    TextView projectBudget;
    TextView description;
    TextView tvRepairNumber;
    TextView photoIds;
    TextView sendPartsJson;
    TextView remarks;
    TextView principalName;
    TextView principalPhone;
    TextView localPrincipalName;
    TextView localPrincipalPhone;


    /**
     * Id of the order being edited, taken from the launch bundle's "id" extra; it is sent both
     * when the order is loaded and when the edit is submitted.
     */
    private String orderId;

    /**
     * Area code of the work address: first the loaded order's city area code, later replaced by
     * the site-search result when the customer type is not "0". It is the fallback for addressCode
     * when the location TextView has no String tag.
     */
    private String adCode2;

    /**
     * Cached "customerType" value. It is refreshed by initUpData, by the store-name click and by
     * getNoteText; "0" turns on the shop-driven behaviour (required marker, shop list, prefilled
     * contacts).
     */
    String customerType;
    ImageView ivMustWrite;    //必填
    String shopId;
    String type;
    /**
     * Shop count from the last getShopInfo response: 0 when there are none, otherwise the list
     * size. The store-name click and the work-area choice in sendType_dpwb branch on it.
     */
    private int infoSize;
    String serviceTime;
    /**
     * Code returned with the chosen response time. commitOrderMsg sends this code, not the display
     * text, as "service_resp_time".
     */
    String serviceTimeCode;//服务响应时间

    /**
     * Shops returned by getShopInfo; the response replaces the whole list. Element 0 fills the
     * form when there is exactly one shop.
     */
    private List<UserDate> userList = new ArrayList<>();

    /**
     * Local paths of the chosen site photos, replaced when ChooseImagesActivity returns. upImage
     * pushes them onto stackPath, and the handler divides by their count to get progress.
     */
    ArrayList<String> imagelist = new ArrayList<>();

    //项目负责人信息
    String xiangmufuzerenName;
    /**
     * Cached project-principal contact values that getType loads from the string1 and string2
     * keys.
     */
    String xiangmufuzerenTel;

    //现场负责人信息
    String local_PrincipalName;
    /**
     * Cached on-site principal contact values that getType loads from the string3 and string4
     * keys.
     */
    String local_PrincipalTel;

    /**
     * Cached mail value from key string5. For customer type "0" a non-empty value stops the mail
     * row from opening its editor.
     */
    String mail;

    TextView tv_watch_audit_msg;//查看审核信息
    TextView tv_commit_audit_change;//提交审核


    LinearLayout principalMailView;
    TextView principalMail;

    /**
     * Shows overall upload progress computed by the handler; request 7 resets it to 0 and hides
     * it.
     */
    NumberProgressBar updateProgressBar;//数字进度


    /**
     * Repair-count picker. It is built once by initCustomOptionPicker and shown again on later
     * clicks.
     */
    OptionsPickerView pvCustomOptions;
    /**
     * Options for the repair-count picker, filled once with 50 entries labelled "1" to "50".
     */
    private ArrayList<CardBean> cardItem = new ArrayList();
    /**
     * Work-date picker. It is built once and reused, so the date range is fixed at the time of the
     * first click.
     */
    TimePickerView pvCustomTime;//时间

    /**
     * POI chosen under request code 2. When it has coordinates they become the submitted latitude
     * and longitude; otherwise both stay 0.0.
     */
    PoiItem currentPoiItem;//位置

    /**
     * Paths still waiting to be uploaded. It is filled in reverse so that pop() returns them in
     * imagelist order, and it is emptied one entry per upImagenext call.
     */
    private Stack<String> stackPath = new Stack<>();

    /**
     * Map from local path to the server file id after a successful upload, so a retried upload run
     * reuses the id instead of sending the file again.
     */
    Hashtable<String, String> pathPid = new Hashtable<>();


    /**
     * Ends the activity at once if the "bundle" extra or its "id" is missing; otherwise it binds
     * the views and starts loading the order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("订单需求修改");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            finish();
        } else {
            orderId = bundle.getString("id");
            if (TextUtils.isEmpty(orderId)) {
                finish();
            } else {
                initData();
                getOrderMsgData();
            }
        }
    }

    /**
     * Binds every form view to its field. It must run before getOrderMsgData, whose callback
     * writes into these views.
     */
    private void initData() {
        sendComponentJsonViewLine = findViewById(R.id.sendComponentJsonViewLine);
        ivMustWrite = (ImageView) findViewById(R.id.iv_must_write);
        updateProgressBar = (NumberProgressBar) findViewById(R.id.update_progressBar);
        storeNameView = (LinearLayout) findViewById(R.id.storeNameView);
        workLocationView = (LinearLayout) findViewById(R.id.workLocationView);
        workDateView = (LinearLayout) findViewById(R.id.workDateView);
        llNote = (LinearLayout) findViewById(R.id.ll_note);
        sendComponentJsonView = (LinearLayout) findViewById(R.id.sendComponentJsonView);
        sendServiceTimeJsonView = (LinearLayout) findViewById(R.id.sendServiceTimeJsonView);
        projectView = (LinearLayout) findViewById(R.id.projectView);
        descriptionView = (LinearLayout) findViewById(R.id.descriptionView);
        llRepairNumber = (LinearLayout) findViewById(R.id.ll_repair_number);
        llRepairPhoto = (LinearLayout) findViewById(R.id.ll_repair_photo);
        sendPartsJsonView = (LinearLayout) findViewById(R.id.sendPartsJsonView);
        remarksView = (LinearLayout) findViewById(R.id.remarksView);
        principalNameView = (LinearLayout) findViewById(R.id.principal_nameView);
        principalPhoneView = (LinearLayout) findViewById(R.id.principal_phoneView);
        localPrincipalNameView = (LinearLayout) findViewById(R.id.local_principal_nameView);
        localPrincipalPhoneView = (LinearLayout) findViewById(R.id.local_principal_phoneView);
        principalMailView = (LinearLayout) findViewById(R.id.principal_mailView);
        tvStoreName = (TextView) findViewById(R.id.tvStoreName);
        workLocation = (TextView) findViewById(R.id.workLocation);
        workDate = (TextView) findViewById(R.id.workDate);
        tvNote = (TextView) findViewById(R.id.tv_note);
        sendComponentJson = (TextView) findViewById(R.id.sendComponentJson);
        tvSendServiceTime = (TextView) findViewById(R.id.tv_sendServiceTime);
        projectBudget = (TextView) findViewById(R.id.projectBudget);
        description = (TextView) findViewById(R.id.description);
        tvRepairNumber = (TextView) findViewById(R.id.tv_repair_number);
        photoIds = (TextView) findViewById(R.id.photoIds);
        sendPartsJson = (TextView) findViewById(R.id.sendPartsJson);
        remarks = (TextView) findViewById(R.id.remarks);
        principalName = (TextView) findViewById(R.id.principal_name);
        principalPhone = (TextView) findViewById(R.id.principal_phone);
        localPrincipalName = (TextView) findViewById(R.id.local_principal_name);
        localPrincipalPhone = (TextView) findViewById(R.id.local_principal_phone);
        principalMail = (TextView) findViewById(R.id.principal_mail);
        tv_watch_audit_msg = (TextView) findViewById(R.id.tv_watch_audit_msg);
        tv_commit_audit_change = (TextView) findViewById(R.id.tv_commit_audit_change);
    }


    /**
     * Reacts to a shop picked on another screen, for example ShopInfoListActivity. When the field
     * customerType is "0" and the freshly cached "customerType" reads "2", it copies the cached
     * shop name, address, area id and shop id into the form. The field is empty until initUpData
     * runs, so nothing happens on the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        type = ACache.get(this).getAsString("customerType");
        if (!TextUtils.isEmpty(customerType)) {
            // Here type holds the value read from the "customerType" cache key, not the "type" key
            // used in initUpData.
            if (customerType.equals("0") && type.equals("2")) {
                dianpuName = ACache.get(this).getAsString("dianpuName");
                dianpuDiZi = ACache.get(this).getAsString("dianpuDiZi");
                dianpuID = ACache.get(this).getAsString("dianpuID");
                shopId = ACache.get(this).getAsString("text_view_shopid");
                // Runs before the name check, so the contact values and shop id are written back
                // to the string keys even when no shop name is cached.
                setDate();
                if (!TextUtils.isEmpty(dianpuName)) {
                    tvStoreName.setText(dianpuName);
                    workLocation.setText(dianpuDiZi);
                    workLocation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        }

    }

    /**
     * Reads the five cached values under the "string1" to "string5" keys and the cached
     * "text_view_shopid" value, then stores them under the string1 to string6 keys; the shop id
     * goes to "string6".
     */
    private void setDate() {
        String dd1 = ACache.get(this).getAsString("string1");
        String dd2 = ACache.get(this).getAsString("string2");
        String dd3 = ACache.get(this).getAsString("string3");
        String dd4 = ACache.get(this).getAsString("string4");
        String dd5 = ACache.get(this).getAsString("string5");
        String dd6 = ACache.get(this).getAsString("text_view_shopid");

        ACache.get(this).put(string1, dd1);
        ACache.get(this).put(string2, dd2);
        ACache.get(this).put(string3, dd3);
        ACache.get(this).put(string4, dd4);
        ACache.get(this).put(string5, dd5);
        ACache.get(this).put(string6, dd6);
    }

    /**
     * Cache keys for shared contact values: 1 project principal name, 2 its phone, 3 on-site
     * principal name, 4 its phone, 5 mail, 6 shop id. setDateTO writes keys 1 to 5 and getType
     * reads them back.
     */
    public static final String string1 = "string1";
    public static final String string2 = "string2";
    public static final String string3 = "string3";
    public static final String string4 = "string4";
    public static final String string5 = "string5";
    public static final String string6 = "string6";


    /**
     * Caches the contacts of the first shop in userList under keys string1 to string5. It needs a
     * non-empty userList, and its only shown caller runs it after checking the size.
     */
    private void setDateTO() {
        ACache.get(this).put(string1, userList.get(0).getXiangmufuzerenName());
        ACache.get(this).put(string2, userList.get(0).getXiangmufuzerenTel());
        ACache.get(this).put(string3, userList.get(0).getLocalPrincipalName());
        ACache.get(this).put(string4, userList.get(0).getLocalPrincipalTel());
        ACache.get(this).put(string5, userList.get(0).getMail());

    }

    /**
     * Loads the order by orderId and fills the form. On failure the form stays empty and its rows
     * get no click listeners; network errors are reported by a toast.
     */
    private void getOrderMsgData() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", orderId);
        // Prepares the shared request headers before the body is encoded and the headers are
        // attached to the client; the same sequence is used for every RequesterUtil request in
        // this file.
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            // The response arrives asynchronously, so the form stays empty and the rows have no
            // listeners until onSuccess reaches saveData.
            RequesterUtil.getInstance().client.post(OrderMessageEditActivity.this, "https://api.example/order/getOrderBasicInfo.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        // Gson writes a null data object as the text "null", so both a Java null
                        // and that text mean there is no order data, and the method stops without
                        // a toast.
                        if (sh == null || sh.equalsIgnoreCase("null")) {
                            return;
                        } else {
                            Gson gson = new Gson();
                            // The bare data JSON is wrapped as {"data": ...} so that it matches
                            // the OrderNoPassEditBean shape, whose getData() returns the DataBean.
                            OrderNoPassEditBean data = gson.fromJson("{\"data\":" + sh + "}", OrderNoPassEditBean.class);
                            if (data != null) {
                                saveData(data.getData());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showToast(netThrowable(throwable));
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
     * Copies the loaded order into the form, then runs initUpData and initListener. The rows
     * become clickable only after this point, so no edit can start before the order has been
     * shown.
     */
    private void saveData(OrderNoPassEditBean.DataBean data) {

        tvStoreName.setText(data.getStoreName());
        workLocation.setText(data.getWorkAddress());
        // Becomes both the fallback area code and the initial addressCode; sendType_dpwb uses it
        // unless a String location tag or the shop's area id takes its place.
        adCode2 = data.getCityInfo().getAreaCode();
        addressCode = adCode2;
        // The plain formatted time goes into the tag and the text gets a day or night suffix.
        // sendType_dpwb reads the tag for the date and the text suffix for the period.
        String time = DateTimeUtils.Datetime2String(data.getWorkStartTime(), 10);
        workDate.setTag(time);
        // Any value other than "day", null included, is shown as night.
        if ("day".equals(data.getDayOrNight())) {
            workDate.setText(time + "(白天)");
        } else {
            workDate.setText(time + "(夜晚)");
        }

        // Only the exact string "1" shows yes. The tag is not set here, so sendType_dpwb submits a
        // fresh bean with isMail 0 unless the user opens and saves the mailing screen.
        if ("1".equals(data.getHjSendBack().getIsMail())) {
            sendComponentJson.setText("是");
        } else {
            sendComponentJson.setText("否");
        }
        tvSendServiceTime.setText(data.getRespTime());
        serviceTimeCode = data.getRespTimeCode();


        projectBudget.setText(data.getProjectBudget());
        description.setText(data.getDetailInfo().getDescription());

        tvRepairNumber.setText(data.getDetailInfo().getDealWithCount());
        // The count label is shown only for a non-empty picture list. The ids are not copied into
        // stringBuffer or imagelist, so a submit first needs new photos from ChooseImagesActivity.
        if (data.getDetailInfo() != null && data.getDetailInfo().getXczpPicList() != null && data.getDetailInfo().getXczpPicList().size() > 0) {
            photoIds.setText(data.getDetailInfo().getXczpPicList().size() + "张");
        } else {
            photoIds.setText("未上传");

        }
        // As with the component row, only "1" shows yes, and the tag stays unset until request 9
        // returns a bean.
        if ("1".equals(data.getDetailInfo().getSendParts().getIsSend())) {
            sendPartsJson.setText("是");
        } else {
            sendPartsJson.setText("否");
        }
        remarks.setText(data.getDetailInfo().getRemarks());
        principalName.setText(data.getPrincipalInfo().getPrincipalName());
        principalPhone.setText(data.getPrincipalInfo().getPrincipalPhone());
        localPrincipalName.setText(data.getPrincipalInfo().getLocalPrincipalName());
        localPrincipalPhone.setText(data.getPrincipalInfo().getLocalPrincipalPhone());
        principalMail.setText(data.getPrincipalInfo().getPrincipalEmail());
        // The cache is read and shop info is fetched only after the order fields are written, so a
        // single-shop response can overwrite the store name and address that were just loaded.
        initUpData();
        initListener();
    }

    /**
     * Refreshes customerType and type from the cache and asks the server for the customer's shop
     * list. For customer type "0" it shows the required marker and requests the shop list again;
     * other types hide it.
     */
    private void initUpData() {

        customerType = ACache.get(this).getAsString("customerType");
        type = ACache.get(this).getAsString("type");

        getShopInfo();

        if (!TextUtils.isEmpty(customerType)) {
            if (customerType.equals("0")) {
                ivMustWrite.setVisibility(View.VISIBLE);
                getShopInfo();
            } else {
                ivMustWrite.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Routes the clicks of every editable row and both audit buttons to onClick. It runs only from
     * saveData, after the order has loaded.
     */
    private void initListener() {
        storeNameView.setOnClickListener(this);
        workLocationView.setOnClickListener(this);
        workDateView.setOnClickListener(this);
        sendComponentJsonView.setOnClickListener(this);
        sendServiceTimeJsonView.setOnClickListener(this);
        projectView.setOnClickListener(this);
        descriptionView.setOnClickListener(this);
        llRepairNumber.setOnClickListener(this);
        llRepairPhoto.setOnClickListener(this);
        sendPartsJsonView.setOnClickListener(this);
        remarksView.setOnClickListener(this);
        principalNameView.setOnClickListener(this);
        principalPhoneView.setOnClickListener(this);
        localPrincipalNameView.setOnClickListener(this);
        localPrincipalPhoneView.setOnClickListener(this);
        principalMailView.setOnClickListener(this);
        tv_watch_audit_msg.setOnClickListener(this);
        tv_commit_audit_change.setOnClickListener(this);

    }


    /**
     * 分步提交post类
     */
    public class Type_dpwb implements Serializable {
        public double latitude;//纬度
        public double longitude;//经度
        public String shopId;//店铺id
        public String storeName;
        public String workDate;//工作时间
        public String dayOrNight;//施工时段
        public String workLocation;//工作位置
        public String workAreaId;//区县id
        /**
         * Display text of the response time; commitOrderMsg sends resTimeCode instead.
         */
        public String service_resp_time;//服务响应时间
        public String resTimeCode;//服务响应时间提交参数
        /**
         * Optional component-mailing bean. It is null when no bean is tagged and the mailing row
         * is hidden.
         */
        public SendComponentJson sendComponentJson;
        public String projectBudget;//预算
        public String description;
        /**
         * Repair count as text. sendType_dpwb checks that it is numeric; the picker offers values
         * 1 to 50.
         */
        public String dealWithCount;//修次数
        /**
         * Comma-separated server file ids taken from stringBuffer, for example "a1,b2,".
         */
        public String photoIds;//图片内容

        public SendPartsJson sendPartsJson;//配件邮寄
        public String remarks;//备注信息

        public String principal_name;//项目负责人名称
        public String principal_phone;//项目负责人电话
        public String local_principal_name;//现场负责人名称
        public String local_principal_phone;//现场负责人电话

        public String principal_mail;//收件邮箱

    }


    /**
     * Opens the editor for the clicked row. Each child activity is started with a request code
     * that onActivityResult maps back to the row: 1 store, 3 component mailing, 4 budget, 5 site
     * search, 6 response time, 7 photos, 8 description, 9 parts mailing, 10 remarks, 15 mail.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendComponentJsonView: {
                Bundle bundleSendComponent = new Bundle();

                // The bean from the last result is passed back, so the mailing screen opens with
                // the earlier choice.
                Object o = sendComponentJson.getTag();
                if (o != null && o instanceof SendComponentJson) {
                    SendComponentJson json = (SendComponentJson) o;
                    bundleSendComponent.putSerializable("bean", json);
                }

                JumpClass.pageResult(this, PartsEmailCallActivity.class, 3, bundleSendComponent);
                break;
            }
            case R.id.remarksView:
                EditTextCallActivity.JumpOneEditCallActivity(getActivity(), "备注", R.mipmap.icon_editback_bz, 10);
                break;
            case R.id.storeNameView:
                customerType = ACache.get(this).getAsString("customerType");
                // The shop list is fetched asynchronously, so the branches below use infoSize from
                // the previous response, not from this request. With exactly one shop nothing
                // opens, because the form was filled automatically; with an empty customerType the
                // click does nothing.
                getShopInfo();
                if (!TextUtils.isEmpty(customerType)) {
                    if (customerType.equals("0")) {
                        if (infoSize == 0) {
                            OneAutoTextCallActivity.JumpOneTextCallActivity(getActivity(), "店铺名称", "基本信息", 1);  //店铺名称
                        }
                        if (infoSize > 1) {
                            Intent intent = new Intent(this, ShopInfoListActivity.class);
                            startActivity(intent);
                        }

                    } else {
                        OneAutoTextCallActivity.JumpOneTextCallActivity(getActivity(), "店铺名称", "基本信息", 1);  //店铺名称
                    }
                }
                break;
            case R.id.workLocationView:
                // The site search opens only while the location text is empty. Otherwise the row
                // and its text are made non-clickable, so an address loaded from the order cannot
                // be changed here.
                if (TextUtils.isEmpty(workLocation.getText().toString())) {
                    workLocationView.setClickable(true);
                    Intent intent = new Intent(getActivity(), ConstructionSiteSearchActivity.class);
                    startActivityForResult(intent, 5);
                } else {
                    workLocation.setClickable(false);
                    workLocationView.setClickable(false);
                }
                break;
            case R.id.workDateView:
                initCustomTimePicker();
                break;
            case R.id.sendServiceTimeJsonView: {
                Intent intent = new Intent(getActivity(), ServiceTimeActivity.class);
                // An unset shop id is sent as an empty string so the extra is never null.
                intent.putExtra("shopId", shopId == null ? "" : shopId);
                startActivityForResult(intent, 6);
                break;
            }
            case R.id.projectView:
                // The regex accepts only positive integers without leading zeros: "250" passes,
                // while "0" and "012" do not.
                OneTextCallActivity.JumpOneTextCallActivity(getActivity(), "施工预算", "基本信息", 4, "^[1-9]\\d*$");
                break;
            case R.id.descriptionView:
                EditTextCallActivity.JumpOneEditCallActivity(getActivity(), "报修描述", R.mipmap.icon_editback_bxms, 8);
                break;
            case R.id.ll_repair_number:
                initCustomOptionPicker();
                break;
            case R.id.ll_repair_photo: {
                Bundle bundle = new Bundle();
                // Current paths, the order type 303 and the ids from earlier uploads are passed,
                // so the chooser can keep the current selection.
                bundle.putStringArrayList("paths", this.imagelist);
                bundle.putInt("orderType", 303);
                bundle.putString("ids", stringBuffer.toString());
                JumpClass.pageResult(this, ChooseImagesActivity.class, 7, bundle);
                break;
            }
            case R.id.sendPartsJsonView: {
                Bundle bundleSendParts = new Bundle();
                Object o = sendPartsJson.getTag();
                if (o != null && o instanceof SendPartsJson) {
                    SendPartsJson json = (SendPartsJson) o;
                    bundleSendParts.putSerializable("bean", json);
                }
                JumpClass.pageResult(this, PeiJianEmailCallActivity.class, 9, bundleSendParts);
                break;
            }
            case R.id.principal_mailView:
                // Customer type "0" opens the mail editor only when no mail is cached by getType;
                // any other non-empty type always opens it; an empty type does nothing.
                if (!TextUtils.isEmpty(customerType)) {
                    if (customerType.equals("0")) {
                        if (TextUtils.isEmpty(mail)) {
                            OneTextCallActivity.JumpOneTextCallActivity(this, "收件邮箱", "负责人信息", 15, "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$");
                        }
                    } else {
                        OneTextCallActivity.JumpOneTextCallActivity(this, "收件邮箱", "负责人信息", 15, "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$");
                    }
                }
                break;
            case R.id.tv_watch_audit_msg: {
                Bundle bundleAudit = new Bundle();
                // The order id is stored as a Serializable extra under "id" for
                // AuditMessageActivity.
                bundleAudit.putSerializable("id", orderId);
                JumpClass.page(getActivity(), AuditMessageActivity.class, bundleAudit);
                break;
            }
            case R.id.tv_commit_audit_change:
                // Validates the current form and submits it; nothing is sent if a check fails.
                sendType_dpwb(true);
                break;
            default:
                break;
        }
    }

    /**
     * 施工时间
     */
    private void initCustomTimePicker() {
        // Builds the date picker on the first call and shows the cached one afterwards. Only year,
        // month and day columns are shown (the setType flags), from tomorrow up to two years from
        // today; the day or night choice comes from a radio group in the custom layout.
        if (pvCustomTime != null) {
            pvCustomTime.show();
        } else {
            Calendar startDate = Calendar.getInstance();
            // Moving the start one day ahead means today cannot be picked; the picker also opens
            // on that date.
            startDate.add(Calendar.DATE, 1);

            Calendar endDate = Calendar.getInstance();
            endDate.add(Calendar.YEAR, 2);
            pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    HashMap<String, String> paramter = new HashMap<>();
                    // The radio group is looked up inside the picker each time a date is chosen.
                    // Any choice other than radioDay counts as night.
                    RadioGroup coordinate_type_group = (RadioGroup) pvCustomTime.findViewById(R.id.coordinate_type_group);

                    String time = DateTimeUtils.Datetime2String(date, 10);

                    workDate.setTag(time);
                    paramter.put("workDate", time);
                    if (coordinate_type_group.getCheckedRadioButtonId() == R.id.radioDay) {
                        workDate.setText(time + "(白天)");
                        paramter.put("dayOrNight", "day");
                    } else {
                        workDate.setText(time + "(夜晚)");
                        paramter.put("dayOrNight", "night");
                    }
                    // The new date and period, with order type 303, are sent to getNoteText so the
                    // fee note can be refreshed for the new time.
                    paramter.put("orderType", "303");
                    getNoteText(paramter);
                }
            })
                    .setDate(startDate)
                    .setRangDate(startDate, endDate)
                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                        @Override
                        public void customLayout(View v) {
                            final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                            Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // returnData passes the current wheel values to onTimeSelect;
                                    // the dialog is closed only afterwards.
                                    pvCustomTime.returnData();
                                    pvCustomTime.dismiss();

                                }
                            });
                            ivCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pvCustomTime.dismiss();

                                }
                            });
                        }
                    })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .isCenterLabel(false)
                    .setDividerColor(Color.parseColor("#636363"))
                    .setLineSpacingMultiplier(3.0f)
                    .isDialog(true)
                    .build();
            pvCustomTime.show();
        }

    }


    /**
     * Shows the repair-count picker, building the options and the dialog only on the first call.
     */
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        if (cardItem.isEmpty()) {
            // Entry i has id i and label i + 1, so 50 entries cover counts 1 to 50.
            for (int i = 0; i < 50; i++) {
                cardItem.add(new CardBean(i, String.valueOf(i + 1)));
            }
        }

        if (pvCustomOptions != null) {
            pvCustomOptions.show();
        } else {

            pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Only the first wheel is used. Index 4, for example, picks the entry labelled
                    // "5", and "5" is shown as the repair count.
                    String tx = cardItem.get(options1).getPickerViewText();
                    tvRepairNumber.setText(tx);
                }
            }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                @Override
                public void customLayout(View v) {
                    final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                    Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pvCustomOptions.returnData();
                            pvCustomOptions.dismiss();
                        }
                    });
                    ivCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pvCustomOptions.dismiss();
                        }
                    });

                }
            })

                    .isDialog(true)
                    .build();
            pvCustomOptions.setPicker(cardItem);//添加数据
            pvCustomOptions.show();
        }
    }

    /**
     * Comma-separated server ids of uploaded photos, submitted as photoIds. Request 7 replaces it
     * with the chooser's ids, and each successful upload appends "id,".
     */
    StringBuffer stringBuffer = new StringBuffer();

    /**
     * Shop values read from the cache in onResume. dianpuID is also set from a single shop's work
     * area id and becomes addressCode when shops exist for customer type "0".
     */
    String dianpuName = "";
    String dianpuDiZi;
    String dianpuID;
    /**
     * Work-area id chosen by sendType_dpwb from the location tag, adCode2 or dianpuID, and
     * submitted as workAreaId.
     */
    String addressCode;
    String addressinfo; //位置

    /**
     * Writes each child screen's result into its row. Results other than RESULT_OK, such as a back
     * press, leave the form unchanged, and an empty returned text never clears a field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {

                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            tvStoreName.setText(valeu);
                        }
                    }
                    break;
                }
                case 2: {
                    if (data != null) {
                        String valeu = data.getStringExtra("textCallBack");
                        String code = data.getStringExtra("codeCallBack");
                        // Request 2 keeps the POI whenever data is present, even when the text or
                        // code is empty, so its coordinates can still be submitted.
                        PoiItem poiItem = data.getParcelableExtra("bean");
                        currentPoiItem = poiItem;

                        if (!TextUtils.isEmpty(valeu) && !TextUtils.isEmpty(code)) {

                            if (valeu.contains("\r")) {
                                valeu.split("\\r");
                            }
                            workLocation.setText(valeu);
                            workLocation.setTag(code);

                        }
                    }
                    break;
                }
                case 3: {
                    if (data != null) {
                        SendComponentJson bean = (SendComponentJson) data.getSerializableExtra("bean");
                        if (bean != null) {
                            if (bean.isMail == 1) {
                                sendComponentJson.setText("是");
                            } else {
                                sendComponentJson.setText("否");
                            }
                        } else {
                            sendComponentJson.setText("否");
                        }
                        // The tag is set even when the bean is null, which clears an earlier
                        // choice; sendType_dpwb and the next click of the row read this tag.
                        sendComponentJson.setTag(bean);
                    }
                    break;
                }
                case 4: {
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            projectBudget.setText(valeu);
                        }
                    }
                    break;
                }
                case 5: {
                    if (data != null) {
                        String etAddress = data.getStringExtra("etAddress");
                        String adCode = data.getStringExtra("adCode");
                        if (!TextUtils.isEmpty(etAddress)) {
                            workLocation.setText(etAddress);
                        }

                        if (!TextUtils.isEmpty(adCode)) {
                            // For customer type "0" the area code from the search is ignored, and
                            // addressCode comes from the shop or the earlier fallbacks instead.
                            if (!customerType.equals("0")) {
                                adCode2 = data.getStringExtra("adCode");
                            }
                        }
                    }
                    break;
                }
                case 6: {
                    if (data != null) {
                        serviceTime = data.getStringExtra("serviceTime");
                        serviceTimeCode = data.getStringExtra("serviceTimeCode");

                        if (!TextUtils.isEmpty(serviceTime)) {
                            tvSendServiceTime.setText(serviceTime);
                        }
                    }
                    break;
                }

                case 7: {

                    // Request 7 resets the progress bar before a new set of photos is uploaded.
                    updateProgressBar.setProgress(0);
                    updateProgressBar.setVisibility(View.GONE);

                    ArrayList<String> list = data.getStringArrayListExtra("paths");

                    // The buffer is replaced with the chooser's ids and not appended to. If the
                    // chooser returns no "ids" extra, append adds the text "null".
                    stringBuffer.setLength(0);
                    stringBuffer.append(data.getStringExtra("ids"));

                    if (list != null) {
                        imagelist.clear();
                        imagelist.addAll(list);
                    }


                    // Zero paths show the "not selected" label; otherwise the count is shown, for
                    // example "3张" for three paths.
                    photoIds.setText(imagelist.size() == 0 ? "未选择" : imagelist.size() + "张");

                    break;
                }


                case 8: {  //报修描述
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            description.setText(valeu);
                        }
                    }
                    break;
                }

                case 9: {//配件邮寄

                    if (data != null) {
                        SendPartsJson bean = (SendPartsJson) data.getSerializableExtra("bean");
                        if (bean != null) {
                            if (bean.isSend == 1) {
                                sendPartsJson.setText("是");
                            } else {
                                sendPartsJson.setText("否");
                            }
                        } else {
                            sendPartsJson.setText("否");
                        }
                        sendPartsJson.setTag(bean);
                    }
                    break;
                }

                case 10: {//项目备注
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {

                            remarks.setText(valeu);

                        }
                    }
                    break;
                }
                case 11: {//项目负责人名称
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            principalName.setText(valeu);
                        }
                    }
                    break;
                }
                case 12: {
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            principalPhone.setText(valeu);
                        }
                    }
                    break;
                }
                case 13: {

                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            localPrincipalName.setText(valeu);
                        }
                    }
                    break;
                }
                case 14: {

                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            localPrincipalPhone.setText(valeu);
                        }
                    }
                    break;
                }

                case 15: {

                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            principalMail.setText(valeu);

                        }
                    }
                    break;
                }

            }

        }

    }

    /**
     * Handles the edit submission sent by commitOrderMsg. It shows a loading dialog at start, and
     * onFinish closes the activity after success or failure.
     */
    private AsyncHttpResponseHandler forgetHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            ResponseMessage message = responseObject(false, responseString, headers, 1);

            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            } else {
                // A successful submit stores the current time under "timecountr" in the
                // preferences before the success toast.
                PreferenceUtils.getConfiguration().putLong("timecountr", System.currentTimeMillis());
                ToastUtil.showToast("提交成功");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // On transport failure the raw response text is shown as the toast.
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading("信息提交中...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
            // finish runs in onFinish, so after any completed or failed submit the user returns to
            // the previous screen.
            finish();
        }
    };

    /**
     * Fetches the customer's shops with an empty body. The result sets userList and infoSize;
     * exactly one shop fills the store, address, area id and shop id fields, caches its contacts
     * and removes the edit icons from those rows. Failures are ignored.
     */
    public void getShopInfo( ) {
        HashMap<String, String> parameter = new HashMap<>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customer/getShopInfoList.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        ShopInfoListBeanModel model = new ShopInfoListBeanModel();
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        if (sh == null || sh.equalsIgnoreCase("null")) {
                            return;
                        } else {
                            // A TypeToken is needed because a generic List<UserDate> type cannot
                            // be passed to Gson as a plain class.
                            Type type = (new TypeToken<List<UserDate>>() {}).getType();

                            userList = (List<UserDate>) ThtGosn.genGson().fromJson(sh, type);


                            // A null or empty list sets infoSize to 0. Store-name clicks then open
                            // the free-text editor for customer type "0".
                            if (userList == null || userList.size()<=0){
                                infoSize=0;
                            }else {
                                infoSize = userList.size();
                                // This branch runs only for exactly one shop; with two or more the
                                // fields stay as they are and the user picks from
                                // ShopInfoListActivity.
                                if (infoSize <= 1) {
                                    tvStoreName.setText(userList.get(0).getShopName());
                                    workLocation.setText(userList.get(0).getShopAddress());
                                    dianpuID = userList.get(0).getWorkAreaId();
                                    shopId = userList.get(0).getShopId();
                                    // Caches the shop's contacts under string1 to string5, where
                                    // getType can later read them.
                                    setDateTO();
                                    tvStoreName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    workLocation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    principalName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    principalPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    localPrincipalName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    localPrincipalPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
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
     * Posts the chosen date and period and shows the fee explanation that the server returns.
     * Customer type "0" always hides the note; other types show it only when the data is a
     * non-empty String. Failures are ignored.
     */
    private void getNoteText(HashMap<String, String> parameter) {
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/orderRelease/emergencyFeeExplain.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        String messageStr = null;
                        Object obj = message.getData();
                        // Data that is not a String, such as a JSON object, leaves messageStr
                        // null, and the note row keeps its earlier state.
                        if (obj != null && obj instanceof String) {
                            messageStr = (String) obj;
                        }
                        customerType = ACache.get(getActivity()).getAsString("customerType");
                        if ("0".equals(customerType)) {
                            llNote.setVisibility(View.GONE);
                        } else {
                            if (!TextUtils.isEmpty(messageStr)) {
                                llNote.setVisibility(View.VISIBLE);
                                tvNote.setText(messageStr);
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
     * Starts a sequential upload of every chosen photo. It resets the stack, refuses an empty
     * selection with a toast, and then uploads one path at a time through upImagenext.
     */
    private void upImage() {
        stackPath.clear();
        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的图片");
            return;
        }

        if (imagelist == null || imagelist.isEmpty()) {
            return;
        }
        // Pushing from the last index down means pop() returns imagelist.get(0) first. For paths
        // [a, b, c] the stack holds c, b, a from bottom to top.
        for (int i = imagelist.size() - 1; i > -1; i--) {
            stackPath.push(imagelist.get(i));
        }
        upImagenext();
    }


    /**
     * Uploads the next path in the stack. A missing file stops the whole run with a toast. A path
     * already uploaded reuses its id. A file over 5 MB (5,242,880 bytes) is compressed with Luban
     * first. When the stack is empty after an id is added, the form is submitted with
     * sendType_dpwb(false).
     */
    private void upImagenext() {
        final String path = stackPath.pop();
        final File file = new File(path);
        if (!file.exists()) {
            ToastUtil.showToast("存在不可用图片，请重新选择");
            return;
        }
        // Reused ids are appended like new ones and reported as 100% progress. The method then
        // recurses for the next path, so cached paths are handled synchronously.
        if (pathPid.containsKey(path)) {
            final String pid = pathPid.get(path);
            if (!TextUtils.isEmpty(pid)) {
                stringBuffer.append(pid).append(",");

                int progress = 100;
                Message message = new Message();
                message.what = 1;
                message.arg1 = progress;
                OrderMessageEditActivity.this.handler.sendMessage(message);

                if (stackPath.isEmpty()) {
                    Log.e("progress", "完成");
                    sendType_dpwb(false);
                } else {
                    upImagenext();
                }

                return;
            }
        }

        // 1024 * 1024 * 5 = 5,242,880 bytes; smaller files are sent as they are.
        if (file.length() > 1024 * 1024 * 5) {
            Luban.with(this)
                    .load(file)
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The compressed file is uploaded, but the original path stays the key
                            // in pathPid.
                            uploadByone(file, path);
                        }

                        @Override
                        public void onError(Throwable e) {
                            failImage(file, "压缩图片失败");
                        }
                    }).launch();
        } else {
            uploadByone(file, path);
        }

    }


    /**
     * Turns per-file progress messages (what == 1) into overall progress, clamping arg1 to 0..100.
     * It runs on the thread whose looper was current when the activity was created, so it can
     * update the progress bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1://图片上传进度
                        int progress = msg.arg1;
                        if (progress > 100) {
                            progress = 100;
                        }
                        if (progress < 0) {
                            progress = 0;
                        }
                        int count = imagelist.size();
                        int leaveCount = stackPath.size();
                        // Files already finished count fully, and the current file counts by its
                        // share. With 4 images, 3 still in the stack and arg1 50: 100 - 300/4 =
                        // 25, then 25 - (100/4 * 50 / 100) = 25 - 12 = 13. The formula divides by
                        // count, so it relies on imagelist being non-empty, which upImage checks.
                        int cp = 100 - leaveCount * 100 / count - (100 / count * (100 - progress) / 100);
                        if (updateProgressBar.getVisibility() != View.VISIBLE) {
                            updateProgressBar.setVisibility(View.VISIBLE);
                        }
                        updateProgressBar.setProgress(cp);
                        Log.e("progress", "" + cp);
                        break;
                }
            }

        }


    };

    /**
     * Handle of the running photo upload, kept so onPause can cancel it.
     */
    Callback.Cancelable cancelable;

    /**
     * Cancels a running upload when the activity pauses. The upload chain then stops until upImage
     * is started again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
    }

    /**
     * Sends one image as a multipart form field "img" with the session id header. On a "0" result
     * code with a file_id, it records the id and continues the chain or submits. Any other outcome
     * opens the retry dialog, and transport errors show a toast.
     */
    private void uploadByone(final File file, final String opath) {
        RequestParams params = new RequestParams("https://api.example/common/picUploadToOrder.do");
        params.addHeader("tt", "tt.example");
        params.addHeader("session_id", (String) RequesterUtil.getInstance().getHeaders().get("session_id"));
        params.setAsJsonContent(true);
        // 300000 ms, i.e. five minutes, to connect.
        params.setConnectTimeout(300000);
        params.addBodyParameter("img", file, "image/png");
        params.setMultipart(true);
        cancelable = x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                showLoading("处理图片...");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A total of zero is skipped; this avoids a division by zero and means no progress
                // is shown when the size is unknown. Halfway through 2,000 of 4,000 bytes the
                // value is 50.
                if (total > 0) {
                    int progress = (int) (current * 100 / total);
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = progress;
                    OrderMessageEditActivity.this.handler.sendMessage(message);
                }


            }

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = DataUtils.stringToJsonObject(result);
                    if (object != null) {
                        JSONObject resultobject = object.optJSONObject("result");
                        if (resultobject != null) {
                            String code = resultobject.optString("code");
                            String message = resultobject.optString("message");
                            // Success requires result.code to equal "0", ignoring case, and
                            // data.file_id to be non-empty; in any other case the code falls
                            // through to the failure dialog.
                            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0")) {
                                JSONObject dataobject = object.optJSONObject("data");
                                if (dataobject != null) {
                                    String file_id = dataobject.optString("file_id");
                                    if (!TextUtils.isEmpty(file_id)) {
                                        // The id is stored by original path so that a retry run
                                        // can skip this file.
                                        pathPid.put(opath, file_id);
                                        stringBuffer.append(file_id).append(",");
                                        // The stack is popped before each upload, so it being
                                        // empty here means this was the last photo and the form
                                        // can be submitted.
                                        if (stackPath.isEmpty()) {
                                            sendType_dpwb(false);
                                            Log.e("progress", "完成");
                                        } else {
                                            upImagenext();
                                        }
                                        return;
                                    }
                                }
                            }
                            // The server's own message is preferred in the dialog; the generic
                            // upload-failed text is used only when it is absent.
                            if (!TextUtils.isEmpty(message)) {
                                failImage(file, message);
                                return;
                            }
                        }
                    }
                }
                failImage(file, "上传失败");

            }

            @Override
            public void onFinished() {
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(netThrowable(ex));
            }
        });
    }

    /**
     * Shows the failed image with a message. The right button restarts upImage from the first
     * path; paths already in pathPid are then reused instead of being sent again.
     */
    private void failImage(final File file, String content) {
        DialogUtils.showImageDialog(OrderMessageEditActivity.this, file, content, new DialogUtils.MessageDialogListener() {
                    @Override
                    public void onCancel(DialogInterface dialog, boolean isbtn) {

                    }

                    @Override
                    public void onClickLeft(View v) {

                    }

                    @Override
                    public void onClickRight(View v) {
                        upImage();
                    }
                }
        );
    }

    /**
     * 提示网络异常
     */
    public String netThrowable(Throwable ex) {
        String s;
        // HTTP errors map to the network-exception text, socket timeouts to the connection-timeout
        // text, and anything else, null included, to the access-failed text.
        if (ex != null && ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            int code = httpEx.getCode();
            String msg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            s = "网络异常";
        } else if (ex != null && ex instanceof SocketTimeoutException) {
            s = "连接超时";
        } else {
            s = "访问失败";
        }
        return s;
    }

    /**
     * Validates the form in a fixed order and stops with a toast at the first failure: store name,
     * work date, location, response time, description, repair count, photos, uploaded ids,
     * principal names and phones. Optional budget, remarks, mail and coordinates are copied when
     * present, and the finished object goes to commitOrderMsg. The boolean parameter does not
     * change any branch.
     */
    private void sendType_dpwb(boolean click) {
        Type_dpwb type_dpwb = new Type_dpwb();
            if (TextUtils.isEmpty(tvStoreName.getText())) {
                ToastUtil.showToast("请填写店铺名称");
                return;
            } else {
                type_dpwb.storeName = tvStoreName.getText().toString();
            }

            if (TextUtils.isEmpty(workDate.getText())) {
                ToastUtil.showToast("请选择施工时间");
                return;
            } else {
                String time = workDate.getText().toString();
                // The tag holds the plain formatted date, so it is preferred over the text, which
                // carries a day or night suffix; the text is used only when no String tag exists.
                Object o = workDate.getTag();
                if (o != null && o instanceof String) {
                    time = (String) o;
                }
                if (TextUtils.isEmpty(time)) {
                    ToastUtil.showToast("请重新选择施工时间");
                    return;
                } else {
                    type_dpwb.workDate = time;
                }


                // The period is derived from the label. A label such as "...(夜晚)" gives "night",
                // and any other label gives "day".
                if (workDate.getText().toString().contains("夜晚")) {
                    type_dpwb.dayOrNight = "night";
                } else {
                    type_dpwb.dayOrNight = "day";
                }
            }

            if (TextUtils.isEmpty(workLocation.getText().toString())) {
                ToastUtil.showToast("请填写施工地址");
                return;
            }


            // Without a shop id the field stays null, and commitOrderMsg sends a null "shopId".
            if (!TextUtils.isEmpty(shopId)) {
                type_dpwb.shopId = shopId;
            }

            if (!TextUtils.isEmpty(customerType)) {
                addressinfo = workLocation.getText().toString();
                if (TextUtils.isEmpty(workLocation.getText().toString())) {
                    ToastUtil.showToast("请重新填写施工地址");
                    return;
                }
            }

            // Chooses the submitted area id. For type "0" without shops it is the location tag or
            // else adCode2; for type "0" with shops it is the shop's area id; for other types it
            // is the location tag or else adCode2. An empty customerType keeps the earlier
            // addressCode.
            if (!TextUtils.isEmpty(customerType)) {
                if (customerType.equals("0")) {
                    if (infoSize == 0) {
                        Object oa = workLocation.getTag();
                        if (oa != null && oa instanceof String) {
                            addressCode = (String) oa;
                        } else {
                            addressCode = adCode2;
                        }
                    } else {
                        addressCode = dianpuID;
                    }
                } else {
                    Object oa = workLocation.getTag();
                    if (oa != null && oa instanceof String) {
                        addressCode = (String) oa;
                    } else {
                        addressCode = adCode2;
                    }
                    if (TextUtils.isEmpty(workLocation.getText().toString())) {
                        ToastUtil.showToast("请重新填写施工地址");
                        return;
                    }
                }
            }


            // The response time label is read back from the view, so a value loaded by saveData
            // counts as chosen even if the screen was never opened.
            serviceTime = tvSendServiceTime.getText().toString();
            if (TextUtils.isEmpty(tvSendServiceTime.getText().toString())) {
                ToastUtil.showToast("请选择服务响应时间");
                return;
            }

            type_dpwb.workAreaId = addressCode;
            type_dpwb.workLocation = workLocation.getText().toString();
            type_dpwb.service_resp_time = serviceTime;
            // The code may still be null if neither saveData nor the service-time screen provided
            // one.
            type_dpwb.resTimeCode = serviceTimeCode;

            {
                SendComponentJson json = null;
                Object jsono = sendComponentJson.getTag();
                if (jsono != null && jsono instanceof SendComponentJson) {
                    json = (SendComponentJson) jsono;
                }

                // The default bean with isMail 0 is created only while the mailing row is visible.
                if (json == null && sendComponentJsonView.getVisibility() == View.VISIBLE) {
                    json = new SendComponentJson();
                    json.isMail = 0;
                }

                type_dpwb.sendComponentJson = json;
            }


            // Coordinates come only from a POI returned under request code 2; otherwise both
            // remain 0.0.
            if (currentPoiItem != null && currentPoiItem.getLatLonPoint() != null) {
                type_dpwb.latitude = currentPoiItem.getLatLonPoint().getLatitude();
                type_dpwb.longitude = currentPoiItem.getLatLonPoint().getLongitude();
            }


            type_dpwb.projectBudget = projectBudget.getText().toString();

            if (TextUtils.isEmpty(description.getText())) {
                ToastUtil.showToast("请填写报修描述");
                return;
            } else {
                type_dpwb.description = description.getText().toString();

                if (TextUtils.isEmpty(tvRepairNumber.getText())) {
                    ToastUtil.showToast("请选择报修数量");
                    return;
                } else {
                    type_dpwb.dealWithCount = tvRepairNumber.getText().toString();
                    // The picker only produces "1" to "50", but the text loaded from the order is
                    // checked the same way.
                    if (!RegexUtils.isNumeric(type_dpwb.dealWithCount)) {
                        ToastUtil.showToast("请重新选择报修数量");
                        return;
                    }
                }
            }

            if (imagelist.isEmpty()) {
                ToastUtil.showToast("请选择上传的图片");
                return;
            }

        {
            SendPartsJson json = null;
            Object o = sendPartsJson.getTag();
            if (o != null && o instanceof SendPartsJson) {
                json = (SendPartsJson) o;
            }

            // Parts mailing always gets a bean; isSend defaults to 0 when the user never saved the
            // parts screen.
            if (json == null) {
                json = new SendPartsJson();
                json.isSend = 0;
            }

            type_dpwb.sendPartsJson = json;

        }

            if (!TextUtils.isEmpty(remarks.getText())) {
                type_dpwb.remarks = remarks.getText().toString();
            }

            // Photos chosen but never uploaded leave the buffer empty, so this asks the user to
            // upload them again.
            if (TextUtils.isEmpty(stringBuffer)) {
                ToastUtil.showToast("请重新上传图片");
                return;
            } else {
                type_dpwb.photoIds = stringBuffer.toString();
            }

            if (TextUtils.isEmpty(principalName.getText())) {
                ToastUtil.showToast("请填写项目负责人");
                return;
            }
            if (TextUtils.isEmpty(principalPhone.getText())) {
                ToastUtil.showToast("请填写项目负责人电话");
                return;
            }
            String principal_phoneStr = principalPhone.getText().toString();
            if (!RegexUtils.isPhoneOrMobile(principal_phoneStr)) {
                if (TextUtils.isEmpty(principalPhone.getText())) {
                    ToastUtil.showToast("请检查项目负责人电话是否正确");
                    return;
                }
            }
            if (TextUtils.isEmpty(localPrincipalName.getText())) {
                ToastUtil.showToast("请填写现场负责人");
                return;
            }
            if (TextUtils.isEmpty(localPrincipalPhone.getText())) {
                ToastUtil.showToast("请填写现场负责人电话");
                return;
            }

            String local_principal_phoneStr = localPrincipalPhone.getText().toString();
            if (!RegexUtils.isPhoneOrMobile(local_principal_phoneStr)) {
                if (TextUtils.isEmpty(localPrincipalPhone.getText())) {
                    ToastUtil.showToast("请检查现场负责人电话是否正确");
                    return;
                }
            }

            type_dpwb.local_principal_name = localPrincipalName.getText().toString();
            type_dpwb.local_principal_phone = localPrincipalPhone.getText().toString();
            type_dpwb.principal_name = principalName.getText().toString();
            type_dpwb.principal_phone = principalPhone.getText().toString();


            if (!TextUtils.isEmpty(principalMail.getText())) {
                type_dpwb.principal_mail = principalMail.getText().toString();
            }

        // Reached only when every required check has passed.
        commitOrderMsg(type_dpwb);

    }

    /**
     * Flattens the Type_dpwb into string parameters, adds the order id and posts them to the edit
     * endpoint; forgetHandler handles the reply. Encoding errors are only printed.
     */
    private void commitOrderMsg(Type_dpwb type_dpwb) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("longitude", String.valueOf(type_dpwb.longitude));
        parameter.put("latitude", String.valueOf(type_dpwb.latitude));
        parameter.put("shopId", type_dpwb.shopId);
        parameter.put("orderId", orderId);
        parameter.put("storeName", type_dpwb.storeName);
        parameter.put("workLocation", type_dpwb.workLocation);
        parameter.put("workAreaId", type_dpwb.workAreaId);
        parameter.put("workDate", type_dpwb.workDate);
        parameter.put("dayOrNight", type_dpwb.dayOrNight);
        // Both mailing beans are sent as JSON text from their own toJson methods.
        parameter.put("sendComponentJson", type_dpwb.sendComponentJson.toJson());  //是否邮寄
        // The server key "service_resp_time" receives the response-time code, not the display text
        // kept in service_resp_time.
        parameter.put("service_resp_time", type_dpwb.resTimeCode);
        parameter.put("projectBudget", type_dpwb.projectBudget);
        parameter.put("description", type_dpwb.description);
        parameter.put("dealWithCount", type_dpwb.dealWithCount);
        parameter.put("photoIds", type_dpwb.photoIds);
        parameter.put("sendPartsJson", type_dpwb.sendPartsJson.toJson());  //配件邮寄
        parameter.put("remarks", type_dpwb.remarks);
        parameter.put("principal_name", type_dpwb.principal_name);
        parameter.put("principal_phone", type_dpwb.principal_phone);
        parameter.put("local_principal_name", type_dpwb.local_principal_name);
        parameter.put("local_principal_phone", type_dpwb.local_principal_phone);
        // Mail is the only optional field sent as an empty string when absent; other absent
        // optional values are passed as null.
        parameter.put("principal_mail", type_dpwb.principal_mail == null ? "" : type_dpwb.principal_mail);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            // Posts with forgetHandler, which shows the loading dialog and closes the activity
            // when the request finishes.
            RequesterUtil.getInstance().client.post(OrderMessageEditActivity.this, "https://api.example/order/editOrderInfo.do", entity, "text/json", forgetHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Loads the cached customer type and the contact values from keys string1 to string5. For
     * customer type "0" it writes every non-empty value into its row and removes the row's edit
     * icon; other types only update the fields.
     */
    public void getType() {
        customerType = ACache.get(this).getAsString("customerType");
        xiangmufuzerenName = ACache.get(this).getAsString("string1");
        xiangmufuzerenTel = ACache.get(this).getAsString("string2");
        local_PrincipalName = ACache.get(this).getAsString("string3");
        local_PrincipalTel = ACache.get(this).getAsString("string4");
        mail = ACache.get(this).getAsString("string5");
        // An empty or non-"0" type leaves the contact rows as they are, though mail is still
        // updated and later controls the mail-row click.
        if (!TextUtils.isEmpty(customerType)) {
            if (customerType.equals("0")) {
                if (!TextUtils.isEmpty(xiangmufuzerenName)) {
                    principalName.setText(xiangmufuzerenName);
                    principalName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (!TextUtils.isEmpty(xiangmufuzerenTel)) {
                    principalPhone.setText(xiangmufuzerenTel);
                    principalPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (!TextUtils.isEmpty(local_PrincipalName)) {
                    localPrincipalName.setText(local_PrincipalName);
                    localPrincipalName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (!TextUtils.isEmpty(local_PrincipalTel)) {
                    localPrincipalPhone.setText(local_PrincipalTel);
                    localPrincipalPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (!TextUtils.isEmpty(mail)) {
                    principalMail.setText(mail);
                    principalMail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        }

    }

}
