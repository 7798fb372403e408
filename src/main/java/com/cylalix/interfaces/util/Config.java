/*
 * Shares global session state through public static fields. Each starts null until some caller
 * assigns it.
 */
package com.cylalix.interfaces.util;

import com.cylalix.interfaces.parser.JsonParser;

import java.security.Key;
import java.security.interfaces.RSAPublicKey;

/**
 * 当前会话的密钥信息
 */
public class Config {
    public static String SESSION_ID;
    public static Key AES_KEY;
    public static RSAPublicKey PUBLIC_KEY;
    public static JsonParser jsonParser;
}
