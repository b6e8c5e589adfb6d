/*
 * Checks that the SMS tab's contact list saves every contact's number when select-all is followed
 * by confirm. The numbers go, as a JSON array, under the spnameuser key sendmsg_list.
 */
package com.telvato.callphone.ui.sendmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Contacts;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    @Test
    public void selectAllThenConfirmStoresEveryContactsNumber() {
        Contacts.install();
        Contacts.add("Wang", "13700000003", "W");
        Contacts.add("An", "13800000001", "A");
        Contacts.add("Bai", "+8613900000002", "B");
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();

        activity.getTitleBar().rightText2.performClick(); // 全选
        activity.getTitleBar().rightText.performClick();  // 确定

        // Contacts were added in W, A, B order; the expected array follows label order A, B, W,
        // and Bai's +86 prefix is gone.
        assertEquals("[\"13800000001\",\"13900000002\",\"13700000003\"]",
                SharedPreferencesUtils.getParam("spnameuser", "sendmsg_list", ""));
        assertTrue(activity.isFinishing());
    }
}
