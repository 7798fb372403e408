/*
 * Base class for server results: it parses a code and a message from JSON and maps the code to
 * success, key failure or plain failure. It also carries a needReloadKey flag that starts as true.
 */
package com.mitevia.qcsuser.url;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/** 通过http 从服务器获取的所有基类
 */
public class HttpResponse implements Serializable{
    private static final long serialVersionUID = 1L;
    private String code; // 基类共有0成功

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    private String message; // 错误信息

    public enum Response{HttpSuccess,HttpKeyFail,HttpFail}

    /**
     * 根据响应代码 判断 结果
     */
    public Response isSuccessRespon(){
        if(TextUtils.isEmpty(code))
        {
            return Response.HttpFail;
        }else if(code.equalsIgnoreCase("0")){
            return Response.HttpSuccess;
        }else if(code.equalsIgnoreCase("1000")){
            return Response.HttpKeyFail;//http-key to fail
        }
        return Response.HttpFail;
    }


    public final static String Success="0";

    /**
     * Starts true, so a response reports that the key must be reloaded until
     * setNeedReloadKey(false) is called.
     */
    private boolean needReloadKey = true;

    public boolean isNeedReloadKey() {
        return needReloadKey;
    }

    public void setNeedReloadKey(boolean needReloadKey) {
        this.needReloadKey = needReloadKey;
    }


    /**
     * optString yields "" for a missing key, so an absent code later maps to HttpFail; a null
     * object leaves both fields unchanged.
     */
    public void paserHttpResponse(JSONObject jsonObject){
        if(jsonObject != null){
            code=jsonObject.optString("code");
            message=jsonObject.optString("message");
        }
    }

    /**
     * True only when the array exists and its text form is none of "", "{}" or "null", with the
     * last compared ignoring case.
     */
    public static boolean isUseful(JSONArray jsonArray){
        if ( jsonArray != null &&
                !"".equals(jsonArray.toString()) &&
                !"{}".equals(jsonArray.toString()) &&
                !jsonArray.toString().equalsIgnoreCase("null")) {
            return true;
        }
        return false;
    }

}
