/*
 * Detects a display cutout, preferring the platform's window insets and otherwise trying three
 * device-specific checks, one by system feature and two by reflection. Any true result counts.
 */
package com.callenix.library.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏检测
 */
public class NotchUtils {

    private NotchUtils() {
    }

    /**
     * True when the screen has a cutout: the platform's DisplayCutout from Android P on (once the
     * window is attached), and the vendors' own flags before that.
     */
    public static boolean isNotch(Context context) {
        // Insets exist only once the decor view is attached; before that they are null and the
        // fallback checks run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                // From P on, attached insets decide alone: a null cutout or one with no bounding
                // rects returns false without trying the fallbacks.
                return cutout != null && !cutout.getBoundingRects().isEmpty();
            }
        }
        // The checks short-circuit, so later ones are skipped after the first true.
        return hasFeature(context, "com.oppo.feature.screen.heteromorphism")
                || invokeBoolean(context, "com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen", null)
                || invokeBoolean(context, "android.util.FtFeature", "isFeatureSupport", 0x20);
    }

    private static boolean hasFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    private static boolean invokeBoolean(Context context, String className, String method, Integer arg) {
        try {
            Class<?> cls = context.getClassLoader().loadClass(className);
            // A null arg calls the static no-argument method; otherwise it calls the static method
            // taking an int with that value.
            Object result = arg == null ? cls.getMethod(method).invoke(null)
                    : cls.getMethod(method, int.class).invoke(null, arg);
            // Only Boolean.TRUE counts; any other result, null included, is false.
            return Boolean.TRUE.equals(result);
        } catch (Throwable e) {
            // Any failure, a missing class or method included, counts as no cutout.
            return false;
        }
    }
}
