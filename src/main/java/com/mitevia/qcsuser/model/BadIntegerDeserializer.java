/*
 * Gson deserializer for integers that turns text getAsInt cannot parse into 0 instead of failing.
 */
package com.mitevia.qcsuser.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BadIntegerDeserializer implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Integer value;
        try {
            value = json.getAsInt();
        } catch (NumberFormatException e) {
            // For example, a JSON value of "abc" throws in getAsInt and ends up as 0 here.
            value = 0;
        }
        return value;
    }
}
