/*
 * Gson deserializer that normalises strings: empty values and the literal text null, in any case,
 * both become an empty string.
 */
package com.mitevia.qcsuser.model;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BadStringDeserializer implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String value;
        try {
            value = json.getAsString();
            if (TextUtils.isEmpty(value) || value.equalsIgnoreCase("null"))
                value = "";
        } catch (Exception e) {
            // Elements that cannot be read as a string, such as a JSON object, also become empty
            // rather than aborting the parse.
            value = "";
        }
        return value;
    }
}
