/*
 * Base for JSON-backed models: fromJson parses into the runtime subclass and records success in
 * isJsonOk, toJson writes the object back, and isUseful screens a JSONArray before it is walked.
 */
package com.mitevia.qcsuser.model;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class BaseModel implements Serializable {
    /**
     * Stays false on the fallback objects that fromJson builds for null or malformed input.
     */
    public boolean isJsonOk = false;

    /**
     * Parses into getClass(), so on a subclass the result is that subclass; when parsing fails or
     * yields null, the fallback is a plain BaseModel, not the subclass.
     */
    public BaseModel fromJson(String jsonStr) {
        BaseModel resultsModel = null;
        try {
            resultsModel = ThtGosn.genGson().fromJson(jsonStr, this.getClass());
            if (resultsModel == null) {
                resultsModel = new BaseModel();
            } else {
                resultsModel.isJsonOk = true;
            }
        } catch (JsonSyntaxException e) {
            resultsModel = new BaseModel();
            resultsModel.isJsonOk = false;
        }
        return resultsModel;
    }
    /**
     * Returns null on malformed JSON, and the elements are always BaseModel, whatever subclass
     * calls it.
     */
    public ArrayList<BaseModel> fromJsonArray(String jsonStr) {
        ArrayList<BaseModel> resultsModel = null;
        try {
            resultsModel = ThtGosn.genGson().fromJson(jsonStr, new TypeToken<ArrayList<BaseModel>>(){}.getType());
        } catch (JsonSyntaxException e) {
        }
        return resultsModel;
    }

    public String toJson() {
        return ThtGosn.genGson().toJson(this);
    }
    /**
     * For example, new JSONArray() prints as "[]", so only the length check rejects it.
     */
    public static boolean isUseful(JSONArray arrayData) {
        if (arrayData == null || "".equals(arrayData.toString())
                || "{}".equals(arrayData.toString())
                || arrayData.toString().equalsIgnoreCase("null")
                || arrayData.length() == 0) {
            return false;
        }
        return true;
    }
}
