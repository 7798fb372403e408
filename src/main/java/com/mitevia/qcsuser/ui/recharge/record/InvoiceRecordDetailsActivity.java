/*
 * Shows the details of one top-up invoice record, fetched from the server by the id passed in the
 * launching intent. onCreate reads the id from a bundle extra named "bundle" and closes the screen
 * if the bundle is absent or the id is empty. It then installs the key listener and calls
 * onRefresh, which goes through whichFunc. whichFunc either reloads the key or posts the detail
 * request. A successful response is parsed into InvoiceRecordDetailsModel and written into the
 * text views by setupView.
 */
package com.mitevia.qcsuser.ui.recharge.record;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.InvoiceRecordDetailsModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *充值开票详情
 */
@ContentView(R.layout.uc_invoice_record_details)
public class InvoiceRecordDetailsActivity extends SwipeBackActivity
        implements SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.type)
    private TextView type;
	@ViewInject(R.id.price)
    private TextView price;
	@ViewInject(R.id.miType)
    private TextView miType;

	@ViewInject(R.id.invoiceFlag)
    private TextView invoiceFlag;

	@ViewInject(R.id.companyName)
    private TextView companyName;

	@ViewInject(R.id.identifyNumber)
    private TextView identifyNumber;

	@ViewInject(R.id.tv_email)
    private TextView tv_email;


   /**
    * Record id from the launching bundle. onCreate guarantees it is non-empty before any request
    * is made.
    */
   String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getBundleExtra("bundle");
        // The return after finish stops the key setup and the request from running for a screen
        // that is closing.
        if (b == null) {
            finish();
            return;
        } else {
        	id = b.getString("id");
            if (TextUtils.isEmpty(id)) {
            	finish();
                return;
            }
        }
        initHttpKey();
        onRefresh();
		setAppTitle("开票详情");

    }

    /**
     * 初始化
     */
    private void initHttpKey(){
        // As on the list screen, a successful key load re-enters whichFunc with the code it was
        // given. A failed load does nothing, so the view keeps its layout defaults.
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess , int whichFun) {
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
     * 访问服务器
     */
    public void whichFunc(int dex) {
        //判断是否需要重新获取key
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            // Unlike the list screen there is no swipe spinner to reset; the request waits for the
            // key listener.
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1: {
                	invoiceRecordDetail();
                }
			default:
				break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //请求开票详情
    private void invoiceRecordDetail() {
		 HashMap<String, String> parameter = new HashMap<String, String>();

		 // The record id is the only parameter sent.
		 parameter.put("id", id);
		 
        //加入头部
        RequesterUtil.getInstance().getHead();
        //encodeParameter参数

        StringEntity entity;
        try {
            entity = new StringEntity(  RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(
            		RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(InvoiceRecordDetailsActivity.this,
                    "https://api.example/customerInvoice/topUpMakeInvoiceRecordDetail.do", entity,
                    "text/json", new TextHttpResponseHandler() {
                
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                String responseString) {
                            // The last argument is always 1 here, since this screen makes a single
                            // request.
                            ResponseMessage responseMessage = responseObject(
                                    false, responseString, headers,
                                    1);
                            if (!RequesterUtil.getInstance()
                                    .isBusinessSuccess(responseMessage)) {
                                     ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                            } else {
                                Object obj = responseMessage.getData();
                                // The data value is serialized back to JSON text. A JSON null
                                // comes out as "null" and leaves the views untouched.
                                String str = RequesterUtil.getInstance().gson.toJson(obj);
                                if (str != null
                                        && !str.equalsIgnoreCase("null")) {
                                	 Gson 	    	gson = new Gson();
                                	 // The data JSON is wrapped as the value of a "data" key to
                                	 // match InvoiceRecordDetailsModel, whose fields sit under its
                                	 // data member. Example: {"price":"100"} becomes
                                	 // {"data":{"price":"100"}}, which setupView reads as
                                	 // baseModel.data.price.
                                	 InvoiceRecordDetailsModel   baseModel = gson.fromJson("{\"data\":"+str+"}", InvoiceRecordDetailsModel.class);
                                    if (baseModel != null ) {
                                    
                                    	setupView(baseModel);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }

                        // Failure and cancel only run the base behaviour, so on a network error
                        // the screen keeps whatever the layout showed.
                        @Override
                        public void onFailure(int statusCode,
                                Header[] headers, String responseString,
                                Throwable throwable) {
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

	private void setupView(InvoiceRecordDetailsModel baseModel) {
		 	if(baseModel!=null){
		 		// Each field is written only when non-empty. An empty or missing value leaves the
		 		// text the layout already shows.
		 		if(!TextUtils.isEmpty(baseModel.data.invoiceTypeName)){
		 			type.setText(baseModel.data.invoiceTypeName);
		 		}

		 		if(!TextUtils.isEmpty(baseModel.data.price)){
		 			price.setText(baseModel.data.price);
		 		}

		 		if(!TextUtils.isEmpty(baseModel.data.miTypeName)){
		 			miType.setText(baseModel.data.miTypeName);
		 		}

		 		if(!TextUtils.isEmpty(baseModel.data.invoiceFlagName)){
		 			invoiceFlag.setText(baseModel.data.invoiceFlagName);
		 		}

		 		if(!TextUtils.isEmpty(baseModel.data.companyName)){
		 			companyName.setText(baseModel.data.companyName);
		 		}

		 		if(!TextUtils.isEmpty(baseModel.data.identifyNumber)){
		 			identifyNumber.setText(baseModel.data.identifyNumber);
		 		}

		 		// Email is the one field with a fallback: an empty email is shown as "无" instead
		 		// of keeping the layout text.
		 		if(!TextUtils.isEmpty(baseModel.data.email)){
		 			tv_email.setText(baseModel.data.email);
		 		}else{
		 			tv_email.setText("无");
		 		}
		 	}
	}

   

  

   

    @Override
    public void onRefresh() {
        // Repeats the detail request for the same id through the key check in whichFunc.
        this.whichFunc(1);

    }
}
