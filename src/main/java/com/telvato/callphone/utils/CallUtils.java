package com.telvato.callphone.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

/**
 * 挂断电话
 */
public class CallUtils {

    /**
     * Hangs up the current call through TelecomManager (Android 9 and later, with the
     * ANSWER_PHONE_CALLS permission). Callable from any thread; it never throws and returns
     * whether a call was ended. Older systems and a missing context give false.
     */
    @SuppressLint("MissingPermission")
    public static boolean endCall(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        try {
            TelecomManager telecomManager = (TelecomManager) context.getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
            return telecomManager != null && telecomManager.endCall();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
