/*
 * Gives static access to phone identity. getDeviceId asks the PhoneInfo held in pi, and getDvid
 * reads the id stored under the "medeviceid" preference key.
 */
package com.mitevia.qcsuser.common;

import android.content.Context;

public class PhoneUtils {

	static PhoneInfo pi;


	public static String getDeviceId(final Context context) {

		String deviceId = getPhoneInfo(context).getDeviceid(context);

		return deviceId;
	}


	public static PhoneInfo getPhoneInfo(Context context) {
		return pi;
	}

	public static String getDvid(Context context) {
        // Returns null when the key is absent; PhoneInfo.getDeviceid treats that as empty and
        // falls back to the IMEI.
        String dvId = PreferenceUtils.getConfiguration().getString(
                "medeviceid", null);
        return dvId;
    }

	public static boolean IsExistsSimCard(Context context) {
		return false;
	}
}
