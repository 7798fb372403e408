package com.mitevia.qcsuser.utils;

import java.util.regex.Pattern;

public class VerifyFormatUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * An address of the form name@domain.tld, e.g. "a.b@c.com"; null or empty is not valid.
     */
    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
