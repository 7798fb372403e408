package com.mitevia.qcsuser.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets an amount field hold only digits with at most one point and at most two digits after it,
 * e.g. "12.34". Input that would break this is cut to its longest part that still fits.
 */
public class MoneyValueFilter implements InputFilter {

    private static final Pattern MONEY = Pattern.compile("\\d*(\\.\\d{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String before = dest.subSequence(0, dstart).toString();
        String after = dest.subSequence(dend, dest.length()).toString();
        for (int e = end; e >= start; e--) {
            if (MONEY.matcher(before + source.subSequence(start, e) + after).matches()) {
                return e == end ? null : source.subSequence(start, e);
            }
        }
        return "";
    }
}
