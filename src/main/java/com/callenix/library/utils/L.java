package com.callenix.library.utils;

import android.util.Log;

/**
 * 日志工具类
 * <p>
 * The debug flag is a plain static, so logging works before DFProxyApplication.init has run.
 */
public class L {

    private static final String TAG = "df_log";
    private static final int MAX_LENGTH = 3000;

    public static boolean isDebug = true;

    private L() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void e(Throwable t) {
        if (isDebug && t != null) {
            Log.e(TAG, String.valueOf(t.getMessage()), t);
        }
    }

    /**
     * Long text, such as HTTP bodies, is written in chunks, since logcat cuts long lines.
     */
    public static void log(String msg) {
        if (!isDebug || msg == null) {
            return;
        }
        for (int i = 0; i < msg.length(); i += MAX_LENGTH) {
            Log.d(TAG, msg.substring(i, Math.min(msg.length(), i + MAX_LENGTH)));
        }
    }

    public static void debugStackTrace() {
        if (isDebug) {
            Log.d(TAG, Log.getStackTraceString(new Throwable("debugStackTrace")));
        }
    }
}
