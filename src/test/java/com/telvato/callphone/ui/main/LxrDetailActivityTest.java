/*
 * Exercises the contact detail screen in paid mode. Setup registers and logs in a fresh user,
 * stores the edition status the server returns, marks a SIM ready and installs the SMS helper. The
 * call test opens the screen as the contacts list's call icon does. It expects a non-VIP user to
 * be sent to recharge with no call logged. After an order is paid and the user logs in again, it
 * expects a direct call and one call-log entry. The text test opens the screen as a row tap does,
 * sends a message from the dialog, and checks both the SMS sent and the message log.
 */
package com.telvato.callphone.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.telvato.callphone.R;
import com.telvato.callphone.ui.mine.view.RechargeActivity;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import support.Async;
import support.Backend;
import support.SmsService;

@RunWith(RobolectricTestRunner.class)
public class LxrDetailActivityTest {

    /**
     * The contact's number: passed as the intent extra and expected in every call, SMS and log
     * entry.
     */
    private static final String PHONE = "13800138000";
    /**
     * Set anew before each test so every run has its own account; becomeVip looks the user up by
     * it.
     */
    private String tel;

    @Before
    public void loggedInPaidModeWithSim() {
        tel = Backend.newTel();
        Backend.registerUser(tel, "pw123456");
        Backend.loginAs(tel, "pw123456");
        // as MainActivity stores the server's edition answer
        int status = Backend.post("/api/order/edition", "code", "1", "type", "0")
                .getAsJsonObject("data").get("status").getAsInt();
        // The status is read from data.status of the edition answer and written under app_isshok
        // in the spnameuser file.
        SharedPreferencesUtils.setParam("spnameuser", "app_isshok", status);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Gives the telephony shadow a ready SIM for the call and SMS paths.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        SmsService.install();
    }

    @Test
    public void callIconDialsTheContactForVipAndOpensRechargeOtherwise() throws Exception {
        // TxlFragment's call icon: the contact's extras plus the button to press
        Intent next = shadowOf(open(R.id.tv_callphone)).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        // Being sent to recharge leaves the call log empty.
        assertEquals("", SharedPreferencesUtils.getParam("spnameuser", "callphone_log", ""));

        becomeVip();
        next = shadowOf(open(R.id.tv_callphone)).getNextStartedActivity();

        assertEquals(Intent.ACTION_CALL, next.getAction());
        assertEquals("tel:" + PHONE, next.getDataString());
        // The call log is stored as a JSON array string, so it is parsed to count and inspect
        // entries.
        JSONArray log = new JSONArray((String) SharedPreferencesUtils.getParam("spnameuser", "callphone_log", ""));
        assertEquals(1, log.length());
        assertEquals(PHONE, log.getJSONObject(0).getString("phone"));
        // The entry written for this call carries type 0.
        assertEquals(0, log.getJSONObject(0).getInt("type"));
    }

    @Test
    public void textingTheContactSendsTheTypedMessageAndLogsIt() throws Exception {
        becomeVip();
        // TxlFragment's row tap: the contact's extras only
        LxrDetailActivity activity = open(0);
        activity.findViewById(R.id.tv_msg).performClick();
        // The message dialog is not there synchronously after the click, so the test waits for it
        // to be showing.
        Async.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("明天上午十点开会");
        dialog.findViewById(R.id.btn_dialog_ok).performClick();

        // ShadowSmsManager keeps the parameters of the last text sent through the default
        // SmsManager.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(PHONE, sent.getDestinationAddress());
        assertEquals("明天上午十点开会", sent.getText());
        JSONArray log = new JSONArray((String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_log", ""));
        assertEquals(1, log.length());
        JSONObject entry = log.getJSONObject(0);
        assertEquals(PHONE, entry.getString("phone"));
        assertEquals("明天上午十点开会", entry.getString("content"));
        // The dialog closes only after sending, so this is checked last, once the send and log are
        // verified.
        Async.until(() -> !dialog.isShowing());
    }

    /**
     * Builds the detail screen with the contact's name and number and a click extra naming the
     * button to press on open.
     */
    private LxrDetailActivity open(int click) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LxrDetailActivity.class)
                .putExtra("username", "张三").putExtra("phone", PHONE).putExtra("click", click);
        return Robolectric.buildActivity(LxrDetailActivity.class, intent).setup().get();
    }

    /** An order for the first VIP package, marked paid on the server; the login then brings vip 1. */
    private void becomeVip() {
        // The order is placed for the server's user id of this test's account, found by phone
        // number.
        String uid = String.valueOf(Backend.server().findUserByTel(tel).id);
        // The backend answers with the new order id as the data string, which markPaid then uses.
        String orderId = Backend.post("/api/order/createOrder", "uid", uid, "amount", "30.00", "vipid", "1",
                "title", "月卡", "channel", "1").get("data").getAsString();
        assertTrue(Backend.server().markPaid(orderId));
        // Logging in again makes the stored session pick up the VIP level granted by the paid
        // order.
        Backend.loginAs(tel, "pw123456");
    }
}
