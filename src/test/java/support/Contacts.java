/*
 * Serves phone contacts from an in-memory list. add() sends a row through the app's
 * ContentResolver to insert(), which numbers it. query() returns the rows as a MatrixCursor
 * limited to the asked columns and optionally sorted. install() must run before add() and before
 * any screen queries contacts, since both reach this class only through the authority it
 * registers.
 */
package support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Test stand-in for the device's contacts provider: phone rows go in through ContentResolver.insert and come
 * back from query() with the asked columns, ordered by the sort column.
 */
public class Contacts extends ContentProvider {

    /**
     * Held per provider instance, so each install() starts with no rows.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    /** Registers a fresh, empty provider under the contacts authority of the running test's application. */
    public static void install() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Inserts one phone row (name, number, phonebook label such as "A" or "#"). */
    public static void add(String name, String number, String label) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        values.put("phonebook_label", label);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Ids start at 1 and follow insertion order: the third row inserted gets 3.
        row.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, (long) rows.size() + 1);
        rows.add(row);
        // The appended number equals the row's CONTACT_ID, since the list has just grown by one.
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, final String sortOrder) {
        List<ContentValues> sorted = new ArrayList<>(rows);
        if (sortOrder != null) {
            Collections.sort(sorted, new Comparator<ContentValues>() {
                @Override
                public int compare(ContentValues a, ContentValues b) {
                    // The sort order string is used as a column name. A clause that names no
                    // column turns every key into "null", and the stable sort then keeps insertion
                    // order.
                    return String.valueOf(a.get(sortOrder)).compareTo(String.valueOf(b.get(sortOrder)));
                }
            });
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : sorted) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A requested column that a row lacks comes back as null.
                values[i] = row.get(projection[i]);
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
