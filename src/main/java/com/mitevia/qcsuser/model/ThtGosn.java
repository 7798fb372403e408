package com.mitevia.qcsuser.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The shared Gson of the models: numbers and strings the server sends malformed are read through
 * the Bad*Deserializer classes instead of failing the whole parse.
 */
public class ThtGosn {

    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new BadIntegerDeserializer())
            .registerTypeAdapter(int.class, new BadIntegerDeserializer())
            .registerTypeAdapter(Double.class, new BadDoubleDeserializer())
            .registerTypeAdapter(double.class, new BadDoubleDeserializer())
            .registerTypeAdapter(String.class, new BadStringDeserializer())
            .create();

    public static Gson genGson() {
        return gson;
    }
}
