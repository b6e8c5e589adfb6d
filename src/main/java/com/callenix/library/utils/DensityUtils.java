/*
 * Converts dp to pixels for the context's screen density.
 */
package com.callenix.library.utils;

import android.content.Context;

/**
 * 尺寸转换工具类
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds: 3dp at density 1.5 is 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
