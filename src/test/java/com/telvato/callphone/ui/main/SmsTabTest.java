/*
 * Drives the SMS tab of MainActivity under Robolectric: a message is written in EditMsgActivity,
 * numbers are pasted in ZhanTieActivity, and sending is checked through the SMS manager shadow,
 * the JSON send log in preferences and the alarm manager shadow. Before each test, simReady sets
 * the SIM state to ready and calls SmsService.install(). Each test then opens MainActivity,
 * switches to the second tab and works on the SendMsgFragment's view. Child screens are built from
 * the intent the app last started. main.pause().resume() makes the fragment reread what those
 * screens stored. The main looper is advanced by hand to release later messages of a batch.
 */
package com.telvato.callphone.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.telvato.callphone.R;
import com.telvato.callphone.ui.main.fragment.SendMsgFragment;
import com.telvato.callphone.ui.sendmsg.EditMsgActivity;
import com.telvato.callphone.ui.sendmsg.MsgTimingActivity;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import support.Async;
import support.Backend;
import support.FakeMediaStore;
import support.MainScreen;
import support.SmsService;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class SmsTabTest {

    /**
     * The text every sent message must carry; assertSent compares against it, and the second test
     * writes it straight into preferences.
     */
    private static final String MESSAGE = "周五下午三点开会，请准时参加";
    /**
     * Used both for system services and for reading, through its shadow, the next activity the app
     * started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void simReady() {
        // Runs before every test, so each send starts with a SIM reported as ready by the
        // telephony shadow.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        SmsService.install();
    }

    @Test
    public void storedMessageGoesToEachPastedNumberInTurnAndATimedSendSetsItsAlarm() throws Exception {
        // Called before MainScreen.start() so the main screen opens with this backend state
        // already in place.
        Backend.loggedInVip();
        ActivityController<MainActivity> main = MainScreen.start();
        // Index 1 is the second tab; page() then returns the root view of the SendMsgFragment it
        // shows.
        MainScreen.tapTab(main.get(), 1);
        View sms = MainScreen.page(main.get(), SendMsgFragment.class);

        sms.findViewById(R.id.ll_bianjimsg).performClick();
        // Built from the intent the fragment started, so the edit screen gets the same extras it
        // would get in the app.
        EditMsgActivity edit = Robolectric.buildActivity(EditMsgActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_content)).setText(MESSAGE);
        // The title bar's right text saves the typed message back to the SMS tab.
        edit.getTitleBar().rightText.performClick();
        sms.findViewById(R.id.cb_drphone).performClick();
        sms.findViewById(R.id.ll_zhant).performClick();
        // Built from the started intent; the two numbers are separated by a newline, and the label
        // asserted below expects a count of 2.
        ZhanTieActivity paste = Robolectric.buildActivity(ZhanTieActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) paste.findViewById(R.id.et_zhant)).setText("13800000001\n13800000002");
        paste.getTitleBar().rightText.performClick();
        // Pausing and resuming the main screen makes the fragment reload what the child screens
        // stored; without it the label and message would be stale.
        main.pause().resume();
        assertEquals("已粘贴2条", MainScreen.text(sms, R.id.tv_zhant));

        // The first message goes out on the click itself. The second is sent only after the looper
        // advances 1500 ms, so numbers in a batch are spaced by a delay no longer than that.
        sms.findViewById(R.id.tv_callphoneok).performClick();
        assertSent("13800000001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertSent("13800000002");
        // The log is a JSON array string under sendmsg_log. Index 1 holds the second number, which
        // shows entries are appended in send order.
        JSONArray log = new JSONArray((String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_log", ""));
        assertEquals(2, log.length());
        assertEquals("13800000002", log.getJSONObject(1).getString("phone"));
        assertEquals(MESSAGE, log.getJSONObject(1).getString("content"));

        sms.findViewById(R.id.cb_timecall).performClick();
        sms.findViewById(R.id.ll_timing).performClick();
        MsgTimingActivity timing = Robolectric.buildActivity(MsgTimingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Lets the RecyclerView lay out its rows. Before layout,
        // findViewHolderForAdapterPosition(6) would return null.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) timing.findViewById(R.id.recycle_time)).findViewHolderForAdapterPosition(6)
                .itemView.findViewById(R.id.cb_select).performClick(); // 1分钟
        timing.getTitleBar().rightText.performClick();
        main.pause().resume();
        ((EditText) sms.findViewById(R.id.et_phone)).setText("13800000003");
        // Taken just before the click and used as the lower bound. If pressed is T, the trigger
        // must fall between T + 60000 and the current time plus 60000, so it is one minute after
        // the click.
        long pressed = System.currentTimeMillis();
        sms.findViewById(R.id.tv_callphoneok).performClick();

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= pressed + 60_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60_000);
        // The alarm's PendingIntent carries the timing_send action, which is what fires the
        // delayed send.
        assertEquals("timing_send", shadowOf(alarm.operation).getSavedIntent().getAction());
        // Still two entries: a timed send neither sends at once nor writes to the log at the
        // moment of the click.
        assertEquals(2, new JSONArray((String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_log", "")).length());

        // a clock time picked here is the SMS tab's own: the phone tab's timed start stays unset
        sms.findViewById(R.id.ll_zdy).performClick();
        // Views.tap finds the view showing the given text inside the dialog's top bar and clicks
        // it.
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rv_topbar), "确定");
        assertFalse(MainScreen.text(sms, R.id.tv_zdytime).isEmpty());
        // dingshi_time is read through SPUtils, a separate store from SharedPreferencesUtils; it
        // must still hold an empty string.
        assertEquals("", SPUtils.getInstance().getString("dingshi_time"));
    }

    @Test
    public void untickedTimingAndRepeatLeaveABatchToGoOutAtOnce() {
        Backend.loggedInVip();
        SharedPreferencesUtils.setParam("spnameuser", "sendmsg_msgok", MESSAGE);
        SharedPreferencesUtils.setParam("spnameuser", "sendmsg_list", "[\"13800000001\",\"13800000002\"]");
        SharedPreferencesUtils.setParam("spnameuser", "sendmsg_timejglong", 60_000); // as MsgTimingActivity stores them
        SharedPreferencesUtils.setParam("spnameuser", "sendmsg_cfjglong", 60_000);
        SharedPreferencesUtils.setParam("spnameuser", "sendmsg_cfnums", 2); // as MessageNumActivity does
        ActivityController<MainActivity> main = MainScreen.start();
        MainScreen.tapTab(main.get(), 1);
        View sms = MainScreen.page(main.get(), SendMsgFragment.class);
        // Two clicks per box leave each box unchecked after having been checked once.
        for (int box : new int[]{R.id.cb_timecall, R.id.cb_repeatall}) {
            sms.findViewById(box).performClick();
            sms.findViewById(box).performClick();
        }
        main.pause().resume();
        sms.findViewById(R.id.tv_callphoneok).performClick();
        assertSent("13800000001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertSent("13800000002");
    }

    @Test
    public void aTextFileFromAProviderWithoutAPathIsRefusedWithAMessage() {
        // Registers Documents under the authority that the returned URI points at, so the
        // fragment's query reaches it.
        Robolectric.setupContentProvider(Documents.class, "com.example.documents");
        ActivityController<MainActivity> main = MainScreen.start();
        MainScreen.tapTab(main.get(), 1);
        MainScreen.page(main.get(), SendMsgFragment.class).findViewById(R.id.ll_txtdr).performClick();
        Views.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Intent pick = shadowOf(app).getNextStartedActivity();
        // Hands MainActivity a successful result for the picker intent it started, carrying the
        // document URI.
        shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.documents/document/1")));
        // Waits, polling, until the latest toast is the refusal message, because the URI's row has
        // no file path to read.
        Async.until(() -> "对不起，导入有误，请检查是否按照要求进行导入的txt文本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A document provider as newer systems have: its rows carry no _data file path. */
    public static class Documents extends FakeMediaStore {
        /**
         * Ignores the projection and every other argument and always returns one row with only a
         * display name.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"numbers.txt"});
            return cursor;
        }
    }

    private static void assertSent(String number) {
        // Only the last sent message is read. Calling this after each step, with looper time in
        // between, checks the order in which the numbers were sent.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(number, sent.getDestinationAddress());
        assertEquals(MESSAGE, sent.getText());
    }
}
