/*
 * Checks that MsgTimingActivity, opened once per list type as the SMS tab does, stores the delay
 * and interval picks under sendmsg keys only. Every phone-tab key the same choices could touch, in
 * SharedPreferencesUtils and SPUtils, is preset first and checked afterwards, so any write to them
 * shows up.
 */
package com.telvato.callphone.ui.sendmsg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.telvato.callphone.R;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgTimingActivityTest {

    @Test
    public void delayAndIntervalGoToTheSmsKeysOnly() {
        // The preset values differ from the picks below (10 s against 1 minute, 3 s against 5 s),
        // so an overwrite cannot go unnoticed.
        SharedPreferencesUtils.setParam("spnameuser", "callphone_timejg", "10秒");
        SharedPreferencesUtils.setParam("spnameuser", "callphone_timejglong", 10000);
        SharedPreferencesUtils.setParam("spnameuser", "callphone_cfjg", "3秒");
        SharedPreferencesUtils.setParam("spnameuser", "callphone_cfjglong", 3000);
        SPUtils.getInstance().put("dingshi_yanchi", 10000L);
        SPUtils.getInstance().put("dingshi_time", "2030-01-01 08:00:00");
        SPUtils.getInstance().put("chongfu_jiange", 3000L);

        // Type 0 lists delays and type 1 lists intervals; each call builds a new activity, so the
        // two picks happen on separate screens.
        pick(0, 6); // 定时发送: 1分钟
        pick(1, 3); // 发送间隔: 5秒

        assertEquals("1分钟", SharedPreferencesUtils.getParam("spnameuser", "sendmsg_timejg", ""));
        // One minute is stored as 60000 ms; because the check compares with an int literal, the
        // stored value must be an Integer, not a Long.
        assertEquals(60000, SharedPreferencesUtils.getParam("spnameuser", "sendmsg_timejglong", 0));
        assertEquals("5秒", SharedPreferencesUtils.getParam("spnameuser", "sendmsg_cfjg", ""));
        assertEquals(5000, SharedPreferencesUtils.getParam("spnameuser", "sendmsg_cfjglong", 0));
        assertEquals("10秒", SharedPreferencesUtils.getParam("spnameuser", "callphone_timejg", ""));
        assertEquals(10000, SharedPreferencesUtils.getParam("spnameuser", "callphone_timejglong", 0));
        assertEquals("3秒", SharedPreferencesUtils.getParam("spnameuser", "callphone_cfjg", ""));
        assertEquals(3000, SharedPreferencesUtils.getParam("spnameuser", "callphone_cfjglong", 0));
        // dingshi_yanchi is the key TimingActivity writes for the dialer, so it and the other
        // SPUtils keys must come through unchanged.
        assertEquals(10000L, SPUtils.getInstance().getLong("dingshi_yanchi", 0));
        assertEquals("2030-01-01 08:00:00", SPUtils.getInstance().getString("dingshi_time"));
        assertEquals(3000L, SPUtils.getInstance().getLong("chongfu_jiange", 0));
    }

    /** Opens the screen as the SMS tab does and ticks one row, then confirms. */
    private static void pick(int type, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgTimingActivity.class).putExtra("type", type);
        MsgTimingActivity activity = Robolectric.buildActivity(MsgTimingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_time);
        // One idle lets the list lay out its rows, so the holder at position is not null when it
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_select).performClick();
        activity.getTitleBar().rightText.performClick();
    }
}
