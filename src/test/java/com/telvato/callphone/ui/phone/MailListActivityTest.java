package com.telvato.callphone.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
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

@RunWith(RobolectricTestRunner.class)
public class MailListActivityTest {

    /** The device's contacts: name, number, contact id, phonebook label. */
    public static class Contacts extends ContentProvider {
        private static final Object[][] ROWS = {
                {"张伟", "13800000003", 3L, "Z"},
                {"Anna", "+8613800000001", 1L, "A"},
                {"Bob", "13800000002", 2L, "B"},
        };

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = ROWS.clone();
            java.util.Arrays.sort(rows, (a, b) -> ((String) a[3]).compareTo((String) b[3]));
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME: values[i] = row[0]; break;
                        case ContactsContract.CommonDataKinds.Phone.NUMBER: values[i] = row[1]; break;
                        case ContactsContract.CommonDataKinds.Phone.CONTACT_ID: values[i] = row[2]; break;
                        default: values[i] = row[3];
                    }
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void deviceHasContacts() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void listsContactsAToZAndSavesTheTwoTickedNumbers() throws Exception {
        MailListActivity activity = Robolectric.buildActivity(MailListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_phone);
        Async.until(() -> list.getChildCount() == 3);

        assertEquals("Anna", text(list, 0, R.id.tv_name));
        assertEquals("A", text(list, 0, R.id.t1));
        assertEquals("张伟", text(list, 2, R.id.tv_name));
        assertEquals("Z", text(list, 2, R.id.t1));

        row(list, 0).findViewById(R.id.cb_select).performClick();
        row(list, 2).findViewById(R.id.cb_select).performClick();
        activity.getTitleBar().rightText.performClick();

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

    private static View row(RecyclerView list, int position) {
        // a tick rebinds the rows; wait for the next layout
        Async.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
