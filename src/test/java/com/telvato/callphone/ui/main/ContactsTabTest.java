/*
 * Seeds three device contacts in non-alphabetic order, opens the third tab and checks the list
 * orders them A, W, Z by the letter given with each. It then taps the last row and inspects the
 * detail intent. The expected phone extra shows the stored "+86" prefix removed before the number
 * is passed on.
 */
package com.telvato.callphone.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.telvato.callphone.R;
import com.telvato.callphone.ui.main.fragment.TxlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Contacts;
import support.MainScreen;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    @Test
    public void deviceContactsShowAToZAndARowOpensTheContact() {
        Contacts.install();
        Contacts.add("赵六", "+8613800000006", "Z");
        Contacts.add("安琪", "13800000001", "A");
        Contacts.add("王五", "13800000005", "W");
        MainActivity activity = MainScreen.start().get();

        MainScreen.tapTab(activity, 2);
        // Runs the main looper's queued work so the list is filled and laid out before its
        // children are counted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = MainScreen.page(activity, TxlFragment.class).findViewById(R.id.recycle_phone);
        assertEquals(3, list.getChildCount());
        assertEquals("安琪", MainScreen.text(list.getChildAt(0), R.id.tv_name));
        assertEquals("王五", MainScreen.text(list.getChildAt(1), R.id.tv_name));
        assertEquals("赵六", MainScreen.text(list.getChildAt(2), R.id.tv_name));
        list.getChildAt(2).performClick();
        // The row starts the detail screen through the application's context, so the intent is
        // read from the application's shadow.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LxrDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("赵六", detail.getStringExtra("username"));
        assertEquals("13800000006", detail.getStringExtra("phone"));
    }
}
