/*
 * Confirms an invoice request for top-up records: it reads the amount and record ids from the
 * launching intent, loads the user's invoicing details and contact email from the server, and lets
 * the user choose electronic or paper delivery before submitting. Every request goes through
 * whichFunc, which first asks RequesterUtil for a new key when one is needed; the key listener
 * then replays the same request code. Response handlers store their results in view tags
 * (infobutton holds the InvoicePaper, addressbutton the MailAddress, miType the content code), and
 * applyInvoice reads those tags back to build the submission. Results from the edit, address,
 * remarks and email screens return through onActivityResult under request codes 1 to 4.
 */
package com.mitevia.qcsuser.ui.recharge.record;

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
import com.mitevia.qcsuser.ui.invoice.CodeNameBean;
import com.mitevia.qcsuser.ui.invoice.InvoiceAddEmailActivity;
import com.mitevia.qcsuser.ui.invoice.InvoicePaperInfoUpdateActivity;
import com.mitevia.qcsuser.ui.invoice.MailAddressActivity;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils ContentView annotation supplies the layout; ViewInject fields are bound to views in
 * it, and Event methods to clicks. The class itself listens for clicks on the two delivery options
 * and the email line.
 */
@ContentView(R.layout.activity_recharge_invoice_submit)
public class RechargeInvoiceSubmitActivity extends SwipeBackActivity implements View.OnClickListener{
    @ViewInject(R.id.infoView)
    private View infoView;
    @ViewInject(R.id.price)
    private TextView pricetv;
    @ViewInject(R.id.count)
    private TextView counttv;
    @ViewInject(R.id.miType)
    private TextView miType;
    @ViewInject(R.id.unit)
    private TextView unit;
    @ViewInject(R.id.remarks)
    private TextView remarks;
    @ViewInject(R.id.invoice_email_layout)
    private LinearLayout emailLayout;

    @ViewInject(R.id.iv_electronic_invoice)
    private ImageView iv_electronic_invoice;
    @ViewInject(R.id.iv_paper_invoice)
    private ImageView iv_paper_invoice;
    @ViewInject(R.id.tv_electronic_invoice)
    private TextView tv_electronic_invoice;
    @ViewInject(R.id.tv_paper_invoice)
    private TextView tv_paper_invoice;
    @ViewInject(R.id.tv_invoice_email)
    private TextView tv_invoice_email;

    @ViewInject(R.id.layout_electronic_invoice)
    private LinearLayout layout_electronic_invoice;
    @ViewInject(R.id.layout_paper_invoice)
    private LinearLayout layout_paper_invoice;

    /**
     * Starts as electronic; setUpView switches it to paper when the server's invoice flag is 2,
     * the option rows change it on tap, and applyInvoice sends it as "invoiceType".
     */
    private int invoiceType=ELECTRONIC_INVOICE;

    private static final int ELECTRONIC_INVOICE =1;//电子发票
    private static final int PAPER_INVOICE =2;//纸质发票
    // infobuttonView
    @ViewInject(R.id.infobuttonView)
    private View infobuttonView;
    @ViewInject(R.id.infobutton)
    private TextView infobutton;
    // infoChildView
    @ViewInject(R.id.infoChildView)
    private View infoChildView;
    @ViewInject(R.id.companyName)
    private TextView companyName;
    @ViewInject(R.id.identifyNumber)
    private TextView identifyNumber;
    @ViewInject(R.id.companyAddress)
    private TextView companyAddress;
    @ViewInject(R.id.companyTel)
    private TextView companyTel;
    @ViewInject(R.id.openingBank)
    private TextView openingBank;
    @ViewInject(R.id.bankCardNo)
    private TextView bankCardNo;
    // addressbuttonView
    @ViewInject(R.id.addressView)
    private View addressView;
    @ViewInject(R.id.addressbuttonView)
    private LinearLayout addressbuttonView;
    @ViewInject(R.id.addressbutton)
    private TextView addressbutton;
    @ViewInject(R.id.recipients)
    private TextView recipients;
    @ViewInject(R.id.recipientsTel)
    private TextView recipientsTel;
    @ViewInject(R.id.mailAddress)
    private TextView mailAddress;
    @ViewInject(R.id.postalCode)
    private TextView postalCode;
    /**
     * Visible only in paper mode (see changeView); its text comes from the server's flag or type
     * remarks.
     */
    @ViewInject(R.id.tv_warm_prompt)
    private TextView tvWarmPrompt;
    /**
     * Filled from the server in setUpView and used by chooseType; if the server sends no list, the
     * default content set in initView stays selected.
     */
    public List<CodeNameBean> miTypeList = new ArrayList<CodeNameBean>();
    public List<CodeNameBean> invoiceTypeList = new ArrayList<CodeNameBean>();
    public String invoiceTypeRemarks;
    public String invoiceFlagRemarks;
    /**
     * Last invoicing details loaded; handed to the edit screen by invoiceUpdata.
     */
    InvoicePaper userModel;
    @ViewInject(R.id.submit_invoice)
    private Button submit_invoice;
    private AlertDialog alertDialog;
    // 金额
    private String price;
    // 充值记录id
    private String ids;
    /**
     * Set to 1 in onCreate and only displayed as the number of invoices.
     */
    private int count;
    private Map<String, Object> dataMap;
    private String principalEmail;
    InvoiceEmall userModel2;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The key listener must exist before the first whichFunc call so that a key refresh can
        // replay the request.
        initHttpKey();
        setAppTitle("开票确认");
        // The caller passes its values in a Bundle stored under "bundle"; without it, or without a
        // price or ids, the screen closes at once.
        Bundle bundle=getIntent().getBundleExtra("bundle");
        if(bundle==null){
            finish();
            return;
        }
        // Because count is 1 here, only an empty price or ids can end the screen in the check
        // below.
        count=1;
        price=bundle.getString("price", "");
        ids=bundle.getString("ids", "");
        if(count==0||TextUtils.isEmpty(price)||TextUtils.isEmpty(ids)){
            finish();
            return;
        }
        initView();
        // Both loads start together; each result fills its own views independently.
        whichFunc(QUERYINVOICEBASEINFO);
        whichFunc(QUERYMAILINFO);

    }
    /**
     * Sets the default content to code "1". applyInvoice sends that code as miType unless the user
     * picks another entry from miTypeList.
     */
    private void initView(){
        pricetv.setText(price+" 元");
        counttv.setText(count+" 张");
        miType.setText("工程技术服务费");
        miType.setTag("1");
        layout_electronic_invoice.setOnClickListener(this);
        layout_paper_invoice.setOnClickListener(this);
        // The email listener is attached only if the line is visible at this point.
        if(tv_invoice_email.getVisibility()==View.VISIBLE){
            tv_invoice_email.setOnClickListener(this);
        }

    }
    /**
     * loadKeyResult receives the request code that was given to getAvailableKey. A successful key
     * fetch therefore re-enters whichFunc and runs the original request; a failed fetch drops it
     * without a message.
     */
    private void initHttpKey(){
        keyListener=new BaseActivity.OnHttpKeyListener(){
            @Override
            public void loadKeyResult(boolean keysuccess,int whichFun){
                if(keysuccess){
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack(){
            }
        };

    }
    /**
     * Dispatches on a request code. Example: whichFunc(APPLYINVOICE) while a key reload is needed
     * calls getAvailableKey(this, 3); on success the listener calls whichFunc(3), which now
     * reaches applyInvoice. Unknown codes do nothing.
     */
    public void whichFunc(int whichFun){
        if(RequesterUtil.getInstance().isNeedReloadKey(this)){
            RequesterUtil.getInstance().getAvailableKey(this,whichFun);
        }else{
            switch(whichFun){
                case QUERYINVOICEBASEINFO:
                    queryInvoiceBaseInfo();
                    break;
                case QUERYMAILADDRESSLIST:
                    queryMailAddressList();
                    break;
            case APPLYINVOICE:
                applyInvoice();
                break;
            case QUERYMAILINFO:
                getEmail();
                 break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts an empty parameter map to the user-info endpoint, and queryMailInfoHandler fills in
     * the email line. Unlike the other queries, it shows no loading indicator.
     */
    private void getEmail() {
        HashMap<String, String> parameter=new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try{
            StringEntity entity=new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            // The encoded body is sent chunked as "text/json", the same as in every request here.
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            String url="https://api.service.example/customer/userInfo.do";
            RequesterUtil.getInstance().client.post(this,url,entity,"text/json",queryMailInfoHandler);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Failures are ignored here, so the email line keeps its previous text.
     */
    private AsyncHttpResponseHandler queryMailInfoHandler=new TextHttpResponseHandler(){
        @Override
        public void onFailure(int arg0,Header[] arg1,String arg2,Throwable arg3){
        }

        @Override
        public void onSuccess(int arg0,Header[] arg1,String arg2){
            ResponseMessage message=responseObject(false, arg2,arg1,1);
            if(!RequesterUtil.getInstance().isBusinessSuccess(message)){
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            }else{
                Object obj=message.getData();
                // The data object is serialised back to JSON and parsed into the model; null data
                // serialises as "null" and is skipped.
                String dataJson=RequesterUtil.getInstance().gson.toJson(obj);
                if(dataJson!=null&&!dataJson.equalsIgnoreCase("null")){
                    InvoiceEmall locallInvoiceEmall=new InvoiceEmall();
                    InvoiceEmall parse=(InvoiceEmall) locallInvoiceEmall.fromJson(dataJson);
                    // Only a model that parsed correctly updates the email line.
                    if(parse.isJsonOk){
                        setUpEmail(parse);
                    }
                }
            }

        }
    };

    /**
     * Loads the user's stored invoicing details. queryInvoiceBaseInfoHandler shows a loading
     * message while the request runs and fills the company views.
     */
    private void queryInvoiceBaseInfo(){
        HashMap<String, String> parameter=new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try{
            StringEntity entity=new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            String url="https://api.service.example/customerInvoice/queryInvoiceBaseInfo.do";
            RequesterUtil.getInstance().client.post(this,url,entity,"text/json",queryInvoiceBaseInfoHandler);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private AsyncHttpResponseHandler queryInvoiceBaseInfoHandler=new TextHttpResponseHandler(){
        @Override
        public void onSuccess(int arg0,Header[] arg1,String arg2){
            // The QUERYINVOICEBASEINFO code is passed with the response so that it can be linked
            // back to this request.
            ResponseMessage message=responseObject(false, arg2,arg1,QUERYINVOICEBASEINFO);
            if(!RequesterUtil.getInstance().isBusinessSuccess(message)){
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            }else{
                Object obj=message.getData();
                String dataJson=RequesterUtil.getInstance().gson.toJson(obj);
                if(dataJson!=null&&!dataJson.equalsIgnoreCase("null")){
                    InvoicePaper locallInvoiceBaseInfo=new InvoicePaper();
                    InvoicePaper parse=(InvoicePaper) locallInvoiceBaseInfo.fromJson(dataJson);
                    if(parse.isJsonOk){
                        setUpView(parse);
                    }
                }
            }

        }

        public void onFailure(int arg0,Header[] arg1,String arg2,Throwable arg3){
            ToastUtil.showToast(arg2);
        }

        public void onCancel(){
            super.onCancel();
        }

        public void onStart(){
            super.onStart();
            showLoading("开票信息...");
        }

        // Runs after both success and failure, so the info row always appears. If no InvoicePaper
        // reached the tag (network error, business error or unparsable data), the button shows a
        // failure text, and tapping it retries through invoiceUpdata.
        public void onFinish(){
            super.onFinish();
            hideLoading();
            infobuttonView.setVisibility(View.VISIBLE);
            if(infobutton.getTag()==null){
                infobutton.setText("开票信息获取失败");
            }
        }
    };
    /**
     * Handles the submission result: a business error shows a toast, and success opens the result
     * dialog.
     */
    private AsyncHttpResponseHandler applyInvoiceHandler=new TextHttpResponseHandler(){
        @Override
        public void onSuccess(int arg0,Header[] arg1,String arg2){
            ResponseMessage message=responseObject(false, arg2,arg1,APPLYINVOICE);
            if(!RequesterUtil.getInstance().isBusinessSuccess(message)){
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            }else{
                Object obj=message.getData();
                String dataJson=RequesterUtil.getInstance().gson.toJson(obj);
                // Any non-empty JSON, including "null", leads to the dialog, and the message is
                // empty unless the data is a string.
                if(dataJson!=null&&dataJson.trim().length()>0){
                    // A string result is shown as it is, other data as an empty message.
                    dataJson=obj instanceof String?(String) obj:"";
                    showMyDialog(dataJson);
                }

            }

        }

        public void onFailure(int arg0,Header[] arg1,String arg2,Throwable arg3){
            ToastUtil.showToast(arg2);
        }

        public void onCancel(){
            super.onCancel();
        }

        // The submit button stays disabled from the start of the request until it finishes, which
        // prevents duplicate submissions while one is pending.
        public void onStart(){
            super.onStart();
            showLoading("提交开票信息...");
            submit_invoice.setEnabled(false);
        }

        public void onFinish(){
            super.onFinish();
            hideLoading();
            submit_invoice.setEnabled(true);

        }
    };

    /**
     * Keeps the model. An empty server email shows a prompt text instead; applyInvoice recognises
     * that prompt and leaves the email parameter out.
     */
    private void setUpEmail(InvoiceEmall userModel){
        userModel2 = userModel;
        Log.i("userModel2", String.valueOf(userModel2.principalEmail));
        if(TextUtils.isEmpty(userModel2.principalEmail)){
            tv_invoice_email.setText("请添加您的邮箱");
        }else{
            tv_invoice_email.setText(userModel2.principalEmail);
            principalEmail=userModel2.principalEmail;
            Log.i("userModel2===========", principalEmail);
        }

         }


    /**
     * Storing the model in infobutton's tag marks the details as loaded; applyInvoice and
     * invoiceUpdata both test that tag.
     */
    private void setUpView(InvoicePaper userModel){
        infobutton.setTag(userModel);
        this.userModel=userModel;

        companyName.setText(userModel.companyName);
        identifyNumber.setText(userModel.identifyNumber);
        // Flag 2 allows paper only: the electronic option is hidden, the full company details are
        // shown and the type is forced to paper.
        if(2==userModel.getInvoiceFlag()){
            layout_electronic_invoice.setVisibility(View.GONE);
            companyAddress.setText(userModel.companyAddress);
            companyTel.setText(userModel.companyTel);
            openingBank.setText(userModel.openingBank);
            bankCardNo.setText(userModel.bankCardNo);
            infoChildView.setVisibility(View.VISIBLE);
            invoiceType=PAPER_INVOICE;
        }else{
            // A choice made while both options were shown is kept.
            if(layout_electronic_invoice.getVisibility()!=View.VISIBLE){
                invoiceType=ELECTRONIC_INVOICE;
            }
            layout_electronic_invoice.setVisibility(View.VISIBLE);
            infoChildView.setVisibility(View.GONE);
        }

        // The two option labels come from the first and second entries of the server's type list;
        // any further entries are not shown.
        if(userModel.getInvoiceType()!=null&&userModel.getInvoiceType().size()>0){
            invoiceTypeList.clear();
            invoiceTypeList.addAll(userModel.getInvoiceType());
            if(invoiceTypeList.get(0)!=null){
                tv_electronic_invoice.setText(invoiceTypeList.get(0).getName());
            }
            if(invoiceTypeList.size()>1){
                if(invoiceTypeList.get(1)!=null){
                    tv_paper_invoice.setText(invoiceTypeList.get(1).getName());
                }

            }

        }
        // changeView also starts the email or default-address query, so every reload of the
        // details refreshes the delivery data too.
        changeView(invoiceType);
        // Flag remarks take priority over type remarks; if both are empty, the prompt keeps its
        // earlier text.
        if(!TextUtils.isEmpty(userModel.getInvoiceFlagRemarks())){
            tvWarmPrompt.setText(userModel.getInvoiceFlagRemarks());
        }else if(!TextUtils.isEmpty(userModel.getInvoiceTypeRemarks())){
            tvWarmPrompt.setText(userModel.getInvoiceTypeRemarks());
        }
        if(userModel.getMiTypeList()!=null&&userModel.getMiTypeList().size()>0){
            miTypeList.clear();
            miTypeList.addAll(userModel.getMiTypeList());
        }
        // An empty identifyNumber means no details are on file yet, and applyInvoice rejects such
        // details as well.
        if(TextUtils.isEmpty(userModel.identifyNumber)){
            infobutton.setText("添加开票信息");
        }else{
            infobutton.setText("修改开票信息");
            if(userModel.invoiceFlag==1){
                companyName.setText(userModel.companyName);
                identifyNumber.setText(userModel.identifyNumber);
            }else{
                companyName.setText(userModel.companyName);
                identifyNumber.setText(userModel.identifyNumber);
            }
        }
    }

    /**
     * With no details loaded, a tap retries the query; otherwise it opens the edit screen under
     * request code 1.
     */
    @Event(R.id.infobuttonView)
    private void invoiceUpdata(View v){
        if(infobutton.getTag()==null){
            whichFunc(QUERYINVOICEBASEINFO);
        }else{
            Bundle bundle=new Bundle();
            bundle.putSerializable("bean", userModel);
            JumpClass.pageResult(this, InvoicePaperInfoUpdateActivity.class, 1, bundle);
        }
    }

    @Override
    protected void onActivityResult(int arg0,int arg1,Intent arg2){
        super.onActivityResult(arg0, arg1, arg2);
        switch(arg0){
            // 1添加修改开票信息
            case 1:
                // The details are reloaded after the edit screen closes, whatever its result code,
                // so that saved changes show up.
                whichFunc(QUERYINVOICEBASEINFO);
                break;
            case 2:
                // Only an address returned with RESULT_OK replaces the current one.
                if(arg2!=null&&arg1==RESULT_OK){
                    MailAddress mailAddress=(MailAddress) arg2.getSerializableExtra("bean");
                    if(mailAddress!=null){
                        setUpAddressView(mailAddress);
                    }
                }
                break;
            case 3:
                // A remark is accepted whatever the result code; an empty one leaves the old text
                // in place.
                if(arg2!=null){
                    String remark=arg2.getStringExtra("oneTextCallBack");
                    if(!TextUtils.isEmpty(remark)){
                        remarks.setText(remark);
                    }
                }
                break;
            case 4:
                // The email is copied as it is returned; applyInvoice checks its format later.
                if(arg2!=null){
                    String email=arg2.getStringExtra("email");
                    tv_invoice_email.setText(email);
                }
                break;

            default:
                break;

        }
    }

    /**
     * Existing remark text is passed to prefill the editor; the result returns under request code
     * 3.
     */
    @Event(R.id.remarks)
    private void addRemarks(View v){
        if(!TextUtils.isEmpty(remarks.getText())){
            EditTextCallActivity.JumpOneEditCallFragment2(this,"备注",R.mipmap.icon_editback_bz,3,"",
                    remarks.getText().toString());
        }else{
            EditTextCallActivity.JumpOneEditCallFragment(this,"备注",R.mipmap.icon_editback_bz,3,"");
        }
    }

    /**
     * Opens the address list in choose mode under request code 2; the picked address comes back in
     * onActivityResult.
     */
    @Event(R.id.addressbuttonView)
    private void addressUpdata(View v){
        Bundle bundle=new Bundle();
        bundle.putSerializable("choose", true);
        bundle.putSerializable("type", 1);
        JumpClass.pageResult(this, MailAddressActivity.class, 2, bundle);
    }

    /**
     * Offers two fixed units; the list position maps directly to the text shown.
     */
    @Event(R.id.unit)
    private void chooseUnit(View v){
        final String[] stringItems={"次","个"};
        final ActionSheetDialog dialog=new ActionSheetDialog(getActivity(),stringItems,null);
        dialog.title("").titleTextSize_SP(17f).isTitleShow(false)
                .titleTextColor(getResources().getColor(R.color.SeconedGray))
                .itemTextColor(getResources().getColor(R.color.FirstGray))
                .cancelText(getResources().getColor(R.color.FirstGray)).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL(){
            @Override
            public void onOperItemClick(AdapterView<?> parent,View view,int position,long id){
                switch(position){
                    case 0:
                        unit.setText("次");
                        break;
                    case 1:
                        unit.setText("个");
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the sheet items from miTypeList in the same order, so the clicked position indexes
     * that list directly. The choice sets the visible name and stores its code in the tag, which
     * applyInvoice sends.
     */
    @Event(R.id.miType)
    private void chooseType(View v){
        final String[] stringItems=new String[miTypeList.size()];
        for(int i=0;i<miTypeList.size();i++){
            stringItems[i]=miTypeList.get(i).getName();
        }
        final ActionSheetDialog dialog=new ActionSheetDialog(getActivity(),stringItems,null);
        dialog.title("").titleTextSize_SP(17f).isTitleShow(false)
                .titleTextColor(getResources().getColor(R.color.SeconedGray))
                .itemTextColor(getResources().getColor(R.color.FirstGray))
                .cancelText(getResources().getColor(R.color.FirstGray)).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL(){
            @Override
            public void onOperItemClick(AdapterView<?> parent,View view,int position,long id){
                CodeNameBean nameBean=miTypeList.get(position);
                miType.setText(nameBean.getName());
                miType.setTag(nameBean.getCode());
                dialog.dismiss();
            }
        });
    }

    /**
     * Cancel closes the screen; submit goes through whichFunc so that a stale key is refreshed
     * before applyInvoice runs.
     */
    @Event({R.id.cancel_invoice,R.id.submit_invoice})
    private void onClickInvoice(View v){
        switch(v.getId()){
            case R.id.cancel_invoice:
                finish();
                break;
            case R.id.submit_invoice:

                whichFunc(APPLYINVOICE);
                break;

            default:
                break;
        }
    }

    /**
     * Checks the input in a fixed order and stops with a toast at the first failure: content code,
     * unit, loaded details, identifyNumber, email text, an address for paper, and the email format
     * for electronic. Only then does it post.
     */
    private void applyInvoice(){
        HashMap<String, String> parameter=new HashMap<String, String>();
        // 金额
        parameter.put("price", price);
        String typeCode=null;
        // 类型
        if(miType.getTag()!=null&&miType.getTag() instanceof String){
            typeCode=(String) miType.getTag();
        }
        if(TextUtils.isEmpty(typeCode)){
            ToastUtil.showToast("请选择开票内容");
            return;
        }
        parameter.put("miType", typeCode);
        // 单位
        if(TextUtils.isEmpty(unit.getText())){
            ToastUtil.showToast("请选择单位");
            return;
        }
        parameter.put("unit", unit.getText().toString());
        // 充值记录的id
        parameter.put("listIds", ids);
        //判断发票信息是否添加
        Object tab=infobutton.getTag();
        if(tab==null){
            ToastUtil.showToast("请添加发票信息");
            return;
        }
        if(!(tab instanceof InvoicePaper)){
            ToastUtil.showToast("请添加发票信息");
            return;
        }
        // Only the six company fields are copied into InvoicePaper1, and they are sent as JSON
        // under "cibInfo".
        InvoicePaper paper=(InvoicePaper) tab;
        InvoicePaper1 paper1=new InvoicePaper1();
        paper1.companyName=paper.companyName;
        paper1.identifyNumber=paper.identifyNumber;
        paper1.companyAddress=paper.companyAddress;
        paper1.openingBank=paper.openingBank;
        paper1.bankCardNo=paper.bankCardNo;
        paper1.companyTel=paper.companyTel;
        if(!TextUtils.isEmpty(paper1.identifyNumber)){
        }else{
            ToastUtil.showToast("请添加发票信息");
            return;
        }

        // The prompt text counts as non-empty here. In paper mode it passes, and the next check
        // then leaves out the email parameter.
        if(!TextUtils.isEmpty(tv_invoice_email.getText())){

        }else{
            ToastUtil.showToast("请添加邮箱信息");
            return;
        }

        // The prompt text shown when no email is on file is no address and is not sent.
        if(!"请添加您的邮箱".equals(tv_invoice_email.getText().toString())){
            parameter.put("email",tv_invoice_email.getText().toString());
        }
        // 备注
        if(!TextUtils.isEmpty(remarks.getText())){
            parameter.put("remarks", remarks.getText().toString());
        }
        parameter.put("cibInfo", ThtGosn.genGson().toJson(paper1));
        //判断地址是否存在
        tab=addressbutton.getTag();
        // An address is required only for paper invoices; electronic ones pass this check without
        // one.
        if((tab!=null&&tab instanceof MailAddress)||invoiceType!=PAPER_INVOICE){
        }else{
            ToastUtil.showToast("请添加收货地址");
            return;
        }
        // "cmaInfo" holds either the email string (electronic) or the MailAddress JSON (paper).
        switch(invoiceType){
        case ELECTRONIC_INVOICE:
            if(tv_invoice_email.getText()!=null && !tv_invoice_email.getText().toString().trim().equals("")){
                boolean isEmail=VerifyFormatUtil.isValidEmail(tv_invoice_email.getText().toString().trim());
                if(isEmail){
                    parameter.put("cmaInfo", tv_invoice_email.getText().toString());
                }else{
                    ToastUtil.showToast("邮箱格式不正确，请重新输入");
                    return;
                }
            }else{
                ToastUtil.showToast("请输入您的邮箱");
                return;
            }
            break;
        case PAPER_INVOICE:
            // tab now holds addressbutton's tag, which the check above has confirmed is a
            // MailAddress in paper mode.
            MailAddress paper2=(MailAddress) tab;
            parameter.put("cmaInfo", ThtGosn.genGson().toJson(paper2));
            break;
        default:
            break;
        }
        // Sent as "1" for electronic or "2" for paper.
        parameter.put("invoiceType", ""+invoiceType);
        Logger.d("cibInfo++++++", parameter.toString());
        // 请求追加
        RequesterUtil.getInstance().getHead();
        try{
            StringEntity entity=new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            String url="https://api.service.example/customerInvoice/topUpApplyInvoice.do";
            RequesterUtil.getInstance().client.post(this,url,entity,"text/json",applyInvoiceHandler);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Shows the server's message in a custom dialog. Its button reports RESULT_OK to the caller,
     * opens the invoice record list and closes this screen.
     */
    private void showMyDialog(String dataJson) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View view= LayoutInflater.from(this).inflate(R.layout.invoice_dailog_layout,null);
        TextView tvSubmitResult= (TextView) view.findViewById(R.id.tv_submit_result);
        tvSubmitResult.setText(dataJson);
        Button btnSubmit= (Button) view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK,getIntent());
                Intent intent=new Intent(RechargeInvoiceSubmitActivity.this, InvoiceRecordActivity.class);
                startActivity(intent);
                finish();
            }
        });

        builder.setView(view);
        alertDialog=builder.show();
        // A ColorDrawable with no color is transparent, so only the inflated layout is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_electronic_invoice://电子发票
                invoiceType=ELECTRONIC_INVOICE;
                changeView(invoiceType);
                break;
            case R.id.layout_paper_invoice://纸质发票
                invoiceType=PAPER_INVOICE;
                changeView(invoiceType);
                break;
            // The current text is passed on, including the prompt text when no email is on file;
            // the new email returns under request code 4.
            case R.id.tv_invoice_email:
                Intent intent=new Intent(this,InvoiceAddEmailActivity.class);
                intent.putExtra("email",tv_invoice_email.getText().toString());
                startActivityForResult(intent,4);
                break;
        }
    }

    /**
     * Updates the checkmarks and text colours of the two options. Electronic mode shows the email
     * line, hides the address views and the prompt, and re-queries the email. Paper mode shows the
     * prompt and the address button, hides the email line, and loads the default address.
     */
    private void changeView(int invoiceType) {
            switch (invoiceType){
                case ELECTRONIC_INVOICE: //电子发票
                    iv_electronic_invoice.setImageResource(R.mipmap.icon_checkform_d);
                    tv_electronic_invoice.setTextColor(0xff333333);
                    iv_paper_invoice.setImageResource(R.mipmap.icon_unchecked_invoice);
                    tv_paper_invoice.setTextColor(0xffBBBBBB);
                    tvWarmPrompt.setVisibility(View.GONE);
                    emailLayout.setVisibility(View.VISIBLE);
                    addressView.setVisibility(View.GONE);
                    addressbuttonView.setVisibility(View.GONE);
                    whichFunc(QUERYMAILINFO);
                    break;
                case PAPER_INVOICE://纸质发票
                    iv_paper_invoice.setImageResource(R.mipmap.icon_checkform_d);
                    iv_electronic_invoice.setImageResource(R.mipmap.icon_unchecked_invoice);
                    tv_paper_invoice.setTextColor(0xff333333);
                    tv_electronic_invoice.setTextColor(0xffBBBBBB);
                    tvWarmPrompt.setVisibility(View.VISIBLE);
                    emailLayout.setVisibility(View.GONE);
                    addressbuttonView.setVisibility(View.VISIBLE);
                    // addressView is not made visible here; setUpAddressView shows it once an
                    // address arrives.
                    whichFunc(QUERYMAILADDRESSLIST);
                    break;

            }
    }

    /**
     * Request codes used by whichFunc, by the key-replay listener and by the response parsing.
     */
    private static final int APPLYINVOICE=3;
    private static final int QUERYINVOICEBASEINFO=1;
    private static final int QUERYMAILADDRESSLIST=2;
    private static final int QUERYMAILINFO=4;
    /**
     * Loads the saved mailing addresses; the handler applies the one marked as default.
     */
    private void queryMailAddressList(){
        HashMap<String, String> parameter=new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try{
            StringEntity entity=new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            String url="https://api.service.example/customerInvoice/queryMailAddressList.do";
            RequesterUtil.getInstance().client.post(this,url,entity,"text/json",queryMailAddressListHandler);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private AsyncHttpResponseHandler queryMailAddressListHandler=new TextHttpResponseHandler(){
        @Override
        public void onSuccess(int arg0,Header[] arg1,String arg2){
            ResponseMessage message=responseObject(false, arg2,arg1,QUERYMAILADDRESSLIST);
            if(!RequesterUtil.getInstance().isBusinessSuccess(message)){
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            }else{
                Object obj=message.getData();
                String dataJson=RequesterUtil.getInstance().gson.toJson(obj);
                if(dataJson!=null&&!dataJson.equalsIgnoreCase("null")){
                    MailAddress locallInvoiceBaseInfo=new MailAddress();
                    ArrayList<MailAddress> netmailAddresses=locallInvoiceBaseInfo
                            .fromJsonArrayChild(dataJson);
                    if(netmailAddresses!=null){
                        // Only the first address marked as default is applied; if none is marked,
                        // the address views keep their current state.
                        for(MailAddress address:netmailAddresses){
                            // 默认地址
                            if(address.isDefaultAddress()){
                                setUpAddressView(address);
                                break;
                            }
                        }
                    }
                }
            }

        }

        public void onFailure(int arg0,Header[] arg1,String arg2,Throwable arg3){
            ToastUtil.showToast(arg2);
        }

        public void onCancel(){
            super.onCancel();
        }

        public void onStart(){
            super.onStart();
            showLoading("查询...");
        }

        public void onFinish(){
            super.onFinish();
            hideLoading();
        }
    };
    /**
     * The address stored in addressbutton's tag is the one applyInvoice sends for paper invoices;
     * a null address changes nothing.
     */
    private void setUpAddressView(MailAddress address){
        if(address!=null){
            addressbutton.setTag(address);
            addressView.setVisibility(View.VISIBLE);
            addressbutton.setText("更换地址");
            recipients.setText(address.recipients);
            recipientsTel.setText(address.recipientsTel);
            mailAddress.setText(address.mailAddress);
            postalCode.setText(address.postalCode);
        }
    }
}
