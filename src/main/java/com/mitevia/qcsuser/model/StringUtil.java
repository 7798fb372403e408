/*
 * Three null-safe string checks, ordered from strict to loose.
 */
package com.mitevia.qcsuser.model;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        // "NULL" and "null" also count as empty here, but " " does not.
        return s == null || s.length() == 0 || "null".equalsIgnoreCase(s);
    }

    public static boolean isNullOrWhitespaces(String s) {
        // Trims first, so " " counts as empty, but "null" does not.
        return s == null || s.trim().length() == 0;
    }
}
