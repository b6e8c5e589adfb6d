/*
 * Static helpers that read device facts: screen size and status bar height from resources, a
 * random id made once per install and kept in private preferences, and two identifiers read from
 * the platform.
 */
package com.callenix.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    private static final String PREFS = "df_device";
    private static final String KEY_UNIQUE_ID = "unique_id";

    private DeviceUtils() {
    }

    /**
     * 屏幕尺寸 (px)
     */
    public static class Size {
        public int width;
        public int height;
    }

    public static Size getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A new Size is built on each call, so callers may change its fields freely.
        Size size = new Size();
        size.width = dm.widthPixels;
        size.height = dm.heightPixels;
        return size;
    }

    /**
     * The status bar height in px, or 0 when the system doesn't define it.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform defines no such dimen, hence the
        // greater-than-zero test.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * An id made once per install and kept in preferences.
     */
    public static String commitUniqueID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UNIQUE_ID, null);
        // The first call makes a random UUID and stores it; apply writes in the background, yet
        // later reads get the same value. Clearing app data yields a new id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }

    public static String commitAndroidID(Context context) {
        // Reads ANDROID_ID from the platform's secure settings each time; nothing is stored here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Needs READ_PHONE_STATE; throws SecurityException without it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String commitIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the id straight from TelephonyManager on each call; nothing is stored.
        return tm.getDeviceId();
    }
}
