/*
 * Collects the basic details of an order release form and, on submit, validates them and posts an
 * OrderBaseBean on the default EventBus. The details are the store name, work date with day or
 * night, work location and area code, service response time, parts mailing choice and budget.
 * Fields are filled from three sources: the shop list fetched by getShopInfo, values cached in
 * ACache under keys such as "customerType", "type" and "dianpuName", and results that child
 * screens return through onActivityResult with request codes 1 to 6. A customerType of "0" drives
 * most branches: shop lookups, the must-write marker, how the area code is chosen and whether a
 * service time is required. The release type comes in as the "bean" argument and is kept across
 * recreation, and its key decides which optional rows are shown. Context must be set in onAttach
 * before any cache read or request.
 */
package com.mitevia.qcsuser.ui.release;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.DateTimeUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.ShopInfoListBeanModel;
import com.mitevia.qcsuser.model.ThtGosn;
import com.mitevia.qcsuser.model.UserDate;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.BaseFragment;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.ServiceTimeActivity;
import com.mitevia.qcsuser.ui.ShopInfoListActivity;
import com.mitevia.qcsuser.ui.construction.ConstructionSiteSearchActivity;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.ui.order.ContractTemplateActivity;
import com.mitevia.qcsuser.ui.release.editnext.OneAutoTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.OneTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.PartsEmailCallActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderBaseFragment extends BaseFragment{
    /**
     * ACache keys for contact values: string1 to string5 are filled from the single fetched shop
     * by setDateTO, and string6 is written by setDate from the "text_view_shopid" entry.
     */
    public static final String string1 = "string1";
    public static final String string2 = "string2";
    public static final String string3 = "string3";
    public static final String string4 = "string4";
    public static final String string5 = "string5";
    public static final String string6 = "string6";

    public String string11;
    public String string22;
    public String string33;
    public String string44;
    public String string55;

    /**
     * Set in onAttach and used for every ACache read and the shop request; getShopInfo's callback
     * casts it to BaseActivity, so the host must be one.
     */
    Context context;

    @ViewInject(R.id.workLocation)
    private TextView workLocation;

    @ViewInject(R.id.sendComponentJson)
    private TextView sendComponentJson;

    @ViewInject(R.id.storeName)
    private TextView storeName;

    @ViewInject(R.id.workDate)
    private TextView workDate;

    @ViewInject(R.id.button)
    private Button button;

    @ViewInject(R.id.sendComponentJsonView)
    private View sendComponentJsonView;

    @ViewInject(R.id.sendComponentJsonViewLine)
    private View sendComponentJsonViewLine;

    @ViewInject(R.id.iv_must_write)
    private ImageView iv_must_write;

    @ViewInject(R.id.sendServiceTimeJsonView)
    private View sendServiceTimeJsonView;

    @ViewInject(R.id.sendServiceTimeJsonViewLine)
    private View sendServiceTimeJsonViewLine;

    @ViewInject(R.id.tv_sendServiceTime)
    private TextView tv_sendServiceTime;

    @ViewInject(R.id.ll_note)
    private View ll_note;

    @ViewInject(R.id.tv_note)
    private TextView tv_note;

    @ViewInject(R.id.projectBudget)
    private TextView projectBudget;

    /**
     * Built on the first tap of the work date row and reused on later taps, so its range is fixed
     * when it is first built.
     */
    TimePickerView pvCustomTime;

    String dianpuName;
    /**
     * Area id of the chosen shop, set from a single fetched shop or from the cache in onResume;
     * submit falls back to it as the area code.
     */
    String dianpuID;
    String dianpuDiZi;
    String shopId;
    /**
     * Set only by the location result (request 2); submit copies its coordinates, so without it
     * latitude and longitude stay 0.0.
     */
    PoiItem currentPoiItem;
    /**
     * 判断是账号
     */
    String customerType;
    /**
     * 判断是账号
     */
    String type;


    /**
     * Restored from the arguments or the saved state in onActivityCreated; its key selects the
     * optional rows and is sent as orderType to the fee note request.
     */
    ReleaseType releaseType;
    OptionsPickerView pvCustomOptions;

    /**
     * Starts a new shop fetch, but the branch reads infoSize from the last completed response
     * because the request is asynchronous. For type "0", no shops opens free text entry with
     * request code 1, and more than one shop opens the shop list without a request code. The shop
     * picked there returns through the cache read in onResume. Exactly one shop does nothing,
     * since the name is already filled. Other types always get free text entry.
     */
    @Event(R.id.storeName)
    private void editStoreName(View view) {
        customerType = ACache.get(context).getAsString("customerType");
        getShopInfo();
        if ("0".equals(customerType) ) {
            if (infoSize == 0){
                OneAutoTextCallActivity.JumpOneTextCallFragment(this, "店铺名称",
                        "基本信息", 1);
            }
            if (infoSize > 1){
                Intent intent = new Intent(context, ShopInfoListActivity.class);
                startActivity(intent);
            }
        }else {
            OneAutoTextCallActivity.JumpOneTextCallFragment(this, "店铺名称",
                    "基本信息", 1);
        }
    }

    /**
     * Runs on the main thread, so it can touch the view; a RefreshServiceTime event clears any
     * chosen service time so the user must pick it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MessageEvent message ){
       if (message.type == Const.RefreshServiceTime){
           if (tv_sendServiceTime.getText().length() > 0 || !TextUtils.isEmpty(tv_sendServiceTime.getText().toString())){
               tv_sendServiceTime.setText("");
           }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // customerType is not re-read here, so it holds the value from the last place that stored
        // it; type is checked only after customerType is known to be "0".
        type = ACache.get(context).getAsString("type");
        if (!TextUtils.isEmpty(customerType) && customerType.equals("0") && type.equals("2")) {
            dianpuName    = ACache.get(context).getAsString("dianpuName");
            dianpuDiZi    = ACache.get(context).getAsString("dianpuDiZi");
            dianpuID      = ACache.get(context).getAsString("dianpuID");
            shopId        = ACache.get(context).getAsString("text_view_shopid");
                // Rewrites the contact keys and copies the cached shop id into key string6 before
                // the picked shop is shown.
                setDate();
                // The cached shop is applied only when a name exists, and its address replaces the
                // location text with the location's drawables removed.
                if (!TextUtils.isEmpty(dianpuName)) {
                    storeName.setText(dianpuName);
                    workLocation.setText(dianpuDiZi);
                    workLocation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
        }
    }

    /**
     * Reads string1 to string5 and writes them back unchanged; the only new entry is string6,
     * copied from "text_view_shopid".
     */
    private void setDate() {
        String string1 = ACache.get(context).getAsString(OrderBaseFragment.string1);
        String string2 = ACache.get(context).getAsString(OrderBaseFragment.string2);
        String string3 = ACache.get(context).getAsString(OrderBaseFragment.string3);
        String string4 = ACache.get(context).getAsString(OrderBaseFragment.string4);
        String string5 = ACache.get(context).getAsString(OrderBaseFragment.string5);
        String string6 = ACache.get(context). getAsString("text_view_shopid");
        ACache.get(context).put(OrderBaseFragment.string1,string1);
        ACache.get(context).put(OrderBaseFragment.string2,string2);
        ACache.get(context).put(OrderBaseFragment.string3,string3);
        ACache.get(context).put(OrderBaseFragment.string4,string4);
        ACache.get(context).put(OrderBaseFragment.string5,string5);
        ACache.get(context).put(OrderBaseFragment.string6,string6);
    }

    /**
     * Opens single text entry with request code 4 and the pattern ^[1-9]\d*$, a positive integer
     * without a leading zero: "1200" matches, "0" and "012" do not.
     */
    private void projectBudgetName(View view) {
        OneTextCallActivity.JumpOneTextCallFragment(this, "施工预算",
                "基本信息", 4,"^[1-9]\\d*$" );
    }

    /**
     * One handler for three rows, told apart by view id.
     */
    @Event(value = {R.id.workDateView,R.id.sendServiceTimeJsonView, R.id.projectView})
    private void workDateView(View view) {
        switch (view.getId()) {
            case R.id.workDateView:
                initCustomTimePicker();
                break;
            case R.id.sendServiceTimeJsonView:
                Intent intentTimeService = new Intent(getActivity(), ServiceTimeActivity.class);
                // A missing shop id is sent as "", so the extra is present even before any shop is
                // known.
                intentTimeService.putExtra("shopId", shopId == null ? "" : shopId);
                startActivityForResult(intentTimeService, 6);
                break;
            case R.id.projectView:
                projectBudgetName(view);
                break;
        }
    }

    @Event(R.id.workLocationView)
    private void editWorkLocation(View view) {
        customerType = ACache.get(context).getAsString("customerType");
        // Read as ("0" with no shops) or (not "0"): those cases open site search with request code
        // 5. For type "0" with shops the location stays as filled from the shop and is only marked
        // unclickable. userList reflects the last completed fetch.
        if ("0".equals(customerType) && userList.size() == 0 || !"0".equals(customerType)){
            workLocation.setClickable(true);
            startActivityForResult(new Intent(getActivity(),ConstructionSiteSearchActivity.class), 5);
        }else if ("0".equals(customerType) && userList.size() != 0){
            workLocation.setClickable(false);
        }
    }

    @Event(value = R.id.sendComponentJsonView)
    private void sendComponentJson(View view) {
        // The current choice is read from the row's tag, set by request 3, so the mail screen can
        // reopen with it; the result comes back on request code 3.
        Bundle bundle = new Bundle();
        Object o = sendComponentJson.getTag();
        if(o != null && o instanceof com.mitevia.qcsuser.ui.release.SendComponentJson){
            com.mitevia.qcsuser.ui.release.SendComponentJson json = (com.mitevia.qcsuser.ui.release.SendComponentJson) o;
            bundle.putSerializable("bean", json);
        }
        JumpClass.pageResult(this, PartsEmailCallActivity.class, 3, bundle);
    }

    /**
     * Kept across view recreation so the fields keep their contents when the fragment returns from
     * the back stack.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.relese_orderbase_fragment, null);
        }
        // A view can have only one parent, so the cached root must be detached from its old
        // container before the framework adds it again.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        // Binds the @ViewInject fields and @Event click handlers to the inflated root; it must run
        // before any field is touched.
        x.view().inject(this, root);
        // onCreateView can run more than once for one instance, and registering twice makes
        // EventBus throw; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        customerType = ACache.get(context).getAsString("customerType");//获取不同客户类型
        type = ACache.get(context).getAsString("type");//获取不同客户类型
        initView();
        // Only type "0" customers fetch shops here; onActivityCreated fetches again for every
        // type.
        if (!TextUtils.isEmpty(customerType) && customerType.equals("0")) {
            getShopInfo();
        }
        return root;
    }

    @ViewInject(R.id.tv_bxNotice)
    private TextView tv_bxNotice;

    /**
     * Re-reads customerType so the marker follows the latest cached type; called after each
     * successful shop fetch.
     */
    private void initImageVisOrGone(){
        customerType = ACache.get(context).getAsString("customerType");//获取不同客户 类型
        if ("0".equals(customerType)){
            iv_must_write.setVisibility(View.VISIBLE);
        }else {
            iv_must_write.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // The notice row shows only when "bxNotice" is stored; the appended label always contains
        // '<', which setTextView needs to split the colours.
        if (!TextUtils.isEmpty(SharedPrefUtil.getString(getActivity(), "bxNotice", ""))) {
            StringBuffer sb = new StringBuffer();
            sb.append(SharedPrefUtil.getString(getActivity(), "bxNotice", ""));
            sb.append("<<公众责任保障说明>>");
            setTextView(tv_bxNotice, sb.toString());
        } else {
            tv_bxNotice.setVisibility(View.GONE);
        }
        tv_bxNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("pdf---", SharedPrefUtil.getString(getActivity(), "gzzrxIntro", ""));
                // Taps do nothing until a "gzzrxIntro" address is stored; when it is, that address
                // is opened in ContractTemplateActivity.
                if (!TextUtils.isEmpty(SharedPrefUtil.getString(getActivity(), "gzzrxIntro", ""))) {
                    Intent in = new Intent(getActivity(), ContractTemplateActivity.class);
                    in.putExtra("pdfUrl", SharedPrefUtil.getString(getActivity(), "gzzrxIntro", ""));
                    in.putExtra("title", "公众责任保障说明");
                    startActivity(in);
                }
            }
        });
    }

    /**
     * Colours the text before the first '<' orange and the rest teal; for "Notice<<Label>>" the
     * first 6 characters get one colour and the remainder the other. The text must contain '<', or
     * indexOf returns -1 and setSpan rejects the range.
     */
    private void setTextView(TextView tv, String str) {
        SpannableStringBuilder mSpannable = new SpannableStringBuilder(str);
        mSpannable.setSpan(new ForegroundColorSpan(0xffffa81f), 0, str.indexOf("<"),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 需要改变的部分 起始位置 结束位置
        mSpannable.setSpan(new ForegroundColorSpan(0xff02bdbc), str.indexOf("<"), str.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 需要改变的部分起始位置 结束位置
        tv.setText(mSpannable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches for every customer type, unlike onCreateView.
        getShopInfo();
        // Arguments apply on first creation, saved state on recreation; with neither, releaseType
        // stays as it was and the row setup below is skipped.
        if(savedInstanceState == null && getArguments() != null){
            releaseType = (ReleaseType)getArguments().getSerializable("bean");
        } else if(savedInstanceState != null){
            releaseType = (ReleaseType) savedInstanceState.getSerializable("bean");
        }
        if(releaseType != null){
            // The parts mailing row appears only for keys 303, 101, 102, 301, 302, 2 and 3,
            // matched without regard to case.
            if(releaseType.key.equalsIgnoreCase("303") ||
                    releaseType.key.equalsIgnoreCase("101") ||
                    releaseType.key.equalsIgnoreCase("102") ||
                    releaseType.key.equalsIgnoreCase("301") ||
                    releaseType.key.equalsIgnoreCase("302") ||
                    releaseType.key.equalsIgnoreCase("2") ||
                    releaseType.key.equalsIgnoreCase("3")){
                sendComponentJsonView.setVisibility(View.VISIBLE);
                sendComponentJsonViewLine.setVisibility(View.VISIBLE);
            } else {
                sendComponentJsonView.setVisibility(View.GONE);
                sendComponentJsonViewLine.setVisibility(View.GONE);
            }
            // Only key 303 shows the service time row; for type "0" it also shows the marker and
            // fetches shops once more.
            if(releaseType.key.equals("303")){
                sendServiceTimeJsonView.setVisibility(View.VISIBLE);
                sendServiceTimeJsonViewLine.setVisibility(View.VISIBLE);
                if ("0".equals(customerType)) {
                    iv_must_write.setVisibility(View.VISIBLE);
                    getShopInfo();
                }else {
                    iv_must_write.setVisibility(View.GONE);
                }
            } else {
                sendServiceTimeJsonView.setVisibility(View.GONE);
                sendServiceTimeJsonViewLine.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that the restore branch in onActivityCreated can rebuild the same rows.
        outState.putSerializable("bean", releaseType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This overload is the one that always sets context; the Activity overload below sets it
        // only below API 23.
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            context = activity;
        }
    }
    //首次创建地址
    private String adCode2="";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 1:
                    if(data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            storeName.setText(valeu);
                            // A new store name clears the chosen service time, the same as the
                            // RefreshServiceTime event.
                            if (tv_sendServiceTime.getText().length() > 0 || !TextUtils.isEmpty(tv_sendServiceTime.getText().toString())){
                                tv_sendServiceTime.setText("");
                            }
                        }
                    }
                    break;
                case 2:
                    if(data != null) {
                        String valeu = data.getStringExtra("textCallBack");
                        String code = data.getStringExtra("codeCallBack");
                        // Overwritten even when the result has no POI, which drops coordinates
                        // from an earlier pick.
                        PoiItem poiItem = data.getParcelableExtra("bean");
                        currentPoiItem = poiItem;
                        // Text and tag are set only when both arrive; submit reads this tag as the
                        // area code.
                        if (!TextUtils.isEmpty(valeu)&& !TextUtils.isEmpty(code)) {

                            if (valeu.contains("\r")) {
                                String[] split = valeu.split("\\r");
                            }
                            workLocation.setText(valeu);
                            workLocation.setTag(code);
                        }
                    }
                    break;
                case 3:
                    if(data != null) {
                        // A missing bean shows "否" and clears the tag, so submit falls back to its
                        // default when the row is visible.
                        com.mitevia.qcsuser.ui.release.SendComponentJson bean = (com.mitevia.qcsuser.ui.release.SendComponentJson)data.getSerializableExtra("bean");
                        if(bean != null && bean.isMail == 1){
                            sendComponentJson.setText("是");
                        } else {
                            sendComponentJson.setText("否");
                        }

                        // Kept on the tag so the next visit to the mail screen and submit can both
                        // read it.
                        sendComponentJson.setTag(bean);

                    }
                    break;
                case 4:
                    if(data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            projectBudget.setText(valeu);
                        }
                    }
                    break;
                case 5:
                    if(data != null) {
                        String etAddress = data.getStringExtra("etAddress");
                        String adCode= data.getStringExtra("adCode");
                        if (!TextUtils.isEmpty(etAddress)) {
                            // An empty address leaves the old text, but the area code below is
                            // still applied.
                            workLocation.setText(etAddress);
                        }
                            // The area code is kept in adCode2 only for customers other than type
                            // "0". Submit uses it when the location has no tag. For type "0" it is
                            // tagged on the location instead.
                            if (!TextUtils.isEmpty(adCode) && !"0".equals(customerType)) {
                                adCode2 = data.getStringExtra("adCode");
                            } else if (!TextUtils.isEmpty(adCode)) {
                                workLocation.setTag(adCode);
                            }
                    }
                    break;
                case 6://选择服务时间
                    if(data != null) {
                        String serviceTime= data.getStringExtra("serviceTime");
                        // The code is stored even when null, and submit sends this code rather
                        // than the displayed text.
                        serviceTimeCode = data.getStringExtra("serviceTimeCode");
                        if (!TextUtils.isEmpty(serviceTime)) {
                            tv_sendServiceTime.setText(serviceTime);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Filled once with 50 entries whose labels run from "1" to "50" (index i gets label i+1).
     */
    private ArrayList<CardBean> cardItem = new ArrayList<>();

    /**
     * Builds the picker on first use and only shows it afterwards; a selection writes the chosen
     * label into the work date text.
     */
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        if (cardItem.isEmpty()){
            for (int i=0;i<50;i++){
                cardItem.add(new CardBean(i, String.valueOf(i+1)));
            }
        }

        if (pvCustomOptions!=null){
            pvCustomOptions.show();
        }else {
            // The option index is used directly as the position in cardItem, so option 0 gives
            // label "1".
            pvCustomOptions= new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    String tx = cardItem.get(options1).getPickerViewText();
                    workDate.setText(tx);
                }
            })
                    .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                            Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // returnData fires onOptionsSelect with the current wheel
                                    // positions before the dialog closes.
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
            pvCustomOptions.setPicker(cardItem);
            pvCustomOptions.show();
        }
    }

    /**
     * The range runs from tomorrow to two years from now, and tomorrow is preselected. For
     * example, opened on day N, the earliest selectable day is N+1. The type flags show year,
     * month and day only.
     */
    private void initCustomTimePicker() {//时间选择器初始化，自定义布局
        if (pvCustomTime!=null){
            pvCustomTime.show();
        }else {
            Calendar startDate = Calendar.getInstance();
            startDate.add(Calendar.DAY_OF_MONTH, 1);
            Calendar endDate = Calendar.getInstance();
            endDate.add(Calendar.YEAR, 2);


            pvCustomTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The formatted date goes into the tag, which submit requires, while the text
                    // adds the day or night label taken from the radio group in the custom layout.
                    HashMap<String, String> paramter = new HashMap<>();
                    RadioGroup coordinate_type_group =  (RadioGroup)pvCustomTime.findViewById(R.id.coordinate_type_group);
                    String time = DateTimeUtils.Datetime2String(date, 10);
                    workDate.setTag(time);
                    paramter.put("workDate", time);
                    if(coordinate_type_group.getCheckedRadioButtonId() == R.id.radioDay){
                        workDate.setText(time +"(白天)");
                        paramter.put("dayOrNight", "day");
                    } else {
                        workDate.setText(time +"(夜晚)");
                        paramter.put("dayOrNight", "night");
                    }
                    // Requires releaseType to be set, so the picker should only be used after
                    // onActivityCreated has restored it.
                    paramter.put("orderType", releaseType.key);

                    // Asks for the fee note that matches this date, day or night, and order type.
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
                                    // returnData fires onTimeSelect, which fills the tag, the text
                                    // and the note request.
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
                    .setLineSpacingMultiplier(3)
                    .isDialog(true)
                    .build();
            pvCustomTime.show();
        }

    }

    /**
     * Number of shops in the last successful response; it stays 0 until one arrives.
     */
    int infoSize;//获取基本信息的数量
    String addressinfo = "";
    String addressCode = "";
    String serviceTime;
    /**
     * Starts empty so submit sends "" when no service time was picked.
     */
    String serviceTimeCode = "";

    /**
     * Replaced by each parsed response; editWorkLocation and setDateTO read it.
     */
    private List<UserDate> userList=new ArrayList<>();
    /**
     * Posts an empty parameter map. On business success the data is parsed as a List of UserDate.
     * With exactly one shop it fills the name, location, area id and shop id, caches the contacts
     * and removes both drawables. Several shops only set infoSize, and an empty or unparsable list
     * sets it to 0. Failures are ignored.
     */
    public void getShopInfo() {
        StringEntity entity1;
        HashMap<String, String> paramters = new HashMap<>();
        RequesterUtil.getInstance().getHead();

        try {
            entity1 = new StringEntity(RequesterUtil.getInstance().encodeParameter(paramters));
            entity1.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(context, "https://api.example/customer/getShopInfoList.do", entity1, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage responseMessage = ((BaseActivity) context).responseObject(false, responseString, headers, 1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        ShopInfoListBeanModel datas=new ShopInfoListBeanModel();
                        Object dataJo = responseMessage.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(dataJo);
                        // Gson writes null data as the string "null", in which case userList and
                        // infoSize keep their previous values.
                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                            Type type = new TypeToken<List<UserDate>>() {}.getType();
                            userList = ThtGosn.genGson().fromJson(sh, type);
                            if (userList != null && userList.size() > 0) {
                                    infoSize = userList.size();
                                // Inside the size > 0 branch this means exactly one shop.
                                if (infoSize <= 1) {
                                    storeName.setText(userList.get(0).getShopName());
                                    workLocation.setText(userList.get(0).getShopAddress());
                                    dianpuID=userList.get(0).getWorkAreaId();
                                    shopId=userList.get(0).getShopId();
                                    setDateTO();
                                    storeName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                                    workLocation.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                                }
                            }else {
                                infoSize = 0 ;
                            }
                        }
                        // Runs on every business success, including when the data was null.
                        initImageVisOrGone();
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

    private void setDateTO() {
        // Caches the first shop's contacts under string1 to string5; setDate reads them back in
        // onResume.
        ACache.get(context). put(string1,userList.get(0).getXiangmufuzerenName());
        ACache.get(context). put(string2,userList.get(0).getXiangmufuzerenTel());
        ACache.get(context). put(string3,userList.get(0).getLocalPrincipalName());
        ACache.get(context). put(string4,userList.get(0).getLocalPrincipalTel());
        ACache.get(context). put(string5,userList.get(0).getMail());
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter on each call with the default locale and a 24-hour pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    @Event(R.id.button)
    private void submit(View view) {
        customerType = ACache.get(context).getAsString("customerType"); // as the other rows read it: the customer info may come after the shops
        // Checks run in order: store name, work date text and tag, then location; each failure
        // shows a toast and returns without posting.
        OrderBaseBean baseBean = new OrderBaseBean();
        if (TextUtils.isEmpty(storeName.getText())) {
            ToastUtil.showToast("请填写店铺名称");
            return;
        } else {
            baseBean.storeName = storeName.getText().toString();
        }
        if (TextUtils.isEmpty(workDate.getText())) {
            ToastUtil.showToast("请选择施工时间");
            return;
        }else {
            String time = null;
            Object o = workDate.getTag();
            // The text alone is not enough: only a date picked in onTimeSelect leaves the String
            // tag this needs.
            if (o != null && o instanceof String) {
                time = (String) o;
            }
            if (TextUtils.isEmpty(time)) {
                ToastUtil.showToast("请重新选择施工时间");
                return;
            } else {
                baseBean.workDate = time;
            }
            // Night is detected from the label that onTimeSelect appended to the text.
            if(workDate.getText().toString().contains("夜晚")){
                baseBean.dayOrNight = "night";
            } else {
                baseBean.dayOrNight = "day";
            }
        }
        if (TextUtils.isEmpty(workLocation.getText().toString())){
            ToastUtil.showToast("请填写施工地址");
            return;
        }
        // An unknown shop is sent as "" rather than null.
        if (!TextUtils.isEmpty(shopId)){
            baseBean.shopId=shopId;
        }else {
            baseBean.shopId="";
        }
        if(!TextUtils.isEmpty(customerType)){
            type=ACache.get(context).getAsString("type");
            if(customerType.equals("0")) {
                if (!TextUtils.isEmpty(workLocation.getText().toString())) {
                    addressinfo=workLocation.getText()+"";
                }else {
                    addressinfo = dianpuDiZi;
                }
            }else {
                addressinfo = workLocation.getText().toString();
                String valeu = workLocation.getText().toString();
                // For types other than "0", a location holding "\r" sends only the part after the
                // first one: "Name\rStreet 5" sends "Street 5".
                if (!TextUtils.isEmpty(valeu) && valeu.contains("\r")) {
                    String[] split = valeu.split("\\r");
                    addressinfo = split[1];
                }
            }
            if (TextUtils.isEmpty(workLocation.getText().toString())){
                ToastUtil.showToast("请重新填写施工地址");
                return;
            }
        }

        if(!TextUtils.isEmpty(customerType)){
            if (customerType.equals("0")) {
                    // Area code rules for type "0" customers: with no shops, use the code tagged
                    // on the location by request 2 or 5; with shops, use the cached dianpuID when type
                    // is "2", else the field. Other types use the tag, falling back to the adCode2
                    // from site search. With no customer type, dianpuID is used.
                    if (infoSize == 0) {
                        Object oa = workLocation.getTag();
                        if (oa != null && oa instanceof String) {
                            addressCode = (String) oa;
                        }
                    } else {
                        type=ACache.get(context).getAsString("type");
                        if(type.equals("2")) {
                            addressCode = ACache.get(context).getAsString("dianpuID");
                        }else {
                            addressCode = dianpuID;
                        }
                    }
            }else {
                Object oa = workLocation.getTag();
                if (oa != null && oa instanceof String) {
                    addressCode = (String) oa;
                } else {
                    addressCode =adCode2;
                }
                if (TextUtils.isEmpty(workLocation.getText().toString())){
                    ToastUtil.showToast("请重新填写施工地址");
                    return;
                }
            }
        }else{
                // With no customer type cached, the shop area id is used as is, possibly null.
                addressCode = dianpuID;
        }

        // The service time is required only for key 303 and type "0"; other types may leave it
        // empty.
        if (releaseType != null && releaseType.key.equalsIgnoreCase("303") && !TextUtils.isEmpty(customerType)) {
            serviceTime = tv_sendServiceTime.getText().toString();
            if (customerType.equals("0") && TextUtils.isEmpty(tv_sendServiceTime.getText().toString())){
                ToastUtil.showToast("请选择服务响应时间");
                return;
            }
        }

        baseBean.workAreaId = addressCode;
        baseBean.workLocation = addressinfo;
        baseBean.service_resp_time = serviceTimeCode;


        SendComponentJson json = null;
        // Taken from the tag that request 3 set.
        Object jsono = sendComponentJson.getTag();
        if (jsono != null && jsono instanceof com.mitevia.qcsuser.ui.release.SendComponentJson) {
            json = (com.mitevia.qcsuser.ui.release.SendComponentJson) jsono;
        }
        //部件寄送一栏可见但未选择时默认为否
        if (json == null && sendComponentJsonView.getVisibility() == View.VISIBLE){
            json = new SendComponentJson();
            json.isMail = 0;
        }
        baseBean.sendComponentJson = json;

        // Coordinates exist only when a POI came back on request 2; otherwise the bean keeps 0.0.
        if(currentPoiItem != null && currentPoiItem.getLatLonPoint() != null){
            baseBean.latitude = currentPoiItem.getLatLonPoint().getLatitude();
            baseBean.longitude = currentPoiItem.getLatLonPoint().getLongitude();
        }

        baseBean.projectBudget = projectBudget.getText().toString();
        // Posted on the default bus; this fragment gets nothing back, and any subscriber for
        // OrderBaseBean receives it.
        EventBus.getDefault().post(baseBean);
    }

    /**
     * Posts workDate, dayOrNight and orderType. On success, type "0" hides the note row, and other
     * types show the returned string. An empty string leaves the row as it was, so an older note
     * can stay visible.
     */
    private void getNoteText(HashMap<String, String> parameter){

        RequesterUtil.getInstance().getHead();

        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);

            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(getActivity(), "https://api.example/orderRelease/emergencyFeeExplain.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The response can arrive after the fragment is detached, and the cast below
                    // needs a live activity.
                    if (getActivity() == null) {
                        return;
                    }
                    ResponseMessage responseMessage = ((BaseActivity) getActivity()).responseObject(false, responseString, headers, 1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)){
                        String messageStr = null;
                        Object obj = responseMessage.getData();
                        // Only a String payload is shown; any other data type is treated as no
                        // message.
                        if (obj != null && obj instanceof String) {
                            messageStr = (String)obj;
                        }
                        if("0".equals(customerType) ){
                            ll_note.setVisibility(View.GONE);
                        }else {
                            if (!TextUtils.isEmpty(messageStr)) {
                                Log.d("lucifer", "messageStr---->" + messageStr);
                                ll_note.setVisibility(View.VISIBLE);
                                tv_note.setText(messageStr);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, which runs at most once per instance
        // because of its isRegistered guard.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Values posted by submit: workDate is the picker's tag rather than the displayed text,
     * workAreaId is the chosen area code, and service_resp_time is the picked code. The
     * coordinates stay 0.0 when no POI was picked.
     */
    public class OrderBaseBean implements Serializable {
        public String storeName;
        public String workLocation;
        public String workDate;
        public String dayOrNight;
        public String workAreaId;
        public String shopId;
        public String service_resp_time;
        public com.mitevia.qcsuser.ui.release.SendComponentJson sendComponentJson;
        public double latitude;
        public double longitude;
        public String projectBudget;

    }
}
