/*
 * Singleton that holds the app's request state: one InterfaceHead describing the device and user,
 * a map of session headers, two async HTTP clients and one configured Gson. The session bean is
 * cached in ACache under "beaninitkey"; saveHttpInit and clearHttpInit change that cache and then
 * call initHttp, which hands the session id and AES key to InterfaceRequester and rebuilds the
 * header map. addHttpHeader copies that map onto a client. Parameters are encrypted by
 * encodeParameter with the current head, and replies are decoded by decodeMessage. The remaining
 * helpers read the result code and message, and the class also holds the server's request paths.
 */
package com.mitevia.qcsuser.url;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.RegexUtils;
import com.mitevia.qcsuser.common.SystemUtil;
import com.mitevia.qcsuser.ui.ActivityStack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.cylalix.interfaces.entity.InterfaceHead;
import com.cylalix.interfaces.entity.RequestMessage;
import com.cylalix.interfaces.entity.ResponseMessage;
import com.cylalix.interfaces.parser.JsonParser;
import com.cylalix.interfaces.util.InterfaceRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;

public class RequesterUtil {
    /**
     * Shared request head. getHead refreshes its login flag and phone on each call, but
     * encodeParameter passes this field as it stands, so it carries the user state from the last
     * getHead or initHead call.
     */
    InterfaceHead head = new InterfaceHead();
    /**
     * Session headers rebuilt by initHttp and saveHttpInit and read by addHttpHeader. getHeaders
     * hands out this same map, not a copy.
     */
    Map<String, String> headers = new HashMap<>();

    /**
     * In the loopj client these arguments keep the NoHttpResponse workaround off and use the
     * standard ports, 80 for HTTP and 443 for HTTPS.
     */
    public AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    //下载
    public AsyncHttpClient clientDown = new AsyncHttpClient(false, 80, 443);

    /**
     * Used by the JsonParser that initHttp registers with InterfaceRequester. Characters such as <
     * and & stay literal, null fields are written as explicit JSON nulls, and dates use the
     * pattern yyyy-MM-dd HH:mm:ss.
     */
    public Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private static RequesterUtil sInstance;

    public static final String httpUrl = "https://api.server.example";


    /**
     * Creates the instance lazily on first use. The head is filled only if AppContext already
     * exists at that moment; otherwise it keeps its defaults until initHead is called.
     */
    public static RequesterUtil getInstance() {
        if (sInstance == null) {
            sInstance = new RequesterUtil();
            if (AppContext.getInstance() != null) {
                sInstance.initHead(AppContext.getInstance());
            }
        }
        return sInstance;
    }

    /**
     * getHead sets the login flag and phone first, then the fixed device fields are written over
     * the same shared object, so later encodeParameter calls send them.
     */
    public void initHead(Context mContext) {
        AppContext.getUserModel();
        head = getHead();

        head.setAppVersion(SystemUtil.getAppVersionName());
        head.setOs("android");
        head.setDeviceId("00");
        head.setOsVersion(Build.VERSION.RELEASE);
        head.setModel(Build.MODEL);
        head.setPlatform("app_c");
    }

    /**
     * url转utf8
     */
    public String strUtf(String str) {
        // 定义URL类型的字符串
        String url = "";
        if (TextUtils.isEmpty(str)) {
            url = "";
        } else {
            url = str;
            try {
                url = java.net.URLEncoder.encode(str, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    public static boolean hasShow = true;

    /**
     * With no cached bean, InterfaceRequester gets empty strings for the session id and key, and
     * the header map ends up holding only session_id "".
     */
    public void initHttp(Context mContext) {
        HttpInitBean httpInit = getHttpInit(mContext);
        String session_id = "";
        String aes_key = "";
        if (httpInit != null) {
            session_id = httpInit.getSession_id();
            aes_key = httpInit.getAes_key();
        }
        // Registers this class's Gson as the parser InterfaceRequester uses for its JSON, so its
        // settings apply to every encoded and decoded message.
        InterfaceRequester.init(session_id, aes_key, new JsonParser() {
            @Override
            public String toJson(Object o) {
                return gson.toJson(o);
            }

            @Override
            public <T> T fromJson(String s, Class<T> aClass) {
                return gson.fromJson(s, aClass);
            }
        });
        // The map is cleared before refilling so that provider_Name and transformation from an
        // earlier bean do not remain once the cache is empty.
        headers.clear();
        headers.put("session_id", session_id);
        if (httpInit != null) {
            headers.put("provider_Name", httpInit.getProviderName());
            headers.put("transformation", httpInit.getTransformation());
        }
    }

    /**
     * Removing the cached bean before initHttp makes InterfaceRequester and the header map fall
     * back to an empty session.
     */
    public void clearHttpInit(Context mContext) {
        ACache.get(mContext).remove("beaninitkey");
        initHttp(mContext);
    }

    /**
     * isLogin becomes the string "true" or "false". This returns the shared head itself, so
     * callers that change it change what later requests send.
     */
    public InterfaceHead getHead() {
        head.setiLogin(AppContext.getUserModel().isLogin ? "true" : "false");
        head.setTel(AppContext.getUserModel().account);
        return head;
    }

    /**
     * The returned map is live, so a caller's edits show up in the next addHttpHeader call.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }


    /**
     * The parameter hides the client field, so headers go on whichever client is passed, for
     * example clientDown.
     */
    public void addHttpHeader(AsyncHttpClient client) {
        // The client keeps one value per name, so each call replaces the last values; it is not
        // cleared first, since requests under way read these headers when they are sent (a clear
        // let one go out without its session). Keys absent from the map are added with null values.
        client.addHeader("session_id", headers.get("session_id"));
        client.addHeader("provider_Name", headers.get("provider_Name"));
        client.addHeader("transformation", headers.get("transformation"));
    }

    /**
     * 判断是否需要重新获取初始化的key值
     */
    public boolean isNeedReloadKey(Context mContext) {
        // If the library reports a reload is needed, the state is rebuilt from the cached bean
        // first. The second check then reports what remains after that rebuild.
        if (InterfaceRequester.needReloadKey())
            initHttp(mContext);
        return InterfaceRequester.needReloadKey();
    }

    /**
     * 请求key
     */
    public void getAvailableKey(Activity mContext, int func) {
        // HttpKey is started only when it is not already in ActivityStack, so repeated calls do
        // not stack copies. Request code 9999 lets the caller's onActivityResult recognise its
        // reply.
        if (!ActivityStack.getInstance().hasInStack(HttpKey.class)) {
            Intent intent = new Intent(mContext, HttpKey.class);
            intent.putExtra("func", func);
            mContext.startActivityForResult(intent, 9999);
        }
    }

    /**
     * 请求key
     */
    public void getAvailableKey(Context mContext, int func) {
        // Same guard as the Activity overload, but started without expecting a result, so no reply
        // reaches the caller.
        if (!ActivityStack.getInstance().hasInStack(HttpKey.class)) {
            Intent intent = new Intent(mContext, HttpKey.class);
            intent.putExtra("func", func);
            mContext.startActivity(intent);
        }
    }

    /**
     * 存储 token
     */
    public void saveHttpInit(Context mContext, HttpInitBean httpInit) {
        if (httpInit != null) {
            ACache.get(mContext).put("beaninitkey", httpInit, 24 * 60 * 60);
            initHttp(mContext);
            headers.clear();
            headers.put("session_id", httpInit.getSession_id());
            headers.put("provider_Name", httpInit.getProviderName());
            headers.put("transformation", httpInit.getTransformation());
        }
    }

    /**
     * 获取 token
     */
    public HttpInitBean getHttpInit(Context mContext) {
        // Returns null when nothing is stored, when the entry has expired in ACache, or when the
        // stored object is not an HttpInitBean.
        HttpInitBean httpInit = null;
        Object asObject = ACache.get(mContext).getAsObject("beaninitkey");
        if (asObject != null && asObject instanceof HttpInitBean) {
            httpInit = (HttpInitBean) asObject;
        }
        return httpInit;
    }

    /**
     * 解码
     */
    public ResponseMessage decodeMessage(boolean iskey, Header[] headers, String content) {
        // Returns null for empty content or when the library throws. Response headers are
        // flattened into a name-to-value map, and a repeated header name keeps its last value.
        ResponseMessage rm = null;
        if (!TextUtils.isEmpty(content)) {
            Map<String, String> httpHead = new HashMap<>();
            if (headers != null) {
                for (Header header : headers) {
                    httpHead.put(header.getName(), header.getValue());
                }
            }
            try {
                rm = InterfaceRequester.decodeMessage(iskey, httpHead, content);
            } catch (Exception e) {
            }
        }
        return rm;
    }

    /**
     * 对参数进行加密
     *
     * @param params 参数
     * @return 加密后的信息
     */
    public String encodeParameter(HashMap<String, String> params) {
        // Returns null when the library throws or gives no message. Otherwise it returns the
        // encrypted content built from the current head and the parameters.
        String content = null;
        try {
            RequestMessage requestMessage = InterfaceRequester.encodeParameter(head, params);
            if (requestMessage != null) {
                content = requestMessage.getContent();
            }
        } catch (Exception e) {

        }
        return content;
    }

    /**
     * 根据返回的ResponseMessage判断是否请求业务成功
     *
     * @param message
     * @return true 业务成功
     */
    public boolean isBusinessSuccess(ResponseMessage message) {
        // True only when the result code equals "0", ignoring case. A null message, result or code
        // all give false.
        if (message != null && message.getResult() != null) {
            if (message.getResult().getCode() != null && message.getResult().getCode().equalsIgnoreCase("0")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据返回的ResponseMessage判断Code是否满足正则
     *
     * @param regex: Code的正则判定值
     * @param message
     * @return: true:   Code满足正则表达式
     * false  Code不满足正则表达式
     */
    public boolean regexResponseMessage(ResponseMessage message, String regex) {
        // The code is matched by RegexUtils against the given pattern. A null message, result or
        // code gives false without calling it.
        if (message != null && message.getResult() != null) {
            if (message.getResult().getCode() != null) {
                return RegexUtils.regex(message.getResult().getCode(), regex);
            }
        }
        return false;
    }

    /**
     * 获取返回的ResponseMessage中的message
     *
     * @param message
     * @return 返回message值 若获取不到返回null
     */
    public String getResponseMessage(ResponseMessage message) {
        // Gives null when the message or its result is null, and also passes through a null
        // message text.
        if (message != null && message.getResult() != null) {
            return message.getResult().getMessage();
        }
        return null;
    }

    /**
     * Request paths on the server, each starting with "/" and ending in ".do".
     */
    public static final String getUserInfo = "/customer/userInfo.do";//获取当前用户信息
    public static final String getEditOrder = "/order/getOrderBasicInfo.do";//订单基本信息
    public static final String msgDetailInfo = "/pushmsg/detailInfo.do";//我的消息-消息详情
    public static final String myMsgList = "/pushmsg/myMsgList.do";//我的消息-消息列表
    public static final String getNewOrderNum = "/customerOrder/getNewOrderNum.do";//获取待审核订单数
    public static final String couponList = "/customer/couponList.do";//获取代金券列表
    public static final String detailCouponList = "/customer/orderCouponDetailInfo.do";//获取代金券使用规则
    public static final String companyMsgPoint="/pushmsg/getUnreadList.do";//获取各公司消息列表对应红点数量
    public static final String companyMsgList="/common/imListAttrs.do";//获取各公司企业列表
    public static final String saveShop="/customer/saveShop.do";//保存商家信息
    public static final String getShopInfoList="/orderRelease/shopList.do";//商家列表
    public static final String getAuditListReason="/order/auditFailureReasonList.do";//审核失败原因列表
    public static final String getIMToken="/common/getImToken.do";//获取im的token
    public static final String getCallPhone="/common/getTel.do";//获取服务电话
    public static final String getAuditList="/order/auditList.do";//待审核接口
    public static final String getAuditPass="/order/auditOrder.do";//审核通过接口
    public static final String getAgainPass = "/order/customerConfirmOrderPrice.do";//复审通过接口
    public static final String toEditOrderInfo = "/order/toEditOrderInfo.do";//修改订单
    public static final String orderType = "/order/orderType.do";//订单类型接口
    public static final String commitEditOrder = "/order/editOrderInfo.do";//提交修改订单接口
    public static final String getShopDetail = "/orderRelease/getShopDetail.do";//供应商报价详情
    public static final String joinChatList = "/customer/imInviteList.do";//申请入会会话列表

    public static final String checkOrderReasonList = "/order/rejectReasonList.do";//初审驳回原因列表
    public static final String checkOrderSuccess = "/order/passCheckOrder.do";//初审订单审核通过
    public static final String checkOrderReasonCommit = "/order/rejectCheckOrder.do";//提交初审不通过原因
    public static final String getOperationRecordInfoList="/order/operationRecordInfoList.do";//操作记录接口


    public static final String getCityList="/city/getCityList.do";//获取城市列表
    public static final String delReadedMsg="/pushmsg/delReadedMsg.do";//批量删除信息
    public static final String couponRuleList="/constants/getAppHelpDetailInfo.do";//使用规则列表



    public static final String orderDispute="/customerOrder/orderDispute.do";//立即打款接口
    public static final String disputeCount="/customerOrder/disputeCount.do";//所有争议类型的记录数
    public static final String disputeSubmit="/customerOrder/disputeSubmit.do";//争议申请提交
    public static final String disputeDetail="/customerOrder/disputeDetail.do";//争议详情
    public static final String disputeClose="/customerOrder/disputeClose.do";//关闭争议
    public static final String disputeChildType="/customerOrder/disputeChildType.do";//争议类型



    public static final String getClickRate = "/common/addClickRate.do";//提交点击率



    public static final String getFirstPage = "/common/getFirstPage.do";//首页自动跳哪个页面接口



    public static final String getResponseLevel="/customer/responseLevel.do";//客户响应等级


    public static final String getPhoneUp="/customer/updateCustomerUserTel.do";//更新用户手机号接口

    public static final String oppoSupplierList="/orderRelease/oppoSupplierList.do";


    /**
     * Only the value 1 means a login is required; every other value, including 0, means it is not.
     */
    public boolean isNeedLogin(int loginType) {
        return loginType == 1;
    }

    /**
     * Builds a form-encoded query string in the map's iteration order, for example {a="1 2",
     * b="x&y"} becomes "a=1+2&b=x%26y". A null map gives null and an empty map gives "". A null
     * key or value makes URLEncoder throw.
     */
    public static String getStringParameters(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        String paramsEncoding = "UTF-8";
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> entry = iter.next();
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                // The separator goes only between entries, so the result never ends in "&".
                if (iter.hasNext()) {
                    encodedParams.append('&');
                }
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is always available on Java, so this checked exception is rethrown unchecked
            // rather than handled.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

}
