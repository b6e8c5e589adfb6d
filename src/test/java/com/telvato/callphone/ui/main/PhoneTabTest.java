/*
 * Tests the dialing tab, which calls a typed number or an imported list one number after another.
 * Each call is preceded by a countdown dialog and counts as dialed when an ACTION_CALL intent
 * appears. A call's end is simulated by moving the telephony shadow from off-hook to idle, after
 * which a remark dialog may show and the next number is prepared. The helpers chain the steps:
 * importTwoNumbersFromTxt writes and picks a two-line file, hangUp ends a call, callEndsAfter
 * drives one call with an optional notification button, and assertCall consumes the next started
 * intent. Further tests cover stopping when the screen goes away, the stored hang-up boxes, the
 * automatic hang-up timer and the schedule wheels.
 */
package com.telvato.callphone.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telvato.callphone.R;
import com.telvato.callphone.activity.FilePickActivity;
import com.telvato.callphone.ui.main.fragment.CallPhoneFragment2;
import com.telvato.callphone.ui.mine.view.RechargeActivity;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import support.Async;
import support.Backend;
import support.MainScreen;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class PhoneTabTest {

    /**
     * Calls and screens are started from the application, so started intents are read from its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests and helpers can drive the call state the tab listens to.
     */
    private TelephonyManager telephony;

    @Before
    public void oneSimReady() {
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Every test starts with a single ready SIM.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    @Test
    public void typedNumberIsDialledAfterTheCountdownForALoggedInVip() throws Exception {
        ActivityController<MainActivity> main = MainScreen.start();
        MainActivity activity = main.get();
        View phone = MainScreen.page(activity, CallPhoneFragment2.class);
        EditText number = phone.findViewById(R.id.et_phone);
        View start = phone.findViewById(R.id.tv_callphoneok);
        number.setText("13800138000");

        // Without a session the tab only shows a dialog and opens no screen.
        start.performClick();
        assertEquals("对不起，请先登陆", dialogText(R.id.dialog_tv_msg));
        assertNull(MainScreen.nextScreen());

        // A logged-in user without VIP is sent to recharge instead of calling.
        Backend.loggedInUser();
        start.performClick();
        assertEquals(RechargeActivity.class.getName(), MainScreen.nextScreen());

        Backend.loggedInVip();
        // An empty number with no imported list gives a toast and no countdown.
        number.setText("");
        start.performClick();
        assertEquals("请输入或导入手机号码", ShadowToast.getTextOfLatestToast());

        number.setText("13800138000");
        start.performClick();
        assertEquals("正在准备拨打：13800138000", dialogText(R.id.tv_phone_number));
        // The countdown dialog is up but nothing is dialed yet.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Twelve seconds of main-looper time lets the countdown run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertCall("13800138000");
        // Each dialed number is appended to the call log stored as a JSON array.
        JSONArray log = new JSONArray((String) SharedPreferencesUtils.getParam("spnameuser", "callphone_log", ""));
        assertEquals(1, log.length());
        assertEquals("13800138000", log.getJSONObject(0).getString("phone"));

        // 清空 also drops a picked contact, which would otherwise come back on the next resume
        SPUtils.getInstance().put("singlePhone", "[\"13900139000\"]");
        main.pause().resume();
        assertEquals("13900139000", number.getText().toString());
        phone.findViewById(R.id.tv_clear).performClick();
        main.pause().resume();
        assertEquals("", number.getText().toString());
    }

    @Test
    public void importedNumbersAreDialledOneAfterTheOtherThenTheResultsExported() throws Exception {
        Backend.loggedInVip();
        // Logs in as VIP first, because the import only matters when a run can actually dial.
        View phone = importTwoNumbersFromTxt(MainScreen.start().get());

        phone.findViewById(R.id.tv_callphoneok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        // With the import ticked, the list's first number is dialed first.
        assertCall("13800000001");
        hangUp();
        // The remark dialog appears after a call ends; its text becomes the remark column of the
        // export.
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.ed_input)).setText("已约下周面谈");
        remark.findViewById(R.id.tv_ok).performClick();
        // Saving the remark starts the countdown for the next number instead of dialing at once.
        assertEquals("正在准备拨打：13800000002", dialogText(R.id.tv_phone_number));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertCall("13800000002");
        hangUp();
        // After the last number the dialog's cancel button reads 拨打完毕; pressing it leads to the
        // export prompt.
        assertEquals("拨打完毕", dialogText(R.id.tv_cancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast ends with the file path after the prefix, which the substring below recovers.
        assertTrue(toast, toast.startsWith("已导出到："));
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(toast.substring("已导出到：".length())))) {
            Sheet sheet = book.getSheetAt(0);
            // Row 0 holds headers; rows 1 and 2 follow the dial order, with the number in column
            // 0, the status in column 1 and the remark in column 4.
            assertEquals("13800000001", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("已约下周面谈", sheet.getRow(1).getCell(4).getStringCellValue());
            assertEquals("13800000002", sheet.getRow(2).getCell(0).getStringCellValue());
            assertEquals("已拨打", sheet.getRow(2).getCell(1).getStringCellValue());
        }
        // a missed incoming call after the run moves nothing on
        Dialog last = ShadowDialog.getLatestDialog();
        // Ringing then idle without going off-hook must not count as a call's end, so no new
        // dialog appears.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notificationNextAndPreviousStepFromTheNumberInTheCall() throws Exception {
        Backend.loggedInVip();
        View phone = importTwoNumbersFromTxt(MainScreen.start().get());
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800138000");
        phone.findViewById(R.id.tv_callphoneok).performClick();
        // The typed number is dialed before the imported ones; null presses no notification
        // button.
        callEndsAfter("13800138000", null);
        assertEquals("正在准备拨打：13800000001", dialogText(R.id.tv_phone_number));
        // next and prv step from the number in the call: after 13800000001, next gives
        // 13800000002, and after that prv gives 13800000001 again.
        callEndsAfter("13800000001", "com.example.musicplayer.next");
        assertEquals("正在准备拨打：13800000002", dialogText(R.id.tv_phone_number));
        callEndsAfter("13800000002", "com.example.musicplayer.prv");
        assertEquals("正在准备拨打：13800000001", dialogText(R.id.tv_phone_number));
    }

    @Test
    public void leavingTheScreenStopsTheRunAndItsCallListener() {
        Backend.loggedInVip();
        // Turning the remark dialog off lets the second run start without a leftover dialog in the
        // way.
        SPUtils.getInstance().put("remark_dialog", false);
        ActivityController<MainActivity> main = runStartedFor("13800138000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertCall("13800138000");
        main.pause().stop().destroy(); // in the call
        // A hang-up after the screen is destroyed must move nothing on.
        hangUp();

        main = runStartedFor("13800138000");
        main.pause().stop().destroy(); // in the countdown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        // This single check covers both stops: neither the leftover hang-up nor the abandoned
        // countdown may start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void untickingImportLeavesOnlyTheTypedNumber() throws Exception {
        Backend.loggedInVip();
        View phone = importTwoNumbersFromTxt(MainScreen.start().get());
        // Unticking the import box clears the count label, dropping the imported numbers from the
        // run.
        phone.findViewById(R.id.cb_drphone).performClick();
        assertEquals("", MainScreen.text(phone, R.id.tv_istxtphone));
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800138000");
        phone.findViewById(R.id.tv_callphoneok).performClick();
        // Only the typed number remains, so the progress shows 1 of 1.
        assertEquals("拨打进度：1/1", dialogText(R.id.tv_progress));
    }

    @Test
    public void hangUpBoxesShowWhatIsStoredAfterARestart() {
        ActivityController<MainActivity> first = MainScreen.start();
        // Only the second box is ticked before the screen is destroyed, so a fresh start must read
        // back exactly that state.
        MainScreen.page(first.get(), CallPhoneFragment2.class).findViewById(R.id.cb_bbtguaduan).performClick();
        first.pause().stop().destroy();
        View phone = MainScreen.page(MainScreen.start().get(), CallPhoneFragment2.class);
        assertFalse(((CheckBox) phone.findViewById(R.id.cb_guaduan)).isChecked());
        assertTrue(((CheckBox) phone.findViewById(R.id.cb_bbtguaduan)).isChecked());
    }

    @Test
    @Config(shadows = RecordingTelecom.class)
    public void anEndedCallLeavesNoHangUpForTheNextCall() throws Exception {
        View phone = MainScreen.page(MainScreen.start().get(), CallPhoneFragment2.class);
        // Ticks both hang-up boxes so ending a call is left to the tab's timer.
        phone.findViewById(R.id.cb_guaduan).performClick();
        phone.findViewById(R.id.cb_bbtguaduan).performClick();
        // The counter is static and shared across tests, so it is reset here.
        RecordingTelecom.ends.set(0);
        hangUp(); // call 1 ends at once
        // Real sleeps rather than looper time: the timer is expected to run on the wall clock.
        Thread.sleep(2000);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK); // call 2
        Thread.sleep(7000);
        // 2000 ms plus 7000 ms is 9 s after call 1 ended and 7 s into call 2; a timer left from
        // call 1 would have ended a call by then.
        assertEquals("9 s after call 1, 7 s into call 2", 0, RecordingTelecom.ends.get());
        Async.until(() -> RecordingTelecom.ends.get() == 1); // 8 s into call 2
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void allSixClockWheelsShowOnANarrowScreenAndTheTurnedMinuteIsScheduled() {
        View phone = MainScreen.page(MainScreen.start().get(), CallPhoneFragment2.class);
        phone.findViewById(R.id.ll_zdy).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Lets the dialog lay out its wheels before their positions are measured.
        shadowOf(Looper.getMainLooper()).idle();
        List<NumberPicker> wheels = Views.all(picker.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(6, wheels.size());
        // Holds the right edge of the previous wheel; each wheel must have a width and start at or
        // after that edge, so none overlap.
        int right = 0;
        for (NumberPicker wheel : wheels) {
            int[] at = new int[2];
            wheel.getLocationOnScreen(at);
            assertTrue("a wheel too narrow to turn", wheel.getWidth() > 0 && at[0] >= right);
            right = at[0] + wheel.getWidth();
        }
        // The last wheel's right edge stays inside the display width.
        assertTrue(right <= phone.getResources().getDisplayMetrics().widthPixels);

        // The fifth wheel is the minute, as the format string below orders year, month, day, hour,
        // minute and second.
        NumberPicker minute = wheels.get(4);
        int before = minute.getValue();
        float x = minute.getWidth() / 2f;
        float y = minute.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Simulates an upward drag on the minute wheel: down at its centre, up 20 px, up another
        // third of its height, then release.
        for (float[] touch : new float[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 20},
                {MotionEvent.ACTION_MOVE, y - 20 - minute.getHeight() / 3f}, {MotionEvent.ACTION_UP, y - 20 - minute.getHeight() / 3f}}) {
            minute.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) touch[0], x, touch[1], 0));
        }
        assertTrue(minute.getValue() != before);
        // Builds the expected stored text from the wheels' values, padding the year to four digits
        // and the rest to two, so minute 5 becomes 05.
        String picked = String.format("%04d-%02d-%02d %02d:%02d:%02d", wheels.get(0).getValue(), wheels.get(1).getValue(),
                wheels.get(2).getValue(), wheels.get(3).getValue(), minute.getValue(), wheels.get(5).getValue());
        // Presses the view labelled 确定 in the picker's top bar to confirm the selection.
        Views.tap(picker.findViewById(R.id.rv_topbar), "确定");
        assertEquals(picked, SPUtils.getInstance().getString("dingshi_time"));
    }

    /** TelecomManager whose endCall is counted (Robolectric's own records nothing). */
    @Implements(TelecomManager.class)
    public static class RecordingTelecom extends ShadowTelecomManager {
        /**
         * Static so the test body can read the count the shadow records.
         */
        static final AtomicInteger ends = new AtomicInteger();

        @Implementation
        @Override
        public boolean endCall() {
            ends.incrementAndGet();
            return true;
        }
    }

    /** Ticks 导入号码 and imports numbers.txt (two numbers) through the file picker; returns the phone page. */
    private View importTwoNumbersFromTxt(MainActivity activity) throws Exception {
        // Writes two numbers, one per line, into numbers.txt in external storage for the file
        // picker to list.
        File txt = new File(Environment.getExternalStorageDirectory(), "numbers.txt");
        Files.write(txt.toPath(), "13800000001\n13800000002\n".getBytes(StandardCharsets.UTF_8));
        View phone = MainScreen.page(activity, CallPhoneFragment2.class);
        phone.findViewById(R.id.cb_drphone).performClick();
        phone.findViewById(R.id.ll_txtdr).performClick();
        // The tab's import button starts the picker; its intent is replayed into a real
        // FilePickActivity.
        Intent pick = shadowOf(app).getNextStartedActivity();
        FilePickActivity picker = Robolectric.buildActivity(FilePickActivity.class, pick).setup().get();
        RecyclerView files = picker.findViewById(R.id.recycle_file);
        // The picker lists files asynchronously, so the test waits for the numbers.txt row to
        // appear.
        Async.until(() -> row(files, "numbers.txt") != null);
        row(files, "numbers.txt").performClick();
        // The picker's result is fed back to the main activity by hand, as the request returning
        // from the picker.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The count label reading 2条 confirms both lines were imported.
        Async.until(() -> "2条".equals(MainScreen.text(phone, R.id.tv_istxtphone)));
        return phone;
    }

    /** The call goes off the hook, then the other side hangs up. */
    private void hangUp() {
        // Going off-hook then idle is what the tab treats as a call that ended; idling the looper
        // runs its listener.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and presses 开始 for a typed number. */
    private static ActivityController<MainActivity> runStartedFor(String number) {
        ActivityController<MainActivity> main = MainScreen.start();
        View phone = MainScreen.page(main.get(), CallPhoneFragment2.class);
        ((EditText) phone.findViewById(R.id.et_phone)).setText(number);
        phone.findViewById(R.id.tv_callphoneok).performClick();
        return main;
    }

    /** The countdown dials the number; in the call the notification's button (if any) is tapped, the call ends, 取消 on the remark. */
    private void callEndsAfter(String number, String button) {
        // Runs the countdown out so the number is dialed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertCall(number);
        if (button != null) {
            app.sendBroadcast(new Intent(button));
        }
        hangUp();
        // Cancels the remark dialog, which moves the run on to the next number.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
    }

    private void assertCall(String number) {
        // Consumes the next started intent, so each call is checked exactly once.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    private static String dialogText(int id) {
        // Reads only from the most recent dialog, so it must be called while the dialog of
        // interest is the latest.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Searches only rows currently laid out and returns null when none shows the name.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(MainScreen.text(list.getChildAt(i), R.id.tv_name))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
