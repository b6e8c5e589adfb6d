// Stand-in for the utdid SDK's com.ta.utdid2.android.utils.StringUtils (bundled with the analytics/payment jars, not served): the one call the app makes.
package com.ta.utdid2.android.utils;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
