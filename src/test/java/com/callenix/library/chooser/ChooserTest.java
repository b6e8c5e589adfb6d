/*
 * Tests the image chooser against a fake media store that is registered before each test and
 * seeded with two photos, with storage permission granted. Some tests start ChooserActivity
 * through Chooser.chooser, wait for the grid to fill, tick photos and press the title bar's right
 * text, then read the result intent. Others add a photo while the picker is open, recreate the
 * activity, or deny the permission. The provider's change notifications are what let an open
 * picker see rows inserted later.
 */
package com.callenix.library.chooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ListView;

import com.callenix.library.R;
import com.callenix.library.chooser.view.ChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import support.Async;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {

    /** Stands in for the platform's MediaStore: keeps inserted rows, answers queries by media_type. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Inserted rows in order; nothing is removed, so a row's _ID is always its position plus
         * one.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is taken before adding: the first row gets 1, the second 2, and the returned
            // URI ends with the same number.
            values.put(MediaStore.Files.FileColumns._ID, rows.size() + 1);
            rows.add(values);
            // Notifies observers of this URI; cursors returned by query are registered on it,
            // which is how an open picker learns of a new photo.
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the projection; a column a row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                // A loose filter: a row matches when the selection text contains "media_type="
                // followed by that row's value, and every other condition is ignored. A null
                // selection returns all rows.
                if (selection == null || selection.contains("media_type=" + row.getAsInteger("media_type"))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            // Ties the cursor to the queried URI so the notifyChange in insert reaches whoever
            // holds it.
            cursor.setNotificationUri(RuntimeEnvironment.getApplication().getContentResolver(), uri);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Absolute paths of the two seeded photos, in insertion order.
     */
    private final List<String> photos = new ArrayList<>();

    @Before
    public void mediaStoreHoldsTwoPhotos() throws Exception {
        // A new provider each test, so the rows start empty before the two photos are added.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());
        photos.add(addPhoto("beach.jpg"));
        photos.add(addPhoto("party.png"));
        // Granted so the chooser opens without asking; the denial test takes it back first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a small photo to the camera folder and lists it in the media store, as a camera does. */
    private static String addPhoto(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Kept under a folder named DCIM, the name the folder button shows after that folder is
        // chosen.
        File file = new File(app.getCacheDir(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, name);
        // DATE_ADDED is stored in seconds, hence the division of the millisecond clock.
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        values.put(MediaStore.Files.FileColumns.SIZE, file.length());
        // Goes through the resolver, so the provider's notifyChange runs as it would for a real
        // camera.
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        return file.getAbsolutePath();
    }

    @Test
    public void chooserListsMediaStoreImagesAndReturnsThePickedPaths() {
        ChooserActivity caller = Robolectric.buildActivity(ChooserActivity.class).setup().get();

        // A maximum of 9 leaves room for both picks; request code 7 must come back on the started
        // intent.
        Chooser.chooser(caller, new ChooserConfig().setMaxNum(9), 7);

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(ChooserActivity.class.getName(), started.intent.getComponent().getClassName());
        // A second call returning null shows the chooser was started only once.
        assertNull("opened once", shadowOf(caller).getNextStartedActivityForResult());
        // Built from the started intent, so the config chosen by the caller reaches the picker.
        ChooserActivity picker = Robolectric.buildActivity(ChooserActivity.class, started.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerview);
        // Waits until both seeded photos are laid out in the grid.
        Async.until(() -> grid.getChildCount() == 2);

        grid.getChildAt(0).findViewById(R.id.ivPhotoCheaked).performClick();
        grid.getChildAt(1).findViewById(R.id.ivPhotoCheaked).performClick();
        picker.findViewById(R.id.tv_title_bar_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The type extra is 0 on this flow; -1 would mean it is absent.
        assertEquals(0, result.getIntExtra("type", -1));
        // Sets compare the paths without regard to grid order.
        assertEquals(new HashSet<>(photos), new HashSet<>(result.getStringArrayListExtra(Chooser.CHOOSER_RESULT)));
    }

    @Test
    public void photoTakenWhileOpenJoinsTheGridOnceAndThePicksHold() throws Exception {
        // The first photo arrives already selected through the "config" extra.
        Intent intent = new Intent().putExtra("config", new ChooserConfig().setListSelect(Arrays.asList(photos.get(0))));
        ChooserActivity picker = Robolectric.buildActivity(ChooserActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerview);
        Async.until(() -> grid.getChildCount() == 2);
        Button folder = picker.findViewById(R.id.btnAlbumSelected);
        folder.performClick();
        ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 picks the second entry of the folder list shown in the popup.
        folders.performItemClick(null, 1, 1);

        // Inserted while the picker is open; the only route to the grid is the provider's change
        // notification.
        String shot = addPhoto("IMG_2041.JPG");

        // Waits for any change, then requires exactly 3, so the new photo is added once and not
        // twice.
        Async.until(() -> grid.getAdapter().getItemCount() != 2);
        assertEquals(3, grid.getAdapter().getItemCount());
        folder.performClick();
        folders.performItemClick(null, 1, 1);
        // The folder chosen before the photo arrived is chosen again and still shown as DCIM.
        assertEquals("DCIM", folder.getText().toString());
        grid.getChildAt(0).findViewById(R.id.ivPhotoCheaked).performClick();
        // The result holds only the new shot, which shows the tap on the first cell unticked the
        // preselected photo and the third cell is the new photo.
        grid.getChildAt(2).findViewById(R.id.ivPhotoCheaked).performClick();
        picker.findViewById(R.id.tv_title_bar_right).performClick();
        assertEquals(Arrays.asList(shot), shadowOf(picker).getResultIntent().getStringArrayListExtra(Chooser.CHOOSER_RESULT));
    }

    @Test
    public void turnedPickerStillListsThePhotos() {
        ActivityController<ChooserActivity> controller = Robolectric.buildActivity(ChooserActivity.class).setup();
        Async.until(() -> controller.get().<RecyclerView>findViewById(R.id.recyclerview).getChildCount() == 2);

        // Recreating, as on rotation, builds a new activity, which must query and fill its grid
        // again.
        controller.recreate();

        RecyclerView grid = controller.get().findViewById(R.id.recyclerview);
        Async.until(() -> grid.getChildCount() == 2);
    }

    @Test
    public void refusedStoragePermissionPromptsOnceAndOpensNothing() {
        // Denied before the caller is set up, so Chooser.chooser has to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChooserActivity caller = Robolectric.buildActivity(ChooserActivity.class).setup().get();
        // Dialogs shown so far, so only the one prompted by the denial is counted.
        int dialogs = ShadowDialog.getShownDialogs().size();

        Chooser.chooser(caller, new ChooserConfig(), 7);
        ShadowActivity.PermissionsRequest asked = shadowOf(caller).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // Takes the platform's permission screen off the queue so the null check below sees only a
        // chooser start.
        shadowOf(caller).getNextStartedActivityForResult(); // the platform's permission screen
        // Answers the request with a denial, as the user would.
        caller.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        // Exactly one new dialog: the prompt appears once and is not repeated.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(caller).getNextStartedActivityForResult());
    }
}
