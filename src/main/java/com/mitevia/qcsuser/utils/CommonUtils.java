/*
 * Static helpers: a network check that asks the system connectivity service for the active
 * network, and an email check passed on to VerifyFormatUtil.
 */
package com.mitevia.qcsuser.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service the device is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same rule as VerifyFormatUtil.isValidEmail.
     */
    public static boolean isEmail(String email) {
        return VerifyFormatUtil.isValidEmail(email);
    }
}
