/*
 * Wraps one lazily created SharedPreferences file behind a singleton. init must run before the
 * first getInstance, because the constructor opens the file from the context init stored. Writes
 * go through apply, and reads take a default when a key is missing.
 */
package com.telvato.callphone.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the app's settings and the user id, in its own preferences file (apart from
 * "spnameuser", so logging out keeps it). App gives it the application context.
 */
public class SPUtils {

    private static final String SP_NAME = "sputils";
    private static Context sContext;
    private static SPUtils instance;

    private SharedPreferences sp;

    /**
     * Throws NullPointerException if init has not run yet, since sContext is then null.
     */
    private SPUtils() {
        sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        // Dropping the instance makes the next getInstance reopen the file from the new context.
        instance = null;
    }

    /**
     * Synchronized so two threads calling at once can't create two instances.
     */
    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        // A missing key gives "" rather than null.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }
}
