package com.telvato.callphone.utils;

import java.util.Locale;

/**
 * 倒计时显示
 */
public class CountDownUtils {

    /**
     * Remaining seconds as "mm:ss", or "H:mm:ss" from one hour up, e.g. 75 gives "01:15" and
     * 3725 gives "1:02:05". A negative value shows as "00:00".
     */
    public static String initData(long seconds) {
        long total = Math.max(0, seconds);
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, secs);
    }
}
