/*
 * Serialises any object to JSON with one shared Gson instance.
 */
package com.sm.xchamber.app.tools;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
