/*
 * Checks whole strings against regular expressions; a null value always returns false.
 */
package com.mitevia.qcsuser.common;

import java.util.regex.Pattern;

public class RegexUtils {

    public static boolean regex(String value, String regex) {
        // The pattern is compiled again on every call, and matches requires the whole value to
        // match.
        return value != null && Pattern.compile(regex).matcher(value).matches();
    }

    public static boolean isNumeric(String value) {
        return regex(value, "^[0-9]+$");
    }

    /**
     * 手机号（1开头11位）或固定电话（可带区号）
     */
    public static boolean isPhoneOrMobile(String value) {
        // "12345678901" passes the first form; "010-1234567" and "12345678" pass the second.
        return regex(value, "^1\\d{10}$") || regex(value, "^(0\\d{2,3}-?)?\\d{7,8}$");
    }
}
