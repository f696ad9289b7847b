/*
 * Single wrapper around one private SharedPreferences file. It stores values by their runtime type
 * and reads them back leniently as String or int.
 */
package com.example.wsq.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedTools {
    private static SharedTools instance;
    private final Context app;
    private final SharedPreferences sp;

    private SharedTools(Context app) {
        this.app = app;
        sp = app.getSharedPreferences("xchamber", Context.MODE_PRIVATE);
    }

    public static synchronized SharedTools getInstance(Context context) {
        // The application context is preferred, so the cached instance holds no Activity; a
        // different context makes a new instance.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new SharedTools(app);
        return instance;
    }

    public void onPutData(String key, Object value) {
        SharedPreferences.Editor e = sp.edit();
        // Types not listed, such as Double, are stored as their String form, and null is stored as
        // an empty string.
        if (value instanceof String) e.putString(key, (String) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value == null ? "" : String.valueOf(value));
        // apply writes to disk in the background, while the in-memory values change at once.
        e.apply();
    }

    // read whatever type was stored, so a key saved as Integer still reads as a String and back
    public String onGetString(String key) {
        Object o = sp.getAll().get(key);
        return o == null ? "" : String.valueOf(o);
    }

    public int onGetInt(String key) {
        Object o = sp.getAll().get(key);
        // A stored Float 3.7 reads as 3, a String "42" reads as 42, and a missing or unparsable
        // value reads as 0.
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null ? 0 : Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
