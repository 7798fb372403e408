/*
 * Converts JSON into Java maps and lists. getMap copies a JSONObject's top-level keys into a
 * HashMap, leaving nested objects and arrays as JSONObject and JSONArray values. getList parses a
 * JSON array string and passes each element to getMap. getMapByGson parses a JSON object string
 * into a map of strings through Gson.
 */
package com.mitevia.qcsuser.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * A JSON null is stored as JSONObject.NULL, not as Java null. A JSONException gives null,
     * while a null argument is not caught.
     */
    public static Map<String, Object> getMap(JSONObject jsonString) {
        Map<String, Object> map = null;

        try {
            JSONObject jsonObject = jsonString;
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            map = new HashMap<>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    public static List<Map<String, Object>> getList(String jsonStr) {
        List<Map<String, Object>> list = null;
        try {
            // On any exception the error is logged and whatever was built is returned. A bad
            // string gives null; an element that is not an object gives the elements before it.
            JSONArray jsonArray = new JSONArray(jsonStr);
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                list.add(getMap(jsonObject));
            }
        } catch (Exception e) {
            Log.e(TAG, "getList exception : ", e);
        }

        return list;
    }

    public static Map<String, String> getMapByGson(String data) {
        Gson g = null;
        GsonBuilder gb = null;
        Map<String, String> map = null;
        gb = new GsonBuilder();
        g = gb.create();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // Gson returns null for null input. Malformed JSON throws JsonSyntaxException, which is
        // not caught here.
        map = g.fromJson(data, type);
        return map;
    }
}
