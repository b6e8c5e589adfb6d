// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview), which is not served: the settings
// a TimePickerBuilder collects and its TimePickerView is built from.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** Which columns show: year, month, day, hour, minute, second. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String textContentCancel = "Cancel";
    public String textContentConfirm = "OK";
    public String textContentTitle = "";
    public int textSizeContent = 18;
    public int textSizeTitle = 18;
    public int textColorTitle = Color.BLACK;
    public int textColorConfirm = Color.BLUE;
    public int textColorCancel = Color.BLUE;
    public int textColorCenter = Color.BLACK;
    public int bgColorTitle = Color.LTGRAY;
    public int bgColorWheel = Color.WHITE;
    public boolean cancelable = true;
    public boolean cyclic = false;
    public boolean isCenterLabel = true;
    public boolean isDialog = false;
    public float lineSpacingMultiplier = 1.6f;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /** Unit labels shown after the columns, in the order of type. */
    public String[] labels = new String[]{"", "", "", "", "", ""};
}
