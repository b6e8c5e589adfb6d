// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview), which is not served: the callback
// of the time picker, called with the chosen date when the submit button is tapped.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
