/*
 * Drives a single repair-order form: it loads the caller's shops, customer notices and a fresh
 * order number from the server, collects the remaining fields from picker pages, validates them
 * and posts the order. onCreate installs the key listener and then issues its requests through
 * whichFunc, which first refreshes the request key when needed and, once that succeeds, replays
 * the same step. Picker pages are opened with request code 2 and are told apart in
 * onActivityResult by result code; each writes its choice into fields that submit later sends.
 * Contact choices are cached in ACache or SharedPrefUtil, and leaving the page blanks the two
 * on-site contact preferences.
 */
package com.mitevia.qcsuser.ui.release.bzwx;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.EventCode;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.QueryCustomerInfoBean;
import com.mitevia.qcsuser.model.ShopInfoListBeanModel;
import com.mitevia.qcsuser.model.SingleStringM;
import com.mitevia.qcsuser.model.ThtGosn;
import com.mitevia.qcsuser.model.UserDate;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.construction.ConstructionSiteSearchActivity;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.ui.order.ContractTemplateActivity;
import com.mitevia.qcsuser.ui.release.ReleaseType;
import com.mitevia.qcsuser.ui.release.SendComponentJson;
import com.mitevia.qcsuser.ui.release.editnext.PartsEmailCallActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 标识维修
 */
@ContentView(R.layout.activity_bzwx)
public class BzwxActivity extends SwipeBackActivity implements View.OnClickListener {

    String dianpuName, dianpuID, dianpuDiZi;
    /**
     * Filled only from the person picker result (resultCode5), which requires all four values to
     * be non-empty; submit sends them and the submit button checks each one.
     */
    private String principal_name, principal_phone, local_principal_name, local_principal_phone;//下单人相关数据
    @ViewInject(R.id.button)
    private Button button;
    @ViewInject(R.id.tv_dp_value)
    private EditText tv_dp_value;//店铺名称
    @ViewInject(R.id.et_demand)
    private EditText et_demand;//维修需求
    @ViewInject(R.id.tv_address_value)
    private TextView tv_address_value;//店铺地址，地图定位点
    @ViewInject(R.id.tv_sm_time_value)
    private TextView tv_sm_time_value;//保修时间
    @ViewInject(R.id.tv_height_value)
    private EditText tv_height_value;//施工高度
    @ViewInject(R.id.tv_pp_value)
    private TextView tv_pp_value;//品牌名称
    @ViewInject(R.id.tv_dbgs_value)
    private TextView tv_dbgs_value;//代表公司
    @ViewInject(R.id.tv_bz_value)
    private TextView tv_bz_value;//是否办证
    @ViewInject(R.id.sendComponentJson)
    private TextView sendComponentJson;//发送配件给客户
    @ViewInject(R.id.sendComponentJsonView)
    private View sendComponentJsonView;
    @ViewInject(R.id.tv_bxNotice)
    private TextView tv_bxNotice;
    @ViewInject(R.id.tv_fzr_value)
    private TextView tv_fzr_value;
    @ViewInject(R.id.tv_yzyq_value)
    private TextView tv_yzyq_value;
    @ViewInject(R.id.tv_bx_detail_value)
    private TextView tv_bx_detail_value;

    /**
     * Set from the brand picker; brandNameOther is written only when that page marks the choice
     * with isOther "0".
     */
    private String brandNameCode;
    private String brandNameOther;
    /**
     * Either "1" or "0", mapped from the yes/no picker's option text; it stays null until that
     * page returns, and the submit button stops on that.
     */
    private String isBanCert;
    private String deputyCompany;
    private String deputyCompanyOther;
    /**
     * Read from SharedPrefUtil in initView with "-1" as the default; the value "0" switches on the
     * shop lookup, fixes the address when shops exist and sends contact choices to ACache instead
     * of SharedPrefUtil.
     */
    private String customerType;

    /**
     * Only set when the shop list holds exactly one entry; otherwise it stays null.
     */
    private String shopId;
    /**
     * workDate and workTimeCode come from the time picker; workDate has every '-' removed before
     * it is kept.
     */
    private String workTimeCode;
    private String storeName;
    private String workDate;
    /**
     * workLocation and workAreaId are set only by the address search result; the submit button
     * refuses to continue while either is empty.
     */
    private String workLocation;
    private String workAreaId;
    private String service_resp_time;
    /**
     * Copied from the address result's adCode only when customerType is not "0"; it starts as an
     * empty string.
     */
    private String adCode2 = "";

    private String remarks;
    private String maxHeight;
    /**
     * Replaced wholesale by the parsed shop list in getShopInfo; its size decides whether the
     * address row opens the search page for customers of type "0".
     */
    private List<UserDate> userList = new ArrayList<UserDate>();
    /**
     * cac_claim is the acceptance requirement code from CacClaimActivity; cac_claim_other is
     * overwritten only when that page returns a non-empty otherName.
     */
    private String cac_claim;
    private String cac_claim_other;
    /**
     * Chosen by the submit button just before whichFunc(4) and serialized by submit with toJson.
     */
    private SendComponentJson json;
    /**
     * pdfUrl and createOrderNotice both come from getCustomerInfo and are opened in
     * ContractTemplateActivity, the first from the notice text and the second from the notice row;
     * while empty, taps on those views do nothing.
     */
    private String pdfUrl;
    private String createOrderNotice;
    @ViewInject(R.id.layout_create_order_notice)
    private LinearLayout layout_create_order_notice;
    //施工高度
    @ViewInject(R.id.layout_max_height)
    private RelativeLayout layout_max_height;
    //要收要求layout
    @ViewInject(R.id.layout_yz_yaoqiu)
    private RelativeLayout layout_yz_yaoqiu;

    /**
     * Taken from the launching intent's bundle; its key is sent as orderType and passed to
     * CacClaimActivity.
     */
    ReleaseType releaseType;

    private String orderType;
    /**
     * Filled by getOrderId; submit sends it and the repair content page receives it, so a failed
     * lookup leaves it null for both.
     */
    private String orderId;

    /**
     * Every picker page is opened with this value; the resultCode constants below are what each
     * page sends back, and onActivityResult switches on them.
     */
    private static final int requestCode = 2;
    private static final int resultCode1 = 9;//保修时间
    private static final int resultCode2 = 100;//品牌名称
    private static final int resultCode3 = 6;//跳转公司选择返回，代表公司
    private static final int resultCode4 = 7;//跳转是否办证返回，是否办证
    private static final int resultCode5 = 10;//责任人选择
    private static final int resultCode6 = 11;//验收要求
    private static final int resultCode7 = 13;//发送配件给客户

    /**
     * Keys used with ACache: string1 to string4 hold the project lead's name and phone and the
     * on-site contact's name and phone, and string5 holds the single shop's mail.
     */
    public static final String string1 = "string1";
    public static final String string2 = "string2";
    public static final String string3 = "string3";
    public static final String string4 = "string4";
    public static final String string5 = "string5";
    public static final String string6 = "string6";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("标识维修");
        // initHttpKey must run before any whichFunc call so that a key refresh has a listener to
        // replay the step; initView must run before the customerType check below because it loads
        // that value.
        initHttpKey();
        initView();

        // Without the bundle or its serialized ReleaseType the page closes at once, since submit
        // and the acceptance page both read releaseType.key.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            finish();
        } else {
            releaseType = (ReleaseType) bundle.getSerializable("bean");
            if (releaseType == null) {
                finish();
            } else {
                // The shop lookup is issued only for customerType "0"; customer info and the order
                // number are requested for every customer. The three requests are asynchronous, so
                // their responses may arrive in any order.
                if ("0".equals(customerType)) {
                    whichFunc(1);
                }
                whichFunc(3);
                whichFunc(2);
            }
        }
    }

    /**
     * Loads customerType and makes the notice row open the document named by createOrderNotice,
     * once getCustomerInfo has supplied it.
     */
    private void initView() {
        customerType = SharedPrefUtil.getString(this, "customerType", "-1");
        layout_create_order_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(createOrderNotice)) {
                    Intent in = new Intent(getActivity(), ContractTemplateActivity.class);
                    in.putExtra("pdfUrl", createOrderNotice);
                    in.putExtra("title", "星达下单须知");
                    startActivity(in);
                }
            }
        });
    }


    /**
     * Installs the inherited keyListener: after RequesterUtil fetches a key for step whichFun, a
     * successful fetch re-enters whichFunc with that same step, while a failed fetch drops the
     * step without any message.
     */
    private void initHttpKey() {
        this.keyListener = new BaseActivity.OnHttpKeyListener() {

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

    /**
     * Runs one numbered step: 1 shop list, 2 order number, 3 customer info, 4 submit. If
     * RequesterUtil reports that the key needs reloading, the step is handed to getAvailableKey
     * instead and comes back through keyListener.loadKeyResult; any other number does nothing.
     */
    public void whichFunc(int dex) {
        boolean isNeedReload = RequesterUtil.getInstance().isNeedReloadKey(BzwxActivity.this);
        if (isNeedReload) {
            RequesterUtil.getInstance().getAvailableKey(BzwxActivity.this, dex);
            return;
        }
        switch (dex) {
            case 1:
                getShopInfo();//先获取店铺信息
                break;
            case 2:
                getOrderId();//获取单号
                break;
            case 3:
                getCustomerInfo();
                break;
            case 4:
                //提交
                submit();
                break;
            default:
                break;

        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Sends the form values gathered by the submit button's checks and the picker results;
        // fields never picked are put as null, and service_resp_time is always an empty string.
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("orderId", orderId);
        parameter.put("orderType", releaseType.key);
        parameter.put("storeName", storeName);
        parameter.put("workLocation", workLocation);
        parameter.put("workAreaId", workAreaId);
        parameter.put("workDate", workDate);
        parameter.put("workTimeCode", workTimeCode);
        parameter.put("remarks", remarks);
        parameter.put("maxHeight", maxHeight);
        parameter.put("brandNameCode", brandNameCode);
        parameter.put("brandNameOther", brandNameOther);
        parameter.put("isBanCert", isBanCert);
        parameter.put("deputyCompany", deputyCompany);
        parameter.put("deputyCompanyOther", deputyCompanyOther);
        parameter.put("cac_claim", cac_claim);
        parameter.put("principal_name", principal_name);
        parameter.put("principal_phone", principal_phone);
        parameter.put("local_principal_name", local_principal_name);
        parameter.put("local_principal_phone", local_principal_phone);
        parameter.put("shopId", shopId);

        parameter.put("service_resp_time", "");
        // longitude and latitude are only set by the address search result.
        parameter.put("longitude", longitude);
        parameter.put("latitude", latitude);
        parameter.put("cac_claim_other", cac_claim_other);
        parameter.put("sendComponentJson", json.toJson());

        RequesterUtil.getInstance().getHead();
        String url = "https://inter.service.example/orderRelease/submit.do";
        try {
            // RequesterUtil encodes the parameter map into the body string; the body is sent
            // chunked with content type text/json, after the headers are added to the shared
            // client.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            // 添加请求头
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);

            RequesterUtil.getInstance().client.post(this, url, entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // A transport success can still be a business failure; isBusinessSuccess
                    // decides, and in that case the server's message is shown and the page stays
                    // open.
                    ResponseMessage responseMessage = responseObject(false, response, headers, 1);

                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        //根据业务处理消息
                        String message = RequesterUtil.getInstance().getResponseMessage(responseMessage);
                        ToastUtil.showToast(message);
                        return;
                    }

                    Object jsonOb = responseMessage.getData();
                    // The response's data field is turned back into JSON text and shown as the
                    // dialog's message.
                    String sh = RequesterUtil.getInstance().gson.toJson(jsonOb);

                    DialogUtils.showQCSMessageDialogBylayout(BzwxActivity.this, sh, new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onCancel(DialogInterface dialog, boolean isbtn) {
                            EventCode eventCode = new EventCode(1);
                            EventBus.getDefault().post(eventCode);
                            EventBus.getDefault().post(new MessageEvent(Const.YFBOrderChoice));
                            finish();

                        }

                        @Override
                        public void onClickLeft(View v) {

                        }

                        @Override
                        public void onClickRight(View v) {

                        }
                    }, R.layout.uc_fbscommon_dialog);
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

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    // Network failures only show a toast; the form keeps its values, so the user
                    // can press submit again.
                    ToastUtil.showToast("网络异常，提交失败，请重试");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the caller's shop list with an empty parameter map. With exactly one shop, the name
     * and address fields are filled from it, its area and shop ids are kept and its people are
     * cached by setDateTO; with no shops or several, the form stays unchanged. Business failures
     * and network errors are ignored without a message.
     */
    public void getShopInfo() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        String url = "https://inter.service.example/customer/getShopInfoList.do";
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            // 添加请求头
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);

            RequesterUtil.getInstance().client.post(this, url, entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    ResponseMessage responseMessage = responseObject(false, response, headers, 1);

                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        return;
                    }
                    ShopInfoListBeanModel shopBean = new ShopInfoListBeanModel();
                    Object jsonOb = responseMessage.getData();
                    String sh = RequesterUtil.getInstance().gson.toJson(jsonOb);

                    // Gson serializes a missing data field as the text "null", so this check skips
                    // parsing when the server sent no list.
                    if (sh != null && !sh.equalsIgnoreCase("null")) {
                        Type type = new TypeToken<List<UserDate>>() {
                        }.getType();
                        // The parsed list replaces userList even when it is empty, and an empty
                        // list later lets customers of type "0" pick the address by hand.
                        userList = ThtGosn.genGson().fromJson(sh, type);
                        if (userList != null && userList.size() > 0) {
                            if (userList.size() <= 1) {
                                tv_dp_value.setText(userList.get(0).getShopName());
                                tv_address_value.setText(userList.get(0).getShopAddress());
                                dianpuID = userList.get(0).getWorkAreaId();
                                shopId = userList.get(0).getShopId();
                                setDateTO();
                                // Clearing the compound drawables on both rows removes their side
                                // images once the values come from the single shop.
                                tv_dp_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                tv_address_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                            }
                        }
                    }
                    initImageVisOrGone();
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

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void initImageVisOrGone() {
    }

    //只有一个店铺时，把该店铺的负责人和联系人信息存入缓存
    private void setDateTO() {
        // Reads userList.get(0), so it may only run on a non-empty list; getShopInfo calls it only
        // for a list of exactly one shop.
        ACache.get(this).put(string1, userList.get(0).getXiangmufuzerenName());
        ACache.get(this).put(string2, userList.get(0).getXiangmufuzerenTel());
        ACache.get(this).put(string3, userList.get(0).getLocalPrincipalName());
        ACache.get(this).put(string4, userList.get(0).getLocalPrincipalTel());
        ACache.get(this).put(string5, userList.get(0).getMail());
    }

    /**
     * 查询客户信息
     */
    public void getCustomerInfo() {
        // Fetches customer info: a non-empty bxNotice is shown with the guarantee label appended
        // and colored by setTextView, an empty one hides the notice view, and the two document
        // addresses are kept for the tap handlers. Empty document addresses leave earlier values
        // in place.
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        String url = "https://inter.service.example/customer/queryCustomerInfo.do";
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            // 添加请求头
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);

            RequesterUtil.getInstance().client.post(this, url, entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    ResponseMessage responseMessage = responseObject(false, response, headers, 1);

                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        //根据业务处理消息
                        String message = RequesterUtil.getInstance().getResponseMessage(responseMessage);
                        ToastUtil.showToast(message);
                        return;
                    }
                    QueryCustomerInfoBean customerInfoBean = new QueryCustomerInfoBean();
                    Object jsonOb = responseMessage.getData();
                    String sh = RequesterUtil.getInstance().gson.toJson(jsonOb);

                    if (sh != null && !sh.equalsIgnoreCase("null")) {
                        QueryCustomerInfoBean bean = (QueryCustomerInfoBean) customerInfoBean.fromJson(sh);
                        // isJsonOk is set by the bean's own fromJson; when it is false nothing on
                        // screen changes.
                        if (bean.isJsonOk) {
                            if (!TextUtils.isEmpty(bean.getBxNotice())) {
                                StringBuffer sb = new StringBuffer();
                                // The appended label starts with '<', which setTextView uses as
                                // the split point between its two colors.
                                sb.append(bean.getBxNotice()).append("<<公众责任保障说明>>");
                                setTextView(tv_bxNotice, sb.toString());
                            } else {
                                tv_bxNotice.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(bean.getGzzrxIntro())) {
                                pdfUrl = bean.getGzzrxIntro();
                            }
                            if (!TextUtils.isEmpty(bean.getCreateOrderNotice())) {
                                createOrderNotice = bean.getCreateOrderNotice();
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
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取单号
    private void getOrderId() {
        // Asks the server for a new order number; unlike the other lookups, a network failure
        // tells the user to reopen the page, since submit and the repair content page both read
        // orderId.
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        String url = "https://inter.service.example/orderRelease/getOrderId.do";
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            // 添加请求头
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);

            RequesterUtil.getInstance().client.post(this, url, entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {

                    ResponseMessage responseMessage = responseObject(false, response, headers, 1);

                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        //根据业务处理消息
                        String message = RequesterUtil.getInstance().getResponseMessage(responseMessage);
                        ToastUtil.showToast(message);
                        return;
                    }
                    SingleStringM bean = new SingleStringM();
                    Object jsonOb = responseMessage.getData();
                    String sh = RequesterUtil.getInstance().gson.toJson(jsonOb);

                    if (sh != null && !sh.equalsIgnoreCase("null")) {
                        Gson gson = new Gson();
                        // The data value is wrapped in an object with a single data key so Gson
                        // can map it onto SingleStringM; for example, a data value "A1" becomes
                        // the text {"data":"A1"}, whose data field then becomes orderId.
                        bean = gson.fromJson("{\"data\":" + sh + "}", bean.getClass());
                        // An empty or missing number leaves any previous orderId untouched.
                        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
                            orderId = bean.getData();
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
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    ToastUtil.showToast("获取单号失败，请重新进入页面");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String latitude, longitude;

    /**
     * Colors the text up to the first '<' in one color and the rest, that '<' included, in
     * another. With bxNotice "abc", the text "abc<<...>>" has its first '<' at index 3, so indices
     * 0 to 2 get the first color and 3 to the end the second; a '<' inside bxNotice moves the
     * split earlier. The text must contain a '<', which getCustomerInfo provides by appending the
     * label.
     */
    private void setTextView(TextView textView, String string) {
        SpannableStringBuilder mSpannable = new SpannableStringBuilder(
                string);
        mSpannable.setSpan(new ForegroundColorSpan(0xffffa81f), 0,
                string.indexOf("<"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannable.setSpan(new ForegroundColorSpan(0xff02bdbc), string.indexOf("<") ,
                string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(mSpannable);
    }

    /**
     * removeCache runs here as well as in onBackPressed, so the on-site contact preferences are
     * blanked however the page ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeCache();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Every page is opened with request code 2, so results are told apart only by resultCode.
        // Each case below must match the code its page returns. RESULT_OK comes from the address
        // search.
        if (reqCode == this.requestCode && data != null) {
            switch (resultCode) {
                // Address search result: the address text and area code are taken only when
                // non-empty, but lat and lng are taken as given, even when absent.
                case RESULT_OK://获取选择的地址
                    if (data != null) {
                        String etAddress = data.getStringExtra("etAddress");
                        String adCode = data.getStringExtra("adCode");
                        latitude = data.getStringExtra("lat");
                        longitude = data.getStringExtra("lng");
                        if (!TextUtils.isEmpty(etAddress)) {
                            workLocation = etAddress;
                            tv_address_value.setText(etAddress);
                            tv_address_value.setTextColor(0xff3d3d3d);
                        }
                        if (!TextUtils.isEmpty(adCode)) {
                            workAreaId = adCode;
                            if (!customerType.equals("0")) {
                                adCode2 = adCode;
                            }
                        }
                    }
                    break;
                // date and time are shown together, while workDate keeps the date with every '-'
                // removed and workTimeCode keeps the page's code.
                case resultCode1://获取保修时间
                    if (data != null) {
                        String date = data.getStringExtra("date");
                        String time = data.getStringExtra("time");
                        workDate = date.replaceAll("-", "");
                        workTimeCode = data.getStringExtra("timeCode");
                        tv_sm_time_value.setText(date + " " + time);
                        tv_sm_time_value.setTextColor(0xff3d3d3d);
                    }
                    break;
                // The brand page returns a ShopVoBean inside a bundle; its name is shown and its
                // code kept, and the name is also kept as brandNameOther when isOther is "0".
                case resultCode2:
                    if (data != null) {
                        com.mitevia.qcsuser.ui.release.newVerson.ShopVoBean shop = (com.mitevia.qcsuser.ui.release.newVerson.ShopVoBean) data.getBundleExtra("bundle").getSerializable("shop");
                        String ppName = shop.getBrandName();
                        brandNameCode = shop.getBrandCode();
                        String isOther = data.getStringExtra("isOther");
                        if ("0".equals(isOther)) {
                            brandNameOther = ppName;
                        }
                        tv_pp_value.setText(ppName);
                        tv_pp_value.setTextColor(0xff3d3d3d);
                    }
                    break;
                // The company code is always kept; the option text is shown and is also kept as
                // deputyCompanyOther when isOther is "0".
                case resultCode3:
                    if (data != null) {
                        deputyCompany = data.getStringExtra("code");
                        String option = data.getStringExtra("option");
                        String isOther = data.getStringExtra("isOther");
                        if ("0".equals(isOther)) {
                            deputyCompanyOther = option;
                        }
                        tv_dbgs_value.setText(option);
                        tv_dbgs_value.setTextColor(0xff3d3d3d);
                    }
                    break;
                // Only the option text "是" maps to "1"; any other text, null included, maps to
                // "0".
                case resultCode4:
                    if (data != null) {
                        String isBan = data.getStringExtra("option");
                        if ("是".equals(isBan)) {
                            isBanCert = "1";
                        } else {
                            isBanCert = "0";
                        }
                        tv_bz_value.setText(isBan);
                        tv_bz_value.setTextColor(0xff3d3d3d);
                    }
                    break;
                // All four names and phones must be non-empty or the result is ignored. For
                // customerType "0" they go to ACache under string1 to string4, otherwise to
                // SharedPrefUtil, where removeCache later blanks only the two local contact
                // entries.
                case resultCode5://接收选择的责任人电话等信息
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("localPrincipalName")) && !TextUtils.isEmpty(data.getStringExtra("localPrincipalTel"))
                            && !TextUtils.isEmpty(data.getStringExtra("xiangmufuzerenName")) && !TextUtils.isEmpty(data.getStringExtra("xiangmufuzerenTel"))) {
                        principal_name = data.getStringExtra("xiangmufuzerenName");
                        principal_phone = data.getStringExtra("xiangmufuzerenTel");
                        local_principal_name = data.getStringExtra("localPrincipalName");
                        local_principal_phone = data.getStringExtra("localPrincipalTel");
                        if ("0".equals(customerType)) {
                            ACache.get(this).put(string1, principal_name);
                            ACache.get(this).put(string2, principal_phone);
                            ACache.get(this).put(string3, local_principal_name);
                            ACache.get(this).put(string4, local_principal_phone);
                        } else {
                            SharedPrefUtil.saveString(this, "principalName", principal_name);
                            SharedPrefUtil.saveString(this, "principalTel", principal_phone);
                            SharedPrefUtil.saveString(this, "local_principal_name", local_principal_name);
                            SharedPrefUtil.saveString(this, "local_principal_phone", local_principal_phone);
                        }
                        tv_fzr_value.setText("已选择");
                        tv_fzr_value.setTextColor(0xff3d3d3d);
                    }
                    break;
                // This case and the ones below have no null check of their own; the outer data !=
                // null test covers them.
                case resultCode6://获取验收要求
                    cac_claim = data.getStringExtra("code");
                    if (!TextUtils.isEmpty(data.getStringExtra("otherName"))) {
                        cac_claim_other = data.getStringExtra("otherName");
                        Log.i("cac_claim_other+++", cac_claim_other);
                    }
                    if (!TextUtils.isEmpty(cac_claim)) {
                        tv_yzyq_value.setText("已选择");
                        tv_yzyq_value.setTextColor(0xff3d3d3d);
                    }
                    break;
                // The chosen bean is stored as the view's tag, and the submit button and the parts
                // page both read it back from there; a null bean or an isMail other than 1 shows
                // "否".
                case resultCode7://发送配件给客户
                    SendComponentJson bean = (SendComponentJson) data.getSerializableExtra("bean");
                    if (bean != null && bean.isMail == 1) {
                        sendComponentJson.setText("是");
                    } else {
                        sendComponentJson.setText("否");
                    }
                    sendComponentJson.setTextColor(0xff3d3d3d);
                    sendComponentJson.setTag(bean);
                    break;
                // Result code 12 carries the item count in "num", which defaults to -1. The count
                // is stored even when it is not positive, so 0 or -1 makes the submit button stop
                // at its item check, while the label keeps its last text.
                case 12://接收本次报修返回数据
                    bxContent_num = data.getIntExtra("num", -1);
                    if (bxContent_num > 0) {
                        tv_bx_detail_value.setText("已报" + bxContent_num + "项");
                        tv_bx_detail_value.setTextColor(0xff3d3d3d);
                    }
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Number of repair items reported by the result with code 12; the submit button needs at least
     * 1.
     */
    private int bxContent_num = 0;//本次报修项数

    @Override
    public void onClick(View v) {
        // Handles the submit button and each row that opens a picker; the rows use request code 2,
        // so onActivityResult routes their answers by result code.
        switch (v.getId()) {
            case R.id.button:
                // Checks run in a fixed order and stop at the first missing value with a toast;
                // remarks is the only text read without a check.
                storeName = tv_dp_value.getText().toString();
                if (TextUtils.isEmpty(storeName)) {
                    ToastUtil.showToast("请填写店铺名称");
                    return;
                }
                if (TextUtils.isEmpty(workLocation)) {
                    ToastUtil.showToast("请设置店铺详细地址");
                    return;
                }
                if (TextUtils.isEmpty(workAreaId)) {
                    ToastUtil.showToast("定位失败,请重新进入地图定位");
                    return;
                }
                Log.i("date++", String.valueOf(workDate));
                if (TextUtils.isEmpty(workDate)) {
                    ToastUtil.showToast("请选择施工日期");
                    return;
                }
                if (TextUtils.isEmpty(workTimeCode)) {
                    ToastUtil.showToast("请选择施工时间段");
                    return;
                }
                if (TextUtils.isEmpty(workTimeCode)) {
                    ToastUtil.showToast("请选择施工时间段");
                    return;
                }
                remarks = et_demand.getText().toString();
                maxHeight = tv_height_value.getText().toString();
                if (TextUtils.isEmpty(maxHeight)) {
                    ToastUtil.showToast("请选择施工高度");
                    return;
                }
                if (TextUtils.isEmpty(brandNameCode)) {
                    ToastUtil.showToast("请选择品牌名称");
                    return;
                }
                if (TextUtils.isEmpty(isBanCert)) {
                    ToastUtil.showToast("请选择是否办证");
                    return;
                }

                if (TextUtils.isEmpty(deputyCompany)) {
                    ToastUtil.showToast("请选择代表公司");
                    return;
                }
                if (TextUtils.isEmpty(cac_claim)) {
                    ToastUtil.showToast("请选择要收要求");
                    return;
                }
                if (TextUtils.isEmpty(principal_name)) {
                    ToastUtil.showToast("请设置下单人信息");
                    return;
                }
                if (TextUtils.isEmpty(principal_phone)) {
                    ToastUtil.showToast("请设置下单人电话");
                    return;
                }
                if (TextUtils.isEmpty(local_principal_name)) {
                    ToastUtil.showToast("请设置现场联系人姓名");
                    return;
                }
                if (TextUtils.isEmpty(local_principal_phone)) {
                    ToastUtil.showToast("请设置现场联系人电话");
                    return;
                }
                if (bxContent_num < 1) {
                    ToastUtil.showToast("请设置保修内容");
                    return;
                }

                // json is rebuilt on every press: the tag's bean if one was picked, otherwise a
                // bean with isMail 0 when the parts row is visible, otherwise null.
                json = null;
                Object jsono = sendComponentJson.getTag();
                if (jsono != null && jsono instanceof SendComponentJson) {
                    json = (SendComponentJson) jsono;
                }
                if (json == null) {//如果没有选择发送配件
                    if (sendComponentJsonView.getVisibility() == View.VISIBLE) {//如果发送配件布局为显示状态
                        json = new SendComponentJson();
                        json.isMail = 0;
                    }
                }
                // Submission goes through whichFunc, so an expired key is refreshed before
                // posting.
                whichFunc(4);
                break;
            case R.id.layout_bx_content:
                Intent intent3 = new Intent(this, BaoXiuContentActivity.class);
                // The repair content page gets the order number, which is still null if getOrderId
                // has not yet answered.
                intent3.putExtra("type", 1);
                intent3.putExtra("orderId", orderId);
                startActivityForResult(intent3, 2);
                break;
            case R.id.tv_bxNotice:
                if (!TextUtils.isEmpty(pdfUrl)) {
                    Intent in = new Intent(getActivity(), ContractTemplateActivity.class);
                    in.putExtra("pdfUrl", pdfUrl);
                    in.putExtra("title", "公众责任保障说明");
                    startActivity(in);
                }
                break;
            case R.id.layout_pingpai_name:
                Bundle bundle1 = new Bundle();
                JumpClass.pageResult(this, ShopListActivity.class, 2, bundle1);//品牌名称
                break;
            case R.id.layout_sm_time:
                Bundle bundle = new Bundle();
                JumpClass.pageResult(this, BaoXiuTimeActivity.class, 2, bundle);
                break;
            case R.id.layout_address:

                // The address search opens for any customerType other than "0", and for "0" only
                // while the shop list is empty; otherwise the address row is made unclickable.
                if (("0".equals(customerType) && userList.size() == 0) || !"0".equals(customerType)) {
                    tv_address_value.setClickable(true);
                    Intent intent1 = new Intent(this, ConstructionSiteSearchActivity.class);
                    startActivityForResult(intent1, 2);
                } else {
                    tv_address_value.setClickable(false);
                }
                break;
            case R.id.layout_ban_zhenng://是否办证
                Intent intent2 = new Intent(this, WxContentSelectActivity.class);
                intent2.putExtra("type", 7);
                startActivityForResult(intent2, 2);
                break;
            case R.id.layout_dbgs://代表公司
                Intent intent = new Intent(this, WxContentSelectActivity.class);
                intent.putExtra("type", 6);
                startActivityForResult(intent, 2);
                break;
            case R.id.sendComponentJsonView://发送配件给客户
                Bundle bundle2 = new Bundle();
                // Any bean already picked is passed to the parts page, so it opens with the
                // earlier choice.
                Object o = sendComponentJson.getTag();
                if (o != null && o instanceof SendComponentJson) {
                    SendComponentJson json = (SendComponentJson) o;
                    bundle2.putSerializable("bean", json);
                }
                bundle2.putString("type", "new");
                JumpClass.pageResult(this, PartsEmailCallActivity.class, 2, bundle2);
                break;
            case R.id.layout_yz_yaoqiu:
                Intent intent4 = new Intent(this, CacClaimActivity.class);
                // The acceptance requirement page receives the release type key as orderType.
                intent4.putExtra("orderType", releaseType.key);
                startActivityForResult(intent4, 2);
                break;
            case R.id.layout_fzr_content:
                Intent intent0 = new Intent(this, BzwxChargePersonActivity.class);
                startActivityForResult(intent0, 2);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back asks for confirmation; only the right button blanks the cached contacts and closes,
        // while the left button and cancel do nothing here.
        DialogUtils.showMessageDialog(this, "确定退出当前编辑页面？", new DialogUtils.MessageDialogListener() {
            @Override
            public void onCancel(DialogInterface dialog, boolean isbtn) {

            }

            @Override
            public void onClickLeft(View v) {

            }

            @Override
            public void onClickRight(View v) {
                removeCache();
                finish();
            }
        });

    }

    /**
     * Blanks only the SharedPrefUtil local contact name and phone; the ACache entries and the
     * principalName and principalTel preferences are left as they are.
     */
    private void removeCache() {
        SharedPrefUtil.saveString(this, "local_principal_name", "");
        SharedPrefUtil.saveString(this, "local_principal_phone", "");
    }

}
