/*
 * Checks that the SMS send-count picker writes only the sendmsg count keys. It must leave the
 * phone tab's repeat-count keys, in both preference stores, as they were.
 */
package com.telvato.callphone.ui.sendmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.telvato.callphone.R;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageNumActivityTest {

    @Test
    public void pickStoresTheSendCountAndLeavesThePhoneTabsCount() {
        // The phone-tab keys are preset to 2, so a write to them by this screen would show up as
        // 5.
        SharedPreferencesUtils.setParam("spnameuser", "callphone_cftxtnums", "2次");
        SharedPreferencesUtils.setParam("spnameuser", "callphone_cfnums", 2);
        SPUtils.getInstance().put("chongfu_cishu", 2);
        MessageNumActivity activity = Robolectric.buildActivity(MessageNumActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_time);
        shadowOf(Looper.getMainLooper()).idle();

        // Position 4 is the fifth row, 5次; the row tap alone, with no confirm click, is expected
        // to save and finish.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();

        assertEquals("5次", SharedPreferencesUtils.getParam("spnameuser", "sendmsg_cftxtnums", ""));
        assertEquals(5, SharedPreferencesUtils.getParam("spnameuser", "sendmsg_cfnums", 0));
        assertTrue(activity.isFinishing());
        // These three checks fail if the SMS picker writes to the phone tab's keys.
        assertEquals("2次", SharedPreferencesUtils.getParam("spnameuser", "callphone_cftxtnums", ""));
        assertEquals(2, SharedPreferencesUtils.getParam("spnameuser", "callphone_cfnums", 0));
        assertEquals(2, SPUtils.getInstance().getInt("chongfu_cishu", 1));
    }
}
