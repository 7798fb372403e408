/*
 * Turns JSON text into an org.json object or array, and any parse exception becomes null.
 */
package com.mitevia.qcsuser.common;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataUtils {
    /**
     * 解析失败返回null
     */
    public static JSONObject stringToJsonObject(String json) {
        try {
            // Text that holds an array rather than an object fails here and returns null; the
            // array method works the same way for object text.
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析失败返回null
     */
    public static JSONArray stringToJsonArray(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return null;
        }
    }
}
