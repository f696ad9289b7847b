/*
 * Converts JSON text into plain Java values with Gson: objects become ordered maps, arrays become
 * lists, and numbers become the narrowest of Integer, Long or Double.
 */
package com.example.wsq.library.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StringToMap {

    // a JSON object as a map; anything that is not an object gives an empty map
    public static HashMap<String, Object> onString2Map(String json) {
        // A null string is parsed as empty text; malformed JSON is not caught here, so the
        // parser's exception reaches the caller.
        Object o = convert(JsonParser.parseString(json == null ? "" : json));
        return o instanceof HashMap ? (HashMap<String, Object>) o : new LinkedHashMap<>();
    }

    private static Object convert(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            // LinkedHashMap keeps the key order of the JSON text.
            HashMap<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
                map.put(en.getKey(), convert(en.getValue()));
            return map;
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            List<Object> list = new ArrayList<>(a.size());
            for (JsonElement x : a) list.add(convert(x));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (!p.isNumber()) return p.getAsString();
        // 3 and 2.0 give Integer, 3000000000 gives Long and 1.5 gives Double. An exact conversion
        // fails only on a fractional part or an out-of-range value, and each failure falls through
        // to the next wider type.
        BigDecimal d = p.getAsBigDecimal();
        try {
            return d.intValueExact();
        } catch (ArithmeticException ignored) {
        }
        try {
            return d.longValueExact();
        } catch (ArithmeticException ignored) {
        }
        return d.doubleValue();
    }
}
