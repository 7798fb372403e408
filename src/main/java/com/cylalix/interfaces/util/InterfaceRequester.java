/*
 * Builds and decodes encrypted interface messages around a session ID and AES key kept in the
 * static fields of Config. When no session exists, encodeParameter only returns a reload flag.
 * setPublicKey then reads the server's RSA public key, creates a new 128-bit AES key and a UUID
 * session ID held in the TEMP fields, and sends them encrypted with that public key. decodeMessage
 * with setKey true decrypts the reply with the TEMP key and, on code "0", makes the TEMP pair the
 * live Config pair. After that, encodeParameter AES-encrypts head plus parameters as JSON and
 * Base64-encodes the result.
 */
package com.cylalix.interfaces.util;

import android.util.Log;

import com.mitevia.qcsuser.jpush.Logger;
import com.cylalix.interfaces.entity.InterfaceHead;
import com.cylalix.interfaces.entity.InterfaceRequest;
import com.cylalix.interfaces.entity.RequestMessage;
import com.cylalix.interfaces.entity.ResponseMessage;
import com.cylalix.interfaces.exception.InterfaceException;
import com.cylalix.interfaces.parser.JsonParser;

import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.json.JSONObject;

/**
 * 接口请求辅助类
 */
public class InterfaceRequester {
    /**
     * Session ID created by setPublicKey; it is not used for requests until decodeMessage sees a
     * "0" handshake reply and copies it into Config.SESSION_ID.
     */
    private static String TEMP_SESSION_ID;

    /**
     * AES key paired with TEMP_SESSION_ID; decodeMessage uses it instead of Config.AES_KEY when
     * called with setKey true.
     */
    private static Key TEMP_AES_KEY;

    /**
     * 初始化
     * 
     * @param sessionId
     *            会话ID
     * @param aesKey
     *            AES密钥
     */
    public static void init(String sessionId, String aesKey, JsonParser jsonParser) {
        // The parser is stored even when the key pair is skipped, because every encode and decode
        // path calls it.
        Config.jsonParser = jsonParser;
        // If either value is empty, the current Config session and key stay unchanged.
        if (StringUtils.isNotEmpty(sessionId) && StringUtils.isNotEmpty(aesKey)) {
            try {
                Config.SESSION_ID = sessionId;
                Config.AES_KEY = parseAesKey(aesKey);
            } catch (Exception e) {
                // A key that cannot be decoded clears both values, so needReloadKey returns true
                // and the next encodeParameter asks for a handshake.
                Config.SESSION_ID = null;
                Config.AES_KEY = null;
            }
        }
    }

    /**
     * 解析AES密匙
     * 
     * @param aesKeyStr Base64编码的AES密钥
     */
    private static Key parseAesKey(String aesKeyStr) {
        Key aesKey = null;

        // A null string yields a null key instead of an exception.
        if (aesKeyStr != null) {
            try {
                aesKey = EncryptUtils.getKey(EncryptUtils.base64Decode(aesKeyStr), "AES");
            } catch (Exception e) {
                // Any Base64 or key-building failure surfaces as InterfaceException, which init
                // catches.
                throw new InterfaceException("AES密钥生成失败 - " + e.getMessage(), e);
            }
        }

        return aesKey;
    }

    /**
     * 判断是否需要请求Key
     * 
     * @return 需要请求返回true，否则返回false
     */
    public static boolean needReloadKey() {
        // Only the session ID is checked; setPublicKey clears it as soon as a handshake starts.
        return Config.SESSION_ID == null;
    }

    /**
     * 处理服务器返回的公钥
     * 
     * @param head
     *            请求头
     * @param message
     *            服务器返回的JSON
     */
    public static synchronized RequestMessage setPublicKey(InterfaceHead head, String message) throws InterfaceException {
        // The method is synchronized because it overwrites the shared TEMP fields that
        // decodeMessage later reads.
        ResponseMessage response = Config.jsonParser.fromJson(message, ResponseMessage.class);
        Log.i("response------",response.toString());
        // Any result code other than the string "0" aborts before the public key or session is
        // touched.
        if (!response.getResult().getCode().equals("0")) {//对应的result代码
            throw new InterfaceException("公钥请求失败[" + response.getResult().getCode() + "]");
        }
        // 1、解析公钥
        try {
            // The data field must be a Base64 string of an X.509-encoded RSA key; a non-string
            // value throws ClassCastException and is reported as a decode failure.
            String aesK = (String)response.getData();
            Log.i("sessionid------------",aesK);
            byte[] keyBytes = EncryptUtils.base64Decode(aesK);//这里转码了
            Log.i("aesK+++++++++",keyBytes.toString());
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            Config.PUBLIC_KEY = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (Exception e) {
            throw new InterfaceException("公钥解码失败 - " + e.getMessage());//解码失败
        }

        // Clearing the live session makes needReloadKey true, so ordinary requests wait until
        // decodeMessage promotes the new pair.
        Config.SESSION_ID = null;
        // 2、生成新AES密钥、会话ID
        String sessionId = UUID.randomUUID().toString();
        head.setSessionId(sessionId);
        head.setTime(new Date());

        Key aesKey = null;

        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            // A 128-bit key is 16 bytes, which encodes to 24 Base64 characters in sendKey.
            kgen.init(128);

            SecretKey secretKey = kgen.generateKey();
            aesKey = secretKey;
        } catch (Exception e) {
            throw new InterfaceException("AES密钥生成失败 - " + e.getMessage(), e);
        }

        // The new pair is kept aside rather than written to Config until the server confirms it.
        TEMP_AES_KEY = aesKey;
        TEMP_SESSION_ID = sessionId;
        byte[] encoded = aesKey.getEncoded();
        String sendKey = EncryptUtils.base64Encode(encoded);
        Map<String, String> param = new HashMap<String, String>();
        param.put("key", sendKey);

        // 3、构造请求消息
        InterfaceRequest request = new InterfaceRequest();
        request.setHead(head);
        request.setBody(param);

        // 4、JSON编码
        String strMessage = null;
        try {
            strMessage = Config.jsonParser.toJson(request);
        } catch (Exception e1) {
            throw new InterfaceException("参数出错 - " + e1.getMessage(), e1);
        }

        // 5、用公钥加密
        String providerName = null;
        String transformation = null;
        try {
            // encodeByPublicKey returns a map whose "message", "providerName" and "transformation"
            // entries are copied into the result.
            Map<String, String> map = EncryptUtils.encodeByPublicKey(Config.PUBLIC_KEY, strMessage);
            strMessage = map.get("message");
            providerName = map.get("providerName");
            transformation = map.get("transformation");
        } catch (Exception e) {
            throw new InterfaceException("请求参数处理出错 - " + e.getMessage(), e);
        }

        RequestMessage rm = new RequestMessage();//封装 好了 的对象并返回
        // The plain Base64 AES key is also returned to the caller alongside the RSA-encrypted
        // content.
        rm.setNeedReloadKey(false);
        rm.setAesKey(sendKey);
        rm.setSessionId(sessionId);
        rm.setProviderName(providerName);
        rm.setTransformation(transformation);
        rm.setContent(strMessage);

        return rm;
    }

    /**
     * 加密请求参数
     * 
     * @param head
     *            请求头
     * @param parameters
     *            接口参数
     */
    public static RequestMessage encodeParameter(InterfaceHead head, Map<String, String> parameters) {
        // Without a session, the returned message carries only the reload flag and no content, so
        // the caller must run the public-key handshake first.
        if (needReloadKey()) {
            RequestMessage rm = new RequestMessage(); //1,设置需要重载key
            rm.setNeedReloadKey(true);

            return rm;
        }

        InterfaceRequest request = new InterfaceRequest();//2，封装成head+params的方式，方便解析：
        // The caller's head object is changed in place, stamped with the live session and the
        // current time on each call.
        head.setSessionId(Config.SESSION_ID);
        head.setTime(new Date());
        request.setHead(head);
        request.setBody(parameters);

        String jsonParameter = null;
        try {
            jsonParameter = Config.jsonParser.toJson(request);
        } catch (Exception e) {
            throw new InterfaceException("参数出错", e);
        }

        // 用AES密码加密参数
        String encodedInfo = null;
        try {
            byte[] buff = jsonParameter.getBytes("utf-8");
            // Encryption uses Config.AES_KEY, the same key decodeMessage uses when setKey is
            // false.
            buff = EncryptUtils.cipher(buff, Cipher.ENCRYPT_MODE, "AES/ECB/PKCS5Padding", Config.AES_KEY);//3，aes加密
            encodedInfo = EncryptUtils.base64Encode(buff);//4，base64转码
        } catch (Exception e) {
            throw new InterfaceException("请求参数处理出错", e);
        }

        // 请求参数
        RequestMessage rjm = new RequestMessage();//5，设置成是否需要重载key
        rjm.setNeedReloadKey(false);
        rjm.setSessionId(Config.SESSION_ID);//6，整合 sessionID 与 content(加密后的数据) 封装成RequestMessage
        rjm.setContent(encodedInfo);

        return rjm;
    }

    /**
     * Pass setKey true only for the reply to setPublicKey's request, so the TEMP key decrypts it
     * and can be promoted.
     */
    public static ResponseMessage decodeMessage(boolean setKey, Map<String, String> headers, String responseBody) {
        // 处理接口返回的请求
        boolean needDecrypt = true;
        // Only a need_decrypt header equal to "false" (any case) skips decryption; with null
        // headers or any other value, the body is decrypted.
        if (headers != null && headers.containsKey("need_decrypt")
                && "false".equalsIgnoreCase(headers.get("need_decrypt"))) {
            needDecrypt = false;
        }
        if (needDecrypt) {
            try {
                byte[] buff = EncryptUtils.base64Decode(responseBody);////1,base64解包装
                buff = EncryptUtils.cipher(buff, Cipher.DECRYPT_MODE, "AES/ECB/PKCS5Padding",
                        setKey ? TEMP_AES_KEY : Config.AES_KEY);////2，aes解密
                responseBody = new String(buff, "utf-8");//3，string化
                // Parsing into a JSONObject also rejects plaintext that is not a JSON object,
                // reported as a decode error.
                Logger.i("data+++++",new JSONObject(responseBody).toString());
            } catch (Exception e) {
                throw new InterfaceException("响应参数解码出错");
            }
        }

        // 解析返回的JSON结果
        ResponseMessage response = null;
        try {
            response = Config.jsonParser.fromJson(responseBody, ResponseMessage.class);//5，解析响应
        } catch (Exception e) {
            throw new InterfaceException("响应解析出错", e);
        }

        if (response != null && response.getResult() != null) {
            // Any code ending in 914, such as "914" or "E914", flags a key reload; being checked
            // first, it also blocks promotion of the TEMP pair.
            if (response.getResult().getCode().endsWith("914")) {//6,返回914则刷新key
                response.setNeedReloadKey(true);
            } else if (setKey && response.getResult().getCode().equals("0")) {
                Config.AES_KEY = TEMP_AES_KEY;
                Config.SESSION_ID = TEMP_SESSION_ID;        //7,正常则刷新aeskey
            }
        }
        return response;
    }
}
