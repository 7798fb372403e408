/*
 * Runs a two-step key exchange with the auth server as soon as it starts and reports the outcome
 * to the caller through the activity result. onCreate issues a GET for the public key, and
 * pageResponseHandler passes a response with result code "0" to setDate. setDate builds a request
 * message with InterfaceRequester, saves the session data through RequesterUtil and posts the
 * message content via sendPrivateKey. setPrivateKeyHandler succeeds when the decoded reply passes
 * the business check. Failures end in resultHttpKey, which shows a dialog with the shared
 * errorMessag text; the back key ends the screen as a user abort.
 */
package com.mitevia.qcsuser.url;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.model.StringUtil;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.RequestMessage;
import com.cylalix.interfaces.entity.ResponseMessage;
import com.cylalix.interfaces.util.InterfaceRequester;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 通过http 来更新网络请求秘钥Key
 */
@ContentView(R.layout.http_key_layl)
public class HttpKey extends BaseActivity {

    /**
     * Default failure text; each handler resets errorMessag to it first, so a message from an
     * earlier response never carries over into a later dialog.
     */
    private final String errer="验证失败，是否重新验证";
    /**
     * Shared by both handlers and resultHttpKey: whatever it holds when resultHttpKey shows its
     * dialog becomes the dialog text.
     */
    private String errorMessag= errer;

    private AsyncHttpResponseHandler pageResponseHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            errorMessag=errer;
            if(!StringUtil.isEmpty(responseString)){
                JSONObject jsonObject = DataUtils.stringToJsonObject(responseString);
                if (jsonObject != null) {
                    // Expected body shape: an object with a "result" object carrying "code" and
                    // "message"; a missing object or a code other than "0" falls through to the
                    // failure call.
                    JSONObject result = jsonObject.optJSONObject("result");
                    if (result!= null) {
                        String code = result.optString("code");
                        String message = result.optString("message");
                        if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0")) {
                            // The raw response string, not the parsed object, is handed on as the
                            // public key data; return skips the failure call below.
                            setDate(responseString);
                            return;
                        }else{
                            // A non-empty server message replaces the default text, e.g. code "5"
                            // with a message shows that message in the dialog.
                            if (!StringUtil.isNullOrEmpty(message)) {
                                errorMessag=message;
                            }
                        }
                    }

                }
            }
            resultHttpKey(false);

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            // On a transport failure the raw response body, if any, becomes the dialog text.
            errorMessag=StringUtil.isNullOrEmpty(responseString)?errer:responseString;
            resultHttpKey(false);

        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    };

    private AsyncHttpResponseHandler setPrivateKeyHandler=new TextHttpResponseHandler(){

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            errorMessag=errer;
            if(!StringUtil.isEmpty(responseString)){

                // Success needs all three: a decoded message, no request to reload the key, and a
                // positive business check from RequesterUtil.
                ResponseMessage setReturn = RequesterUtil.getInstance().decodeMessage(true,headers, responseString);
                if(setReturn!=null&&!setReturn.isNeedReloadKey()
                        &&RequesterUtil.getInstance().isBusinessSuccess(setReturn)){
                    resultHttpKey(true);
                    return;
                }
               // Otherwise a non-empty message from the decoded result replaces the default dialog
               // text.
               if ( setReturn != null&&setReturn.getResult() != null&&!StringUtil.isNullOrEmpty(setReturn.getResult().getMessage())) {
                    errorMessag=setReturn.getResult().getMessage();
                }
            }
            resultHttpKey(false);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
            errorMessag=StringUtil.isNullOrEmpty(responseString)?errer:responseString;
            resultHttpKey(false);
        }


        @Override
        public void onFinish() {
            super.onFinish();
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The exchange starts right away on every creation of the activity.
        getPublicKey();
    }


    @Override
    protected    void onDestroy(){
        super.onDestroy();
    }



    /**
     *   从服务器获取 http-key
     */
    private void getPublicKey(){
        // Asynchronous; the outcome arrives in pageResponseHandler.
        RequesterUtil.getInstance().client.get("https://auth-server.example/auth/getPublicKey.do",pageResponseHandler);
    }

    /**
     * 设置 秘钥
     * @param publicKey 服务器返回的秘钥数据
     */
    private void setDate(String publicKey){
        errorMessag=errer;
        // Any exception while building the request message is swallowed and leaves requestMessage
        // null, which is reported as a failure.
        RequestMessage requestMessage=null;
        try {
            requestMessage= InterfaceRequester.setPublicKey(RequesterUtil.getInstance().getHead(), publicKey);
        } catch (Exception e) {

        }
        if (requestMessage==null){
            resultHttpKey(false);
        }else {
            HttpInitBean httpInitBean=new HttpInitBean();
            httpInitBean.HttpInitMes(requestMessage.getSessionId(),requestMessage.getAesKey(),
                    requestMessage.getProviderName(),requestMessage.getTransformation());
            // The key data is saved before the second request goes out, so it is already stored
            // when setPrivateKeyHandler runs; a later failure may clear it again in resultHttpKey.
            RequesterUtil.getInstance().saveHttpInit(this,httpInitBean);
            sendPrivateKey(requestMessage);
        }
    }


    private void sendPrivateKey(RequestMessage requestMessage){
        try {
            StringEntity entity=new StringEntity(requestMessage.getContent());
            // The body is sent chunked as "text/json", after RequesterUtil adds its headers to the
            // shared client.
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this,"https://auth-server.example/auth/setPrivateKey.do",entity,"text/json",setPrivateKeyHandler);
        } catch (Exception e) {
            // An exception here is only printed: no resultHttpKey call follows, so no dialog
            // appears and the screen stays open.
            e.printStackTrace();
        }
    }


    /**
     * Shorthand for an outcome that did not come from the back key.
     */
    private void resultHttpKey(boolean message){
        resultHttpKey(message, false);
    }

    private void resultHttpKey(boolean message,boolean userback){
        // A failed exchange clears the saved init data unless RequesterUtil reports that a key
        // reload is needed.
        if (!message&&!RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().clearHttpInit(this);
        }
        // Success or a back-key abort returns to the caller at once; only a plain failure shows
        // the dialog.
        if(message||userback!=false){
            //如果用户是点取消 login 就提示没有vector error，   点退出就需要退出之前页面
            Intent intent=getIntent();
            // "key" is true only when the second request succeeded, and "userback" marks a
            // back-key abort.
            intent.putExtra("key",message);
            intent.putExtra("userback",userback);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            // In the dialog the left button returns userback true, the right button and a cancel
            // with isInsideKey false return userback false, and a cancel with isInsideKey true
            // does nothing, leaving the activity open.
            DialogUtils.showMessageDialog(HttpKey.this,errorMessag,new DialogUtils.MessageDialogListener(){
                        @Override
                        public void onClickRight(View view) {
                            Intent intent=getIntent();
                            intent.putExtra("key",false);
                            intent.putExtra("userback",false);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        @Override
                        public void onClickLeft(View view) {
                            Intent intent=getIntent();
                            intent.putExtra("key",false);
                            intent.putExtra("userback",true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        @Override
                        public void onCancel(DialogInterface dialog, boolean isInsideKey) {
                            if(!isInsideKey){
                                Intent intent=getIntent();
                                intent.putExtra("key",false);
                                intent.putExtra("userback",false);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }

                    },
                    "稍后再试","重新试试",false);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key counts as a user abort: the caller receives key false and userback true
        // without any dialog.
        resultHttpKey(false,true);
    }
}
