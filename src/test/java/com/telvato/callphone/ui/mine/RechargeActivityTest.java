/*
 * Checks RechargeActivity against the stub server. The screen lists three VIP packages with
 * prices, creates an order for the first package when it opens, and pays through Alipay or WeChat.
 * PayTask.answerOnceForTest sets the status string the next Alipay call returns, and each status
 * leads either to a toast or, for 9000, to the success dialog. The user becomes VIP only after the
 * server marks the order paid: after 9000 the vip field stays 0 until markPaid runs and the dialog
 * is dismissed. The helpers read the user's last order, the vip field, the showing NiceDialog and
 * view text.
 */
package com.telvato.callphone.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.othershe.nicedialog.BaseNiceDialog;
import com.telvato.callphone.R;
import com.telvato.callphone.ui.mine.view.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import support.Async;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /**
     * uid is set before the activity is built, so order() and serverVip() refer to the user the
     * screen is logged in as.
     */
    private int uid;
    private RechargeActivity activity;

    @Before
    public void logInAndOpen() {
        uid = Backend.loggedInUser();
        activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // the first package's order exists on the server; one more pass hands its id to the screen
        Async.until(() -> order() != null && Backend.requestsDone());
        Async.until(() -> true);
    }

    @Test
    public void showsTheServersPackagesAndOrdersTheFirst() {
        assertEquals("月卡", text(activity, R.id.tv_title1));
        // Prices are shown as "￥ " plus the amount with two decimals; the order amount "30.00"
        // below is the same figure without the prefix.
        assertEquals("￥ 30.00", text(activity, R.id.tv_vipprice1));
        assertEquals("季卡", text(activity, R.id.tv_title2));
        assertEquals("￥ 80.00", text(activity, R.id.tv_vipprice2));
        assertEquals("年卡", text(activity, R.id.tv_title3));
        assertEquals("￥ 298.00", text(activity, R.id.tv_vipprice3));
        assertEquals("您还不是会员", text(activity, R.id.tv_state));

        ApiServer.Order order = order();
        assertEquals(1, order.vipid);
        assertEquals("月卡", order.title);
        assertEquals("30.00", order.amount);
        assertFalse(order.paid);
    }

    @Test
    public void alipayIsCancelledAndWechatPaysNothing() {
        // Alipay is the method used by default. With no answer queued, this payment ends in the
        // cancel toast checked next, and the vip field stays 0.
        activity.findViewById(R.id.tv_btnok).performClick();

        Async.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, serverVip());

        CheckBox wx = activity.findViewById(R.id.cb_wx);
        wx.performClick();
        // Checking WeChat unchecks Alipay, so only one method is selected at a time.
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_zfb)).isChecked());
        activity.findViewById(R.id.tv_btnok).performClick();

        // the pay request reaches the WeChat SDK, which has no WeChat app to hand it to
        Async.until(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
        // The WeChat request fails inside the SDK, so no success dialog appears and the order
        // stays unpaid.
        assertNull(successDialog());
        assertFalse(order().paid);
        assertEquals(0, serverVip());
    }

    @Test
    public void paidAnswerShowsTheDialogAndTheServersPaymentMakesTheUserVip() {
        PayTask.answerOnceForTest("9000");
        activity.findViewById(R.id.tv_btnok).performClick();

        Async.until(() -> successDialog() != null);
        // Showing the dialog on the client's 9000 status does not by itself make the user VIP on
        // the server.
        assertEquals(0, serverVip());

        assertTrue(Backend.server().markPaid(order().id));
        // Dismissing the dialog after the server marks the order paid makes the screen refetch the
        // user's state.
        successDialog().getView().findViewById(R.id.dialog_cancle).performClick();

        Async.until(() -> "您已是会员".equals(text(activity, R.id.tv_state)));
        assertNull(successDialog());

        // A new instance shows the VIP state on opening, so the state comes from the server and
        // not from the old screen.
        RechargeActivity again = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        assertEquals("您已是会员", text(again, R.id.tv_state));
    }

    @Test
    public void eachOtherAlipayStatusShowsItsMessageAndPaysNothing() {
        String[][] answers = {{"8000", "支付处理中..."}, {"6004", "支付处理中..."}, {"6002", "支付失败:网络连接错误"},
                {"4000", "支付错误:支付码支付失败"}, {"", "支付失败:支付结果解析错误"}, {"busy", "支付失败:支付结果解析错误"}};
        for (String[] answer : answers) {
            // Resetting makes shownToastCount count only this round's toast; without it, the wait
            // would pass at once after the first round.
            ShadowToast.reset();
            PayTask.answerOnceForTest(answer[0]);
            activity.findViewById(R.id.tv_btnok).performClick();
            Async.until(() -> ShadowToast.shownToastCount() > 0);
            assertEquals("status " + answer[0], answer[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(successDialog());
        assertFalse(order().paid);
    }

    @Test
    public void anOrderTheServerRefusesShowsItsReason() {
        ApiServer.Order first = order();
        // Deleting the user on the server makes the next order request for the second package fail
        // with the server's reason.
        Backend.post("/api/user/user_del", "uid", String.valueOf(uid));
        activity.findViewById(R.id.ll_vip2).performClick();

        Async.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused request created no order, so the user's latest order is still the one made
        // on opening.
        assertEquals(first.id, order().id);
    }

    /** The user's latest order on the server, or null. */
    private ApiServer.Order order() {
        // Each matching order overwrites last, so the user's last order in getOrders() order wins;
        // the result is null if the user has none.
        ApiServer.Order last = null;
        for (ApiServer.Order o : Backend.server().getOrders()) {
            if (o.uid == uid) {
                last = o;
            }
        }
        return last;
    }

    private int serverVip() {
        return Backend.post("/api/user/getUser", "uid", String.valueOf(uid))
                .getAsJsonObject("data").get("vip").getAsInt();
    }

    private BaseNiceDialog successDialog() {
        // Only a NiceDialog whose dialog is currently showing counts, so a dismissed dialog still
        // attached to the fragment manager returns null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseNiceDialog && ((BaseNiceDialog) f).getDialog() != null
                    && ((BaseNiceDialog) f).getDialog().isShowing()) {
                return (BaseNiceDialog) f;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
