/*
 * Checks that text typed into EditMsgActivity's content field is saved under the spnameuser key
 * sendmsg_msgok when the title bar's right text is clicked, and that the screen then finishes.
 */
package com.telvato.callphone.ui.sendmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telvato.callphone.R;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditMsgActivityTest {

    @Test
    public void confirmStoresTheMessageTheSmsTabSends() {
        EditMsgActivity activity = Robolectric.buildActivity(EditMsgActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.et_content)).setText("周五下午三点开会，请准时参加");
        activity.getTitleBar().rightText.performClick();

        // The stored value must match the typed text exactly, including the full-width comma.
        assertEquals("周五下午三点开会，请准时参加",
                SharedPreferencesUtils.getParam("spnameuser", "sendmsg_msgok", ""));
        assertTrue(activity.isFinishing());
    }
}
