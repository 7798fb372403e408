/*
 * Handles a scanned login QR code: the scanned text arrives as the "data" intent extra, is parsed
 * into a map, and is sorted into one of three screen states held in ErrorCode (0 valid, 1 invalid,
 * 2 expired). checkData decides the state, checkExpire_time compares the payload's expire_time
 * against the phone clock, and initView fills the image, tips and buttons for that state.
 * Confirming calls loginWeb, which posts the payload's access_token and closes the screen once a
 * business-successful response has been handled. The map field is shared by all three steps, so
 * checkData must fill it before the others read it.
 */
package com.mitevia.qcsuser.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.CaptureModel;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.JsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptureNewActivity extends BaseActivity {

    private ImageView iv_pic;
    private Button btn_confrim,btn_cancel;
    /**
     * Screen state set by checkData: 0 shows the confirm prompt, 1 an invalid-code message, 2 an
     * expired-code message. It starts at 1, so any payload that is not explicitly accepted counts
     * as invalid.
     */
    private int ErrorCode=1;
    private ImageView nav_bar_back;
    private String data;
    /**
     * Top-level entries of the scanned JSON. expire_time and access_token are read from here
     * later, so it must be filled before the confirm button can send anything.
     */
    private Map<String, Object> map = new HashMap<>();
    private TextView tip1,tip2;
    private CaptureModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_capture_new);
        setAppTitle("扫码登录");
        // Raw scanned text. It is null when the launching intent carries no "data" extra.
        data=getIntent().getStringExtra("data");
        checkData();

    }

    /**
     * A payload is valid only when it parses as a JSON object, holds both "login" and "customer"
     * among its values (under any key, since containsValue looks at values only) and has not
     * expired. Malformed JSON falls back to state 1.
     */
    private void checkData() {
        if(data==null){
            ErrorCode=1;
        }else{
            try {
                JSONObject jsonObject = new JSONObject(data);
                map= JsonUtil.getMap(jsonObject);
                if(map.containsValue("login")&&map.containsValue("customer")){
                    if(checkExpire_time()){
                        ErrorCode=0;
                    }else{
                        ErrorCode=2;
                    }
                }else{
                    ErrorCode=1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorCode=1;
            }
            // Views are looked up and filled only on this branch, after ErrorCode has been set in
            // every path above, so the switch in initView sees the final state.
            initView();
        }
    }
    //验证二维码是否过期
    private boolean checkExpire_time() {
        boolean b=false;
        if(!TextUtils.isEmpty(((String) map.get("expire_time")))){
                long l=System.currentTimeMillis();
                //格式化
                SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
                //将当前时间戳转换成相应格式的时间
                Date date=new Date(l);
                //获得当前时间
                String ttime=dateFormat.format(date);
                // The pattern yyyyMMddHHmmss yields a fixed-width 14-digit number with the largest
                // unit first, so comparing two such numbers as longs orders them the same way as
                // the times they stand for. SimpleDateFormat uses the phone's default time zone
                // here.
                long time=Long.parseLong(ttime);
            Logger.i("ttime1++++++++",(String)map.get("expire_time"));
                // Parsing and comparing require expire_time to be all digits in that same 14-digit
                // layout and zone.
                long time1=Long.parseLong((String)map.get("expire_time"));
                //当前时间小于存入的时间，二维码有效
                if(time<time1){
                    b=true;
                }
        }
        return b;
    }

    private void initView() {
        Logger.i("errorCode+++",ErrorCode+"");
        nav_bar_back = (ImageView) findViewById(R.id.nav_bar_back);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        btn_confrim=(Button)findViewById(R.id.btn_confirm);
        btn_cancel=(Button)findViewById(R.id.btn_cancel);
        tip1=(TextView)findViewById(R.id.tv_tip1);
        tip2=(TextView)findViewById(R.id.tv_tip2);
        // Only state 0 makes the confirm button visible and labels cancel "取消". States 1 and 2
        // share the error image and relabel cancel "返回".
        switch (ErrorCode){
            case 0:
                iv_pic.setImageResource(R.mipmap.icon_ewm);
                tip1.setVisibility(View.VISIBLE);
                tip1.setText("即将在电脑上登录");
                tip2.setVisibility(View.VISIBLE);
                tip2.setText("请确认是否本人操作");
                btn_cancel.setVisibility(View.VISIBLE);
                btn_cancel.setText("取消");
                btn_confrim.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_pic.setImageResource(R.mipmap.icon_error_ewm);
                tip1.setVisibility(View.VISIBLE);
                tip1.setText("无效二维码");
                tip2.setVisibility(View.VISIBLE);
                tip2.setText("请扫描天天百应登录二维码");
                btn_cancel.setVisibility(View.VISIBLE);
                btn_cancel.setText("返回");
                break;
            case 2:
                iv_pic.setImageResource(R.mipmap.icon_error_ewm);
                tip1.setVisibility(View.VISIBLE);
                tip1.setText("二维码超时");
                tip2.setVisibility(View.VISIBLE);
                tip2.setText("请刷新天天百应登录二维码");
                btn_cancel.setVisibility(View.VISIBLE);
                btn_cancel.setText("返回");
                break;
            default:
                break;
        }
        // The cancel button, whatever its label, and the nav-bar back arrow both just close the
        // screen.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The confirm listener is attached in every state, so loginWeb runs whenever the button is
        // visible and tapped.
        btn_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWeb();
            }
        });
        nav_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 网页登录
     */
    private void loginWeb() {
        // The access token comes straight from the scanned payload. The body is this single
        // parameter run through encodeParameter and sent chunked as text/json.
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("accessToken", (String) map.get("access_token"));
        // Uses the same header preparation as the other requests in these screens: getHead first,
        // then addHttpHeader on the shared client before posting.
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(
                    RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);

            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client
                    .post(CaptureNewActivity.this,
                            "https://service.example/common/appScanQrCode.do",
                            entity, "text/json", new TextHttpResponseHandler() {

                                // Transport failures show a toast and the screen stays open.
                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      String responseString, Throwable throwable) {
                                    ToastUtil.showToast("登录失败，请检查网络");
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      String responseString) {
                                    // responseObject and isBusinessSuccess separate transport
                                    // success from business success. When the business check
                                    // fails, nothing below runs and the screen stays open.
                                    ResponseMessage respMesage = responseObject(
                                            false, responseString, headers,
                                            1);
                                    if (RequesterUtil.getInstance().isBusinessSuccess(respMesage)) {
                                        Map<String, Object> map;
                                        Object obj = respMesage.getData();
                                        // The data payload is serialised back to JSON so that
                                        // JsonUtil can turn it into a map. This local map hides
                                        // the field that holds the QR payload.
                                        String response = RequesterUtil.getInstance().gson
                                                .toJson(obj);
                                        try {
                                            map = JsonUtil
                                                    .getMap(new JSONObject(response));
                                            // busCode "000" means the web login went through. Any
                                            // other code shows busMsg instead.
                                            if (map.containsKey("busCode")
                                                    && ((String) map.get("busCode")).equals("000")) {
                                                ToastUtil.showToast("登录成功");
                                            } else {
                                                ToastUtil.showToast(
                                                        (String) map.get("busMsg"));
                                            }
                                        } catch (Exception e) {
                                            ToastUtil.showToast("登录失败");
                                            return;
                                        }finally{
                                            // finally runs after every branch above, including the
                                            // catch that returns. The screen therefore closes once
                                            // a business-successful response has been handled,
                                            // whether or not its data parsed.
                                            finish();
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
                                    // Clears the loading indicator when the request ends, whatever
                                    // the outcome.
                                    hideLoading();
                                }

                            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
