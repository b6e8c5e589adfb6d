/*
 * Shows a toast with the given text and duration; longToast fixes Toast.LENGTH_LONG.
 */
package com.callenix.library.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void longToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, String msg, int duration) {
        // The toast is made and shown at once and not kept, so callers can't cancel or reuse it.
        Toast.makeText(context, msg, duration).show();
    }
}
