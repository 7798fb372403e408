/*
 * Lets the user confirm and submit an invoice request for a set of orders. The orders' total,
 * count and id string arrive in the launching intent's "bundle" extra. At start it loads the
 * customer's invoice details and email. The invoice details decide whether electronic, paper or
 * both are offered, and picking a type loads either the email or the default mailing address.
 * Every network call goes through whichFunc, which hands the numeric id to getAvailableKey when
 * RequesterUtil reports that a key reload is needed; the listener from initHttpKey re-runs that id
 * after a successful load. The chosen values live on the views (invoice info, address and content
 * code as tags, the email as text), and applyInvoice reads them back, checks them in order and
 * posts the application.
 */
package com.mitevia.qcsuser.ui.invoice;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.InvoiceEmall;
import com.mitevia.qcsuser.model.InvoicePaper;
import com.mitevia.qcsuser.model.InvoicePaper1;
import com.mitevia.qcsuser.model.MailAddress;
import com.mitevia.qcsuser.model.ThtGosn;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.release.editnext.EditTextCallActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.VerifyFormatUtil;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_invoice_submit)
public class InvoicePaperSubmitActivity extends SwipeBackActivity implements View.OnClickListener{
    /** 开票总额 */
    @ViewInject(R.id.price)
    private TextView pricetv;
    /** 笔数 */
    @ViewInject(R.id.count)
    private TextView counttv;
    /** 开票内容 */
    @ViewInject(R.id.miType)
    private TextView miType;
    /** 单位 */
    @ViewInject(R.id.unit)
    private TextView unit;
    /** 备注 */
    @ViewInject(R.id.remarks)
    private TextView remarks;
    /** 开票信息按钮 */
    @ViewInject(R.id.infobutton)
    private TextView infobutton;
    /** 收货地址按钮 */
    @ViewInject(R.id.addressbutton)
    private TextView addressbutton;
    /**
     * Container of the address button; shown only while paper invoicing is selected.
     */
    @ViewInject(R.id.addressbuttonView)
    private LinearLayout addressbuttonView;
    /** 公司名称 */
    @ViewInject(R.id.companyName)
    private TextView companyName;
    /** 纳税人识别号 */
    @ViewInject(R.id.identifyNumber)
    private TextView identifyNumber;
    /** 公司地址 */
    @ViewInject(R.id.companyAddress)
    private TextView companyAddress;
    /** 公司电话 */
    @ViewInject(R.id.companyTel)
    private TextView companyTel;
    /** 开户银行 */
    @ViewInject(R.id.openingBank)
    private TextView openingBank;
    /** 银行卡号 */
    @ViewInject(R.id.bankCardNo)
    private TextView bankCardNo;
    /** 收货人 */
    @ViewInject(R.id.recipients)
    private TextView recipients;
    /** 收货人电话 */
    @ViewInject(R.id.recipientsTel)
    private TextView recipientsTel;
    /** 收货人地址 */
    @ViewInject(R.id.mailAddress)
    private TextView mailAddress;
    /** 邮政编码 */
    @ViewInject(R.id.postalCode)
    private TextView postalCode;
    @ViewInject(R.id.infoView)
    private View infoView;
    /**
     * Holds the company address, phone, bank and card fields; made visible only when invoiceFlag
     * allows paper alone.
     */
    @ViewInject(R.id.infoChildView)
    private View infoChildView;
    /**
     * Hidden until the invoice-info request finishes, whether it succeeded or failed.
     */
    @ViewInject(R.id.infobuttonView)
    private View infobuttonView;
    /**
     * Shown by setUpAddressView once an address is set; changeView hides it again for electronic
     * invoices.
     */
    @ViewInject(R.id.addressView)
    private View addressView;
    @ViewInject(R.id.layout_electronic_invoice)
    private LinearLayout layout_electronic_invoice;
    @ViewInject(R.id.layout_paper_invoice)
    private LinearLayout layout_paper_invoice;
    @ViewInject(R.id.iv_electronic_invoice)
    private ImageView iv_electronic_invoice;
    @ViewInject(R.id.iv_paper_invoice)
    private ImageView iv_paper_invoice;
    @ViewInject(R.id.tv_electronic_invoice)
    private TextView tv_electronic_invoice;
    @ViewInject(R.id.tv_paper_invoice)
    private TextView tv_paper_invoice;
    /**
     * Visible only for paper invoices; its text comes from the remarks returned with the invoice
     * info.
     */
    @ViewInject(R.id.tv_warm_prompt)
    private TextView tvWarmPrompt;
    /**
     * Visible only for electronic invoices.
     */
    @ViewInject(R.id.invoice_email_layout)
    private LinearLayout emailLayout;
    /**
     * Its displayed text is what applyInvoice checks and sends as the email, including any
     * placeholder text.
     */
    @ViewInject(R.id.tv_invoice_email)
    private TextView tv_invoice_email;
    /**
     * Disabled while an application request is in flight and re-enabled when it finishes.
     */
    @ViewInject(R.id.submit_invoice)
    private Button submit_invoice;
    /**
     * Only checked in onCreate, where zero closes the screen; the count label does not use it.
     */
    private int count;
    /**
     * Shown with " 元" appended and sent unchanged as "price".
     */
    private String price;
    /**
     * Sent unchanged as "orderIds".
     */
    private String ids;
    /**
     * Both constants are also the values sent as "invoiceType", written as the strings "1" and
     * "2".
     */
    private final static int ELECTRONIC_INVOICE  = 1;          //电子发票
    private final static int PAPER_INVOICE  = 2;               //纸质发票
    /**
     * Starts as electronic; setUpView may force paper, and the two option rows switch it in
     * onClick.
     */
    private int invoiceType = ELECTRONIC_INVOICE;
    private Map<String, Object> dataMap;
    /**
     * Set only when the server returns a non-empty email; submission reads tv_invoice_email
     * instead.
     */
    private String principalEmail;
    private AlertDialog alertDialog;
    /**
     * Content choices for the miType picker, filled by setUpView and indexed by list position in
     * chooseType.
     */
    public List<CodeNameBean> miTypeList = new ArrayList<>();
    /**
     * Item 0 labels the electronic option and item 1 the paper option.
     */
    public List<CodeNameBean> invoiceTypeList = new ArrayList<>();
    public String invoiceTypeRemarks;
    public String invoiceFlagRemarks;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keyListener is assigned before the first whichFunc call, so it is in place for any key
        // load that follows.
        initHttpKey();
        setAppTitle("开票确认");
        // Any missing bundle, zero count, or empty price or ids closes the screen before views are
        // filled or requests sent.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle == null) {
            finish();
        } else {
            count = bundle.getInt("count", 0);
            price = bundle.getString("price", "");
            ids = bundle.getString("ids","");
            if(count == 0 || TextUtils.isEmpty(price) || TextUtils.isEmpty(ids)) {
                finish();
            } else {
                    initView();
                    // setUpView later calls changeView, which requests the email or the address
                    // again for the type it settles on.
                    whichFunc(1);  // 发票信息
                    whichFunc(4);  // 邮箱
            }
        }
    }

    private void initView() {
        // The count label is fixed at one invoice, whatever count holds.
        pricetv.setText(price + " 元");
        counttv.setText("1 张");
        // The tag carries the content code; applyInvoice sends the tag, so this default code "1"
        // can be submitted without opening the picker.
        miType.setText("工程技术服务费");
        miType.setTag("1");

        layout_electronic_invoice.setOnClickListener(this);
        layout_paper_invoice.setOnClickListener(this);
        // The email click listener is attached only if the view is visible at this moment.
        if(tv_invoice_email.getVisibility() == View.VISIBLE){
            tv_invoice_email.setOnClickListener(this);
        }
    }

    private void initHttpKey() {
        // A successful key load re-runs the same request id; a failed load or userBack does
        // nothing, so that request is not sent.
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if(keysuccess){
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {
            }
        };
    }

    /**
     * Ids map to requests: 1 invoice info, 2 address list, 3 submit application, 4 user email; an
     * unknown id does nothing.
     */
    public void whichFunc(int id){
        // When a key reload is needed, the id goes to getAvailableKey and the request itself is
        // not sent here.
        if(RequesterUtil.getInstance().isNeedReloadKey(this)){
            RequesterUtil.getInstance().getAvailableKey(this, id);
        }else{
            switch (id) {
                case 1:
                    queryInvoiceBaseInfo();
                    break;
                case 2:
                    queryMailAddressList();
                    break;
                case 3:
                    applyInvoice();
                    break;
                case 4:
                    getEmail();
                    break;
            }
        }
    }

    private void getEmail() {
        // An empty parameter map is encoded into a chunked "text/json" body. An exception while
        // building or posting is only printed, so the email view stays as it was.
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        StringEntity entity = null;
        try {
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customer/userInfo.do", entity, "text/json", queryMailInfoHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryInvoiceBaseInfo() {
        // Same empty-body request as getEmail, aimed at the invoice-info endpoint and answered by
        // queryInvoiceBaseInfoHandler.
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        StringEntity entity = null;
        try {
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customerInvoice/queryInvoiceBaseInfo.do", entity, "text/json", queryInvoiceBaseInfoHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The last invoice info shown, passed to the edit screen as "bean"; the handlers' local
     * variables of the same name do not assign it.
     */
    InvoicePaper userModel;
    private AsyncHttpResponseHandler queryMailInfoHandler  = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage message = responseObject(false, responseString, headers, 1);
            if(!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            } else {
                Object object = message.getData();
                String data = RequesterUtil.getInstance().gson.toJson(object);
                // Gson writes a null data object as the text "null", so this skips responses that
                // carry no data.
                if(data != null && !data.equalsIgnoreCase("null")){
                    InvoiceEmall userModel = new InvoiceEmall();
                    InvoiceEmall userModel1 = (InvoiceEmall) userModel.fromJson(data);
                    // Only a model with isJsonOk set reaches setUpEmail.
                    if(userModel1.isJsonOk) {
                        setUpEmail(userModel1);
                    }
                }
            }
        }
    };
    InvoiceEmall emailModel;
    /**
     * Keeps the parsed model and shows its email, or shows a prompt when the email is empty.
     */
    private void setUpEmail(InvoiceEmall userModel) {
        emailModel = userModel;
        Log.i("userModel2",String.valueOf(emailModel.principalEmail));
        if(TextUtils.isEmpty(emailModel.principalEmail)){
            // The prompt goes into the same TextView applyInvoice reads as the email, so it is
            // what gets format-checked if the user submits without adding one.
            tv_invoice_email.setText("请添加您的邮箱");
        }else{
            tv_invoice_email.setText(emailModel.principalEmail);
            principalEmail = emailModel.principalEmail;
            Log.i("userModel2===========",principalEmail);
        }
    }


    private AsyncHttpResponseHandler queryInvoiceBaseInfoHandler  = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Shows the raw response body as the error toast.
            ToastUtil.showToast(responseString);
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage message = responseObject(false, responseString, headers, 1);
            if(!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            } else {
                Object object = message.getData();
                String data = RequesterUtil.getInstance().gson.toJson(object);
                LogUtil.i(data);
                // Same "null" check as the email handler; parsed info reaches setUpView only when
                // isJsonOk is set.
                if(data != null && !data.equalsIgnoreCase("null")){
                    InvoicePaper userModel = new InvoicePaper();  // 发票信息
                    InvoicePaper userModel1 = (InvoicePaper) userModel.fromJson(data);
                    if(userModel1.isJsonOk) {
                        setUpView(userModel1);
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
            // The loading indicator stays up until onFinish, which runs after both success and
            // failure.
            showLoading("开票信息...");
        }
        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
            infobuttonView.setVisibility(View.VISIBLE);
            // A null tag means setUpView never ran, so the button reports failure and a tap on it
            // retries through invoiceUpdata.
            if(infobutton.getTag() == null){
                infobutton.setText("开票信息获取失败");
            }
        }
    };


    private void setUpView(InvoicePaper userModel) {
        // The tag is what applyInvoice checks for invoice info, so setting it here is what makes
        // submission possible.
        infobutton.setTag(userModel);
        this.userModel = userModel;
        companyName.setText(userModel.companyName);
        identifyNumber.setText(userModel.identifyNumber);
        // An invoiceFlag of 2 allows only paper: the electronic option is hidden and the bank
        // fields are shown. Any other flag shows both options; a choice made while both were
        // shown is kept, else electronic is picked.
        if(PAPER_INVOICE == userModel.getInvoiceFlag()){                    //只能开纸质发票
            layout_electronic_invoice.setVisibility(View.GONE);
            companyAddress.setText(userModel.companyAddress);
            companyTel.setText(userModel.companyTel);
            openingBank.setText(userModel.openingBank);
            bankCardNo.setText(userModel.bankCardNo);
            infoChildView.setVisibility(View.VISIBLE);
            invoiceType = PAPER_INVOICE;
        }else{
            if(layout_electronic_invoice.getVisibility()!=View.VISIBLE){
                invoiceType = ELECTRONIC_INVOICE;
            }
            layout_electronic_invoice.setVisibility(View.VISIBLE);
            infoChildView.setVisibility(View.GONE);
        }
        // Labels are replaced only for entries that exist and are non-null, so a one-item list
        // relabels only the electronic option.
        if(userModel.getInvoiceType() != null && userModel.getInvoiceType().size() > 0){
            invoiceTypeList.clear();
            invoiceTypeList.addAll(userModel.getInvoiceType());
            if(invoiceTypeList.get(0) != null){
                tv_electronic_invoice.setText(invoiceTypeList.get(0).getName());
            }
            if(invoiceTypeList.size() > 1){
                if(invoiceTypeList.get(1) != null){
                    tv_paper_invoice.setText(invoiceTypeList.get(1).getName());
                }
            }
        }
        // changeView also starts the matching request: for example invoiceFlag 2 sets invoiceType
        // 2, which runs whichFunc(2) to load the default address.
        changeView(invoiceType);

        //提示备注显示规则 :
        if(!TextUtils.isEmpty(userModel.getInvoiceFlagRemarks())) {  //  invoiceFlag备注
            tvWarmPrompt.setText(userModel.getInvoiceFlagRemarks());
        }else {
            if(!TextUtils.isEmpty(userModel.getInvoiceTypeRemarks())){ // invoiceType 备注
                tvWarmPrompt.setText(userModel.getInvoiceTypeRemarks());
            }
        }

        //开票内容
        if(userModel.getMiTypeList() != null && userModel.getMiTypeList().size() > 0){
            miTypeList.clear();
            miTypeList.addAll(userModel.getMiTypeList());
        }

        // The button offers to add info when no tax number is present, otherwise to edit it.
        if(TextUtils.isEmpty(userModel.identifyNumber)) {
            infobutton.setText("添加开票信息");

        } else {
            infobutton.setText("修改开票信息");
            if(userModel.invoiceFlag == 1){
                companyName.setText(userModel.companyName);
                identifyNumber.setText(userModel.identifyNumber);

            }else{
                companyName.setText(userModel.companyName);
                identifyNumber.setText(userModel.identifyNumber);

            }

        }
    }

    @Event(R.id.infobutton)
    private void invoiceUpdata(View view) {
        // With no info loaded yet, a tap retries the query instead of opening the edit screen.
        if(infobutton.getTag() == null) {
            whichFunc(1);
        }else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", userModel);
            // Request code 1; onActivityResult reloads the info afterwards.
            JumpClass.pageResult(InvoicePaperSubmitActivity.this, InvoicePaperInfoUpdateActivity.class, 1, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 invoice-info edit, 2 address picker, 3 remarks editor, 4 email entry.
        switch (requestCode) {
            case 1:
                // Reloads regardless of resultCode, so backing out of the edit screen also
                // refreshes the info.
                whichFunc(1);
                break;

            case 2:
                // Only a confirmed pick with data is used; the picked MailAddress arrives under
                // "bean".
                if(data!=null&&resultCode==RESULT_OK)
                {
                    MailAddress m = (MailAddress) data.getSerializableExtra("bean");
                    if(mailAddress!=null)
                        setUpAddressView(m);
                }
                break;
            case 3:
                if (data != null) {
                    String valeu = data.getStringExtra("oneTextCallBack");
                    // Only a non-empty result overwrites the remarks, so a remark cannot be
                    // cleared this way.
                    if(!TextUtils.isEmpty(valeu))
                        remarks.setText(valeu);
                }
                break;
            case 4:
                if (data != null) {
                    String value = data.getStringExtra("email");
                    // Writes the returned email straight into the view that submission reads; a
                    // missing extra leaves the view empty.
                    tv_invoice_email.setText(value);
                }
                break;
        }
    }

    /**
     * 查询默认地址
     *
     */
    private void queryMailAddressList() {
        // Posts an empty body to the address-list endpoint; results go to
        // queryMailAddressListHandler.
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        StringEntity entity = null;
        try {
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customerInvoice/queryMailAddressList.do", entity, "text/json", queryMailAddressListHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private AsyncHttpResponseHandler queryMailAddressListHandler  = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ToastUtil.showToast(responseString);
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage message = responseObject(false, responseString, headers, 2);
            if(!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            } else {
                Object object = message.getData();
                String data = RequesterUtil.getInstance().gson.toJson(object);
                if(data != null && !data.equalsIgnoreCase("null")){
                    MailAddress userModel = new MailAddress();
                    // The data is parsed as a list of addresses.
                    ArrayList<MailAddress> userModel1 = userModel.fromJsonArrayChild(data);
                    if(userModel1!=null)
                    {
                        // 只显示默认地址
                        for(MailAddress m:userModel1)
                        {
                            // The first address flagged as default is shown and the scan stops;
                            // with no default the address view is left unchanged.
                            if(m.isDefaultAddress())
                            {
                                setUpAddressView(m);
                                return;
                            }

                        }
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
            // The indicator is removed in onFinish whether the request succeeded or failed.
            showLoading("查询...");
        }
        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }
    };
    /**
     * The model stored as the tag is what applyInvoice sends for paper invoices; a null model
     * changes nothing.
     */
    private void setUpAddressView(MailAddress model){
        if(model!=null) {
            this.addressbutton.setTag(model);
            addressView.setVisibility(View.VISIBLE);
            addressbutton.setText("更换地址");
            recipients.setText(model.recipients);
            recipientsTel.setText(model.recipientsTel);
            mailAddress.setText(model.mailAddress);
            postalCode.setText(model.postalCode);
        }
    }
    @Event(R.id.addressbutton)
    private void addressUpdata(View view) {
        // Opens the address list with request code 2; "choose" and "type" are passed as boxed
        // Serializable values.
        Bundle bundle = new Bundle();
        bundle.putSerializable("choose",true);

        bundle.putSerializable("type",1);

        JumpClass.pageResult(InvoicePaperSubmitActivity.this, MailAddressActivity.class, 2,bundle);
    }
    @Event(R.id.unit)
    private void chooseUnit(View view) {
        // Item position maps to the unit text: 0 gives 次 and 1 gives 个.
        String[] stringItems = new String[]{"次", "个"};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), stringItems,null);
        dialog.title("")
                .titleTextSize_SP(17)
                .isTitleShow(false)
                .titleTextColor(getResources().getColor(R.color.SeconedGray))
                .itemTextColor(getResources().getColor(R.color.FirstGray))
                .cancelText(getResources().getColor(R.color.FirstGray))
                .show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                switch (position) {
                    case 0:
                        unit.setText("次");
                        break;
                    case 1:
                        unit.setText("个");
                        break;
                }

                dialog.dismiss();
            }
        });
    }
    @Event(R.id.miType)
    private void chooseType(View view) {
        // The sheet items follow miTypeList order, so a clicked position indexes the same list; an
        // empty list gives an empty sheet.
        final String[] stringItems = new String[miTypeList.size()];
        for(int i = 0; i < miTypeList.size(); i++) {
            stringItems[i] = miTypeList.get(i).getName();
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), stringItems,null);
        dialog.title("")
                .titleTextSize_SP(17)
                .isTitleShow(false)
                .titleTextColor(getResources().getColor(R.color.SeconedGray))
                .itemTextColor(getResources().getColor(R.color.FirstGray))
                .cancelText(getResources().getColor(R.color.FirstGray))
                .show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                CodeNameBean bean = miTypeList.get(position);
                miType.setText(bean.getName());
                // The code goes into the tag, which applyInvoice sends as "miType"; the name is
                // for display only.
                miType.setTag(bean.getCode());
                dialog.dismiss();
            }
        });
    }

    @Event(R.id.remarks)
    private void addRemarks(View view) {
        // Opens the remarks editor with request code 3; the text comes back through
        // onActivityResult.
        EditTextCallActivity.JumpOneEditCallFragment(this, "备注",R.mipmap.icon_editback_bz, 3,"");
    }
    @Event({R.id.cancel_invoice, R.id.submit_invoice})
    private void onClickInvoice(View v) {
        switch (v.getId()) {
            case R.id.cancel_invoice:
                finish();
                break;
            case R.id.submit_invoice:
                // Submission goes through whichFunc so it waits for a key reload when one is
                // needed.
                whichFunc(3);
                break;
        }
    }

    /**
     * 申请开票
     */
    private void applyInvoice() {
        // Checks run in a fixed order: content code, unit, invoice info, tax number, then address
        // or email for the chosen type. Each failure shows a toast and returns before anything is
        // sent.
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("price", price);
        String miTypeStr = null; //开票内容
        // Only a String tag counts; initView and chooseType are what set it.
        if(miType.getTag() != null && miType.getTag() instanceof String) {
            miTypeStr = (String) miType.getTag();
        }
        if(TextUtils.isEmpty(miTypeStr)) {
            ToastUtil.showToast("请选择开票内容");
            return ;
        }else{
            parameter.put("miType", miTypeStr);
            if(TextUtils.isEmpty(unit.getText())) {
                ToastUtil.showToast("请填写单位");
                return;
            }else {
                parameter.put("unit", unit.getText().toString());
                // The order ids are added only after the content and unit checks pass.
                parameter.put("orderIds", ids);

                Object object = infobutton.getTag();
                // The tag exists only after setUpView has run on a successful info response.
                if(object != null && object instanceof InvoicePaper) {
                    InvoicePaper model = (InvoicePaper) object;
                    // Six fields are copied into an InvoicePaper1, which is serialised as
                    // "cibInfo".
                    InvoicePaper1 userModel = new InvoicePaper1();
                    userModel.companyName = model.companyName;
                    userModel.identifyNumber = model.identifyNumber;
                    userModel.companyAddress = model.companyAddress;
                    userModel.openingBank = model.openingBank;
                    userModel.bankCardNo = model.bankCardNo;
                    userModel.companyTel = model.companyTel;


                    if(TextUtils.isEmpty(userModel.identifyNumber)){
                        ToastUtil.showToast("请添加发票信息");
                        return;
                    }else{
                        // Remarks are optional and added only when the field has text.
                        if(!TextUtils.isEmpty(remarks.getText())) {
                            parameter.put("remarks", remarks.getText().toString());
                        }
                        parameter.put("cibInfo", ThtGosn.genGson().toJson(userModel));
                        Object object1 = addressbutton.getTag();
                        // A mailing address is required only for paper: an electronic invoice with
                        // no address passes, while paper without one gets the add-address toast.
                        if(( object1 != null && object1 instanceof MailAddress) ||invoiceType!=PAPER_INVOICE)
                        {  //invoiceType：1-电子发票； 2-纸质发票
                            switch (invoiceType){
                                case ELECTRONIC_INVOICE:
                                    // The check uses the trimmed text, but the value sent as
                                    // "cmaInfo" is the untrimmed text.
                                    if(tv_invoice_email.getText()==null||tv_invoice_email.getText().toString().trim().equals("")){
                                        ToastUtil.showToast("请输入您的邮箱");
                                        return;
                                    }else if (!VerifyFormatUtil.isValidEmail(tv_invoice_email.getText().toString().trim())) {
                                        ToastUtil.showToast("邮箱格式不正确，请重新输入");
                                        return;
                                    }else{
                                        parameter.put("cmaInfo", tv_invoice_email.getText().toString());
                                    }
                                    break;
                                case PAPER_INVOICE:
                                    MailAddress mailAddress = (MailAddress) object1;
                                    // For paper, "cmaInfo" is the address model serialised as JSON
                                    // instead of an email string.
                                    parameter.put("cmaInfo", ThtGosn.genGson().toJson(mailAddress));
                                    break;
                            }
                            parameter.put("invoiceType",invoiceType + "");
                            Logger.d("parameter+++++", parameter.toString());
                            RequesterUtil.getInstance().getHead();
                            StringEntity entity = null;
                            try {
                                entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                                entity.setChunked(true);
                                RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                                RequesterUtil.getInstance().client.post(this, "https://api.example/customerInvoice/applyInvoice.do", entity, "text/json", applyInvoiceHandler);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            ToastUtil.showToast("请添加收货地址");
                            return;
                        }
                    }

                } else {
                    ToastUtil.showToast("请添加发票信息");
                }
            }
        }
    }
    private AsyncHttpResponseHandler applyInvoiceHandler  = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Business failures show the server's message; success shows a result dialog.
            ResponseMessage message = responseObject(false, responseString, headers, 3);
            if(!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            } else {
             Object object = message.getData();
                String data = RequesterUtil.getInstance().gson.toJson(object);
                // Gson serialises a String with its surrounding quotes, so a data value of ok
                // becomes "ok" and substring strips the first and last character. Any escapes Gson
                // added inside stay in the text. Non-string data gives an empty dialog message.
                if(object instanceof String) {
                    // 去掉 JSON 字符串两端的引号
                    data = data.substring(1, data.length() - 1);
                } else {
                    data = "";
                }
                showMyDialog(data);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Shows the raw response body as the error toast.
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading("提交开票信息...");
            // Disabling the button while the request is in flight stops a second tap from posting
            // the same application again.
            submit_invoice.setEnabled(false);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
            // Runs after success or failure, so the button always comes back.
            submit_invoice.setEnabled(true);


        }
    };

    /**
     * The dialog's only button sets RESULT_OK for the caller, opens the invoice status screen and
     * closes this one.
     */
    private void showMyDialog(String data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.invoice_dailog_layout,null);
        TextView tv = (TextView) view.findViewById(R.id.tv_submit_result);
        tv.setText(data);
        Button btn = (Button) view.findViewById(R.id.btn_submit);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, getIntent());
                Intent intent = new Intent(InvoicePaperSubmitActivity.this,InvoiceStatusActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setView(view);
        alertDialog = builder.show();
        // A no-argument ColorDrawable has colour 0, which is fully transparent, so only the
        // inflated layout is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_electronic_invoice:
                invoiceType = ELECTRONIC_INVOICE;
                changeView(invoiceType);
                break;

            case R.id.layout_paper_invoice:
                invoiceType = PAPER_INVOICE;
                changeView(invoiceType);
                break;

            case R.id.tv_invoice_email:
                Intent intent = new Intent(this,InvoiceAddEmailActivity.class);
                startActivityForResult(intent,4);
                break;
        }
    }

    /**
     * Marks the chosen option and greys out the other, then swaps the email section and the
     * address section.
     */
    private void changeView(int invoiceType) {
        switch (invoiceType) {
            case ELECTRONIC_INVOICE:
                iv_electronic_invoice.setImageResource(R.mipmap.icon_checkform_d);
                tv_electronic_invoice.setTextColor(0xff333333);

                iv_paper_invoice.setImageResource(R.mipmap.icon_unchecked_invoice);
                tv_paper_invoice.setTextColor(0xffbbbbbb);

                tvWarmPrompt.setVisibility(View.GONE);

                emailLayout.setVisibility(View.VISIBLE);

                addressView.setVisibility(View.GONE);
                addressbuttonView.setVisibility(View.GONE);

                // Each selection of electronic fetches the email again.
                whichFunc(4);
                break;

            case PAPER_INVOICE:
                iv_paper_invoice.setImageResource(R.mipmap.icon_checkform_d);
                iv_electronic_invoice.setImageResource(R.mipmap.icon_unchecked_invoice);
                tv_paper_invoice.setTextColor(0xff333333);
                tv_electronic_invoice.setTextColor(0xffbbbbbb);

                tvWarmPrompt.setVisibility(View.VISIBLE);

                emailLayout.setVisibility(View.GONE);

                // Only the address button row is shown here; addressView appears once
                // setUpAddressView has an address.
                addressbuttonView.setVisibility(View.VISIBLE);

                // Each selection of paper reloads the address list and shows the default address.
                whichFunc(2);
                break;
        }
    }
}
