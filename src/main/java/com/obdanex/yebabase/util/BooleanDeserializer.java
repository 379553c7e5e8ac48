/*
 * A Gson deserializer that turns loose server values into a boolean. It accepts JSON booleans,
 * numbers and strings, and treats a null or JSON null as false. Numbers and numeric strings are
 * true when not zero. Strings are trimmed and matched to true or false ignoring case. Any other
 * text throws JsonParseException.
 */
package com.obdanex.yebabase.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * 服务器的布尔值可能是 true/false, 1/0 或 "1"/"0", 统一解析为boolean
 */
public class BooleanDeserializer implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return false;
        }
        // getAsJsonPrimitive throws IllegalStateException when the element is an object or an
        // array.
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            // Any number other than 0 is true, so 2 and -1 give true.
            return primitive.getAsInt() != 0;
        }
        // Trimming lets " TRUE " match below. "1" and "0" fall through to the integer parse.
        String value = primitive.getAsString().trim();
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || value.isEmpty()) {
            return false;
        }
        try {
            return Integer.parseInt(value) != 0;
        } catch (NumberFormatException e) {
            // Text such as "yes" ends up here and stops the whole parse with the original cause
            // attached.
            throw new JsonParseException("Not a boolean: " + value, e);
        }
    }
}
