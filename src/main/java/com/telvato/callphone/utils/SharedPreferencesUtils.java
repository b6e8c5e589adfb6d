/*
 * Static access to any named SharedPreferences file, looked up again on each call from the context
 * given to init. setParam picks the editor method from the value's runtime type, and getParam
 * picks the getter from the default's type, so a caller must read a key with a default of the type
 * it was written with.
 */
package com.telvato.callphone.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named preferences files. A value is stored by its own type and read back by the type of the
 * default. App gives it the application context.
 */
public class SharedPreferencesUtils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences getSp(String spName) {
        return sContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key, so the next read gives the default.
     */
    public static void setParam(String spName, String key, Object value) {
        // Each call opens its own editor and applies it, so every setParam is a separate write.
        SharedPreferences.Editor editor = getSp(spName).edit();
        if (value == null) {
            // Removing the key instead of storing null means the next getParam returns the
            // caller's default.
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString text, so it can only be read back with a
            // String default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static Object getParam(String spName, String key, Object defaultValue) {
        SharedPreferences sp = getSp(spName);
        if (defaultValue instanceof String) {
            // If the key holds a value of another type, SharedPreferences throws
            // ClassCastException, e.g. reading an int key with a String default.
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A default of null or an unlisted type returns the raw stored object, or null when the
        // key is missing.
        return sp.getAll().get(key);
    }

    public static void clearParam(String spName) {
        // Empties the whole named file, not just one key.
        getSp(spName).edit().clear().apply();
    }
}
