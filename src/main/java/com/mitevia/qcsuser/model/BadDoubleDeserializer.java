/*
 * Gson deserializer that rounds every double to two decimal places and turns unparseable text into
 * 0.0.
 */
package com.mitevia.qcsuser.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BadDoubleDeserializer implements JsonDeserializer<Double> {

    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Double value;
        try {
            double dou = json.getAsDouble();
            // Locale.US fixes '.' as the decimal separator so parseDouble can read the text back;
            // for example 3.14159 formats to "3.14", and 0.5 to ".50", which parses back to 0.5.
            DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            String y = df.format(dou);
            value = Double.parseDouble(y);
        } catch (NumberFormatException e) {
            value = 0.0d;
        }
        return value;
    }
}
