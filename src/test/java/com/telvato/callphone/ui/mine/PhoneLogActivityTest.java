/*
 * Checks PhoneLogActivity, which lists two JSON logs kept in spnameuser preferences: callphone_log
 * for calls and sendmsg_log for messages. The tab at index 0 or 1 of main_tablayout chooses which
 * log is shown. The @Before step writes two entries into each log with entry() and opens the
 * screen. Each test then waits for the RecyclerView to hold two rows. Deleting a row rewrites its
 * log without that entry. The title bar's right action, once confirmed in a dialog, empties both
 * logs.
 */
package com.telvato.callphone.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.telvato.callphone.R;
import com.telvato.callphone.ui.mine.view.PhoneLogActivity;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Async;

@RunWith(RobolectricTestRunner.class)
public class PhoneLogActivityTest {

    /**
     * Set fresh by storeLogsAndOpen before each test, so no test sees rows deleted by another.
     */
    private PhoneLogActivity activity;
    private RecyclerView list;
    private ViewGroup tabs;

    @Before
    public void storeLogsAndOpen() throws Exception {
        // The same JSON the dial screens (callphone_log) and the SMS screen (sendmsg_log) append.
        SharedPreferencesUtils.setParam("spnameuser", "callphone_log", new JSONArray()
                .put(entry("13800000001", "2024-05-01 09:00", 0, null))
                .put(entry("13800000002", "2024-05-01 09:05", 0, null)).toString());
        SharedPreferencesUtils.setParam("spnameuser", "sendmsg_log", new JSONArray()
                .put(entry("13900000001", "2024-05-02 10:00", 1, "明天开会"))
                .put(entry("13900000002", "2024-05-02 10:01", 1, "周五发货")).toString());
        activity = Robolectric.buildActivity(PhoneLogActivity.class).setup().get();
        list = activity.findViewById(R.id.recycle_view);
        tabs = activity.findViewById(R.id.main_tablayout);
    }

    @Test
    public void listsCallsThenTheSmsTabListsMessagesWithText() {
        // The call tab shows first, in stored order: row 0 has the first entry's phone and row 1
        // the second entry's time.
        Async.until(() -> list.getChildCount() == 2);
        assertEquals("13800000001", rowText(0, R.id.tv_phone));
        assertEquals("2024-05-01 09:05", rowText(1, R.id.tv_time));

        tabs.getChildAt(1).performClick();

        // Both tabs hold two rows, so a count alone would pass before the switch. The wait also
        // requires tv_content, which only the SMS rows have.
        Async.until(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.tv_content) != null);
        assertEquals("13900000001", rowText(0, R.id.tv_phone));
        assertEquals("明天开会", rowText(0, R.id.tv_content));
        assertEquals("周五发货", rowText(1, R.id.tv_content));
    }

    @Test
    public void callRowShowsItsIconFromTheAppResources() {
        Async.until(() -> list.getChildCount() == 2);
        ImageView icon = list.getChildAt(0).findViewById(R.id.img_type);
        // Glide's bitmap decoded from R.mipmap.dianhua, not its placeholder or error drawable
        Async.until(() -> icon.getDrawable() != null && icon.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
    }

    @Test
    public void deleteRemovesOneEntryAndClearEmptiesBothLogs() throws Exception {
        // the call tab, as the screen opens
        Async.until(() -> list.getChildCount() == 2);
        // Deleting row 0 leaves the second entry both on screen and as the only element of the
        // stored array.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        Async.until(() -> list.getChildCount() == 1);
        assertEquals("13800000002", rowText(0, R.id.tv_phone));
        JSONArray calls = new JSONArray((String) SharedPreferencesUtils.getParam("spnameuser", "callphone_log", ""));
        assertEquals(1, calls.length());
        assertEquals("13800000002", calls.getJSONObject(0).getString("phone"));

        tabs.getChildAt(1).performClick();
        Async.until(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        Async.until(() -> list.getChildCount() == 1);
        assertEquals("周五发货", rowText(0, R.id.tv_content));
        JSONArray stored = new JSONArray((String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_log", ""));
        assertEquals(1, stored.length());
        assertEquals("周五发货", stored.getJSONObject(0).getString("content"));

        activity.findViewById(R.id.tv_title_bar_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's right button confirms clearing.
        dialog.findViewById(R.id.dialog_tv_right).performClick();

        Async.until(() -> list.getChildCount() == 0);
        assertFalse(dialog.isShowing());
        // The "x" default tells a missing key apart from one holding an empty string; getting ""
        // back means the clear wrote an empty string.
        assertEquals("", SharedPreferencesUtils.getParam("spnameuser", "callphone_log", "x"));
        assertEquals("", SharedPreferencesUtils.getParam("spnameuser", "sendmsg_log", "x"));
    }

    private String rowText(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Builds one log entry. content is added only when it is non-null, so the call entries (type
     * 0) have no content key and the SMS entries (type 1) do.
     */
    private static JSONObject entry(String phone, String time, int type, String content) throws Exception {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("time", time);
        json.put("type", type);
        if (content != null) {
            json.put("content", content);
        }
        return json;
    }
}
