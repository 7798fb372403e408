/*
 * Decodes the Base64 text and decrypts it with the key's UTF-8 bytes, whose length must be 16, 24
 * or 32 or init throws. Bad padding or a wrong key also ends in an exception.
 */
package com.mitevia.qcsuser.utils.aes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密（AES/ECB/PKCS5Padding，密文为Base64）
 */
public class AESUtils {
    public static String decrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
