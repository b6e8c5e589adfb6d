/*
 * Drives the phone tab's two pickers and checks what each click leaves in both preference stores.
 * TimingActivity, opened with type 0, stores the delay. CallNumActivity stores the repeat count.
 * Each pick writes a number under an SPUtils key and a label or number under spnameuser keys, so
 * the test reads back both stores.
 */
package com.telvato.callphone.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.telvato.callphone.R;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Async;

@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {

    @Test
    public void delayAndRepeatCountPicksAreStoredForTheDialer() {
        // 定时拨打: tick "5秒"
        Intent delay = new Intent(RuntimeEnvironment.getApplication(), TimingActivity.class).putExtra("type", 0);
        TimingActivity timing = Robolectric.buildActivity(TimingActivity.class, delay).setup().get();
        RecyclerView times = timing.findViewById(R.id.recycle_time);
        // Rows are bound on a later layout pass, so the looper is idled until the holder at
        // position 3 (the fourth row) exists.
        Async.until(() -> times.findViewHolderForAdapterPosition(3) != null);
        times.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cb_select).performClick();

        // The 5-second row is expected to be stored as 5000 milliseconds.
        assertEquals(5000L, SPUtils.getInstance().getLong("dingshi_yanchi", 0));
        assertEquals("5秒", SharedPreferencesUtils.getParam("spnameuser", "callphone_timejg", ""));

        // 拨打次数: tap "3次"
        CallNumActivity callNum = Robolectric.buildActivity(CallNumActivity.class).setup().get();
        RecyclerView nums = callNum.findViewById(R.id.recycle_time);
        Async.until(() -> nums.findViewHolderForAdapterPosition(2) != null);
        // The count row is clicked on its item view, not a checkbox, and no confirm follows; that
        // tap alone must save and close the screen.
        nums.findViewHolderForAdapterPosition(2).itemView.performClick();

        // Position 2 is the third row; the default of 1 makes an unwritten key fail the check.
        assertEquals(3, SPUtils.getInstance().getInt("chongfu_cishu", 1));
        assertEquals("3次", SharedPreferencesUtils.getParam("spnameuser", "callphone_cftxtnums", ""));
        assertEquals(3, SharedPreferencesUtils.getParam("spnameuser", "callphone_cfnums", 0));
        assertTrue(callNum.isFinishing());
    }
}
