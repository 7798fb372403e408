/*
 * Wraps the private "configuration" SharedPreferences with typed getters and setters; each
 * getConfiguration call creates a new wrapper over the same file.
 */
package com.mitevia.qcsuser.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitevia.qcsuser.AppContext;

/**
 * 应用配置（与用户偏好分开保存，退出登录时不清除）
 */
public class PreferenceUtils {
    private final SharedPreferences sp;

    private PreferenceUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static PreferenceUtils getConfiguration() {
        // Goes through the application instance, which must already exist.
        return new PreferenceUtils(AppContext.getInstance().getSharedPreferences("configuration", Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
