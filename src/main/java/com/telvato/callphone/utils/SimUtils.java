package com.telvato.callphone.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 双卡状态
 */
public class SimUtils {

    /**
     * The TelephonyManager.SIM_STATE_* of the SIM slot (0 or 1). Before Android 8 only slot 0 can
     * be asked and other slots give SIM_STATE_UNKNOWN, as does any failure; it never throws.
     */
    public static int getSimState(int slotIndex, Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return TelephonyManager.SIM_STATE_UNKNOWN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telephonyManager.getSimState(slotIndex);
            }
            return slotIndex == 0 ? telephonyManager.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
        } catch (Exception e) {
            e.printStackTrace();
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
    }
}
