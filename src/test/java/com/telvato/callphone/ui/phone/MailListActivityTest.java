/*
 * Feeds three contacts into the Contacts provider and checks the two pickers built on it. In
 * MailListActivity any ticked rows are saved as a JSON array under callphone_list.
 * MailListSingleActivity saves its pick under the SPUtils key singlePhone. Both finish after the
 * title bar's right text is clicked.
 */
package com.telvato.callphone.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvato.callphone.R;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Async;
import support.Contacts;

@RunWith(RobolectricTestRunner.class)
public class MailListActivityTest {

    @Before
    public void deviceHasContacts() {
        // The provider is registered before either activity is built, so that its contact query
        // finds these rows.
        Contacts.install();
        Contacts.add("张伟", "13800000003", "Z");
        // Rows go in out of label order and one number carries a +86 prefix, so the checks below
        // show that the list is sorted by label and that the saved number loses the prefix.
        Contacts.add("Anna", "+8613800000001", "A");
        Contacts.add("Bob", "13800000002", "B");
    }

    @Test
    public void listsContactsAToZAndSavesTheTwoTickedNumbers() throws Exception {
        MailListActivity activity = Robolectric.buildActivity(MailListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_phone);
        // Rows may arrive after setup returns, so the looper is idled until all three are laid
        // out.
        Async.until(() -> list.getChildCount() == 3);

        assertEquals("Anna", text(list, 0, R.id.tv_name));
        assertEquals("A", text(list, 0, R.id.t1));
        assertEquals("张伟", text(list, 2, R.id.tv_name));
        assertEquals("Z", text(list, 2, R.id.t1));

        row(list, 0).findViewById(R.id.cb_select).performClick();
        row(list, 2).findViewById(R.id.cb_select).performClick();
        activity.getTitleBar().rightText.performClick();

        // Ticked positions 0 and 2 are Anna and 张伟, so the array holds their numbers in list
        // order.
        JSONArray saved = new JSONArray((String) SharedPreferencesUtils.getParam("spnameuser", "callphone_list", ""));
        assertEquals(2, saved.length());
        assertEquals("13800000001", saved.getString(0));
        assertEquals("13800000003", saved.getString(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singlePickStoresTheNumberForThePhoneField() {
        MailListSingleActivity activity = Robolectric.buildActivity(MailListSingleActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_phone);
        Async.until(() -> list.getChildCount() == 3);

        row(list, 1).findViewById(R.id.cb_select).performClick();
        activity.getTitleBar().rightText.performClick();

        assertEquals("[\"13800000002\"]", SPUtils.getInstance().getString("singlePhone"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the live item view at position; callers look it up again after each click rather
     * than holding on to it.
     */
    private static View row(RecyclerView list, int position) {
        // a tick rebinds the rows; wait for the next layout
        Async.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
