/*
 * Static crypto helpers for Base64 through Android's utility, wrapping raw bytes as a secret key,
 * and one-shot cipher calls. The last helper RSA-encrypts text in blocks, joins the ciphertexts
 * and Base64-encodes the result.
 */
package com.cylalix.interfaces.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具
 */
public class EncryptUtils {
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * NO_WRAP keeps the output on one line without line breaks.
     */
    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * DEFAULT decoding accepts input with or without line breaks.
     */
    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static Key getKey(byte[] keyBytes, String algorithm) {
        return new SecretKeySpec(keyBytes, algorithm);
    }

    /**
     * mode is a Cipher constant such as ENCRYPT_MODE or DECRYPT_MODE. A new Cipher is made per
     * call, and provider, key or padding errors propagate as Exception.
     */
    public static byte[] cipher(byte[] data, int mode, String transformation, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    /**
     * 用公钥分段加密（每段不超过 模长-11 字节），结果Base64编码
     */
    public static Map<String, String> encodeByPublicKey(RSAPublicKey publicKey, String text) throws Exception {
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // Block size is the modulus length in bytes minus the 11 bytes PKCS#1 v1.5 padding needs.
        // For a 2048-bit key that is 256 - 11 = 245.
        int block = (publicKey.getModulus().bitLength() + 7) / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each chunk is encrypted on its own. A 500-byte text under a 2048-bit key gives chunks of
        // 245, 245 and 10 bytes and 3 × 256 = 768 output bytes. Empty text skips the loop and
        // yields an empty message.
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("message", base64Encode(out.toByteArray()));
        // Records which JCE provider actually did the encryption.
        map.put("providerName", cipher.getProvider().getName());
        map.put("transformation", RSA_TRANSFORMATION);
        return map;
    }
}
