/*
 * Replaces each non-ASCII character with the pinyin initial found from its GB2312 zone-position
 * code; ASCII characters pass through unchanged.
 */
package com.mitevia.qcsuser.common;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母（GB2312一级汉字按拼音排序，按区位码分段）
 */
public class HzToPy {
    /**
     * Start code of each initial's range, in the same order as LETTERS. The last value only closes
     * the range for 'z', which is why there is one more entry than letters.
     */
    private static final int[] AREA_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * There is no i, u or v, because no pinyin syllable starts with those letters.
     */
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    private static final Charset GB2312 = Charset.forName("GB2312");

    public static String cn2py(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c < 128 ? c : firstLetter(c));
        }
        return sb.toString();
    }

    private static char firstLetter(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length == 2) {
            // Each byte minus 160 gives the zone and the position: the bytes 0xB0, 0xA1 give
            // 16*100 + 1 = 1601, the first code for 'a'.
            int area = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
            for (int i = 0; i < LETTERS.length; i++) {
                // Codes outside 1601 to 5589, and characters that do not encode to two bytes, fall
                // through and are returned unchanged.
                if (area >= AREA_START[i] && area < AREA_START[i + 1]) {
                    return LETTERS[i];
                }
            }
        }
        return c;
    }
}
