/*
 * Checks MessageListSingleActivity: ticking one contact and confirming stores only that number, as
 * a one-element JSON array under the same sendmsg_list key the multi-pick screen uses.
 */
package com.telvato.callphone.ui.sendmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.telvato.callphone.R;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Contacts;

@RunWith(RobolectricTestRunner.class)
public class MessageListSingleActivityTest {

    @Test
    public void tappedContactIsStored() {
        Contacts.install();
        Contacts.add("An", "13800000001", "A");
        Contacts.add("Bai", "+8613900000002", "B");
        Contacts.add("Wang", "13700000003", "W");
        MessageListSingleActivity activity = Robolectric.buildActivity(MessageListSingleActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_phone);
        // One idle of the main looper must be enough to bind the rows, because the next line reads
        // position 1 without waiting.
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_select).performClick();
        activity.getTitleBar().rightText.performClick(); // 确定

        // Position 1 is Bai, the second row by label; the array keeps only its number, without the
        // +86 prefix.
        assertEquals("[\"13900000002\"]", SharedPreferencesUtils.getParam("spnameuser", "sendmsg_list", ""));
        assertTrue(activity.isFinishing());
    }
}
