/*
 * Follows the profile tab through a whole session with one account. With a VIP login and a
 * server-side nickname, the tab shows the server profile and VIP badge, and each of its five rows
 * opens its own screen. Logging out clears the login flag, keeps other settings and restarts the
 * main screen. While logged out, the tab and its rows lead to login. After logging back in,
 * deleting the account removes the user on the server and returns to login.
 */
package com.telvato.callphone.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telvato.callphone.R;
import com.telvato.callphone.ui.login.view.FindPwdActivity;
import com.telvato.callphone.ui.login.view.LoginActivity;
import com.telvato.callphone.ui.main.fragment.MineFragment;
import com.telvato.callphone.ui.mine.view.AboutActivity;
import com.telvato.callphone.ui.mine.view.EditInfoActivity;
import com.telvato.callphone.ui.mine.view.FankuiActivity;
import com.telvato.callphone.ui.mine.view.PhoneLogActivity;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Async;
import support.Backend;
import support.MainScreen;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Matched by index with the screens array below, so the two must stay in the same order and
     * length.
     */
    private static final int[] ROWS = {R.id.ll_persion, R.id.ll_recond, R.id.ll_fankui, R.id.ll_aboutours, R.id.ll_gotopwd};

    @Test
    public void showsTheServerProfileOpensItsRowsLogsOutAndDeletesTheAccount() {
        String tel = Backend.newTel();
        int uid = Backend.registerUser(tel, "pw123456");
        Backend.loginAs(tel, "pw123456");
        Backend.post("/api/user/editUser", "uid", String.valueOf(uid), "nickname", "老王");
        Backend.payVip(uid);
        // A setting outside the session, checked after logout to show logging out does not wipe
        // it.
        SPUtils.getInstance().put("chongfu_cishu", 3);

        MainActivity activity = MainScreen.start().get();
        MainScreen.tapTab(activity, 3);
        View mine = MainScreen.page(activity, MineFragment.class);
        // Waits for the tab's own profile refresh, so the nickname shown is the server's and not
        // the one stored at login.
        Async.until(() -> Backend.requestsDone() && "老王".equals(MainScreen.text(mine, R.id.tv_nickname)));
        // After payVip the badge is shown and the "become VIP" row hidden.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.img_viphy).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_gotovip).getVisibility());
        Class<?>[] screens = {EditInfoActivity.class, PhoneLogActivity.class, FankuiActivity.class,
                AboutActivity.class, FindPwdActivity.class};
        for (int i = 0; i < ROWS.length; i++) {
            mine.findViewById(ROWS[i]).performClick();
            // nextScreen consumes the started intent, so each row's check sees only its own
            // screen.
            assertEquals(screens[i].getName(), MainScreen.nextScreen());
        }

        mine.findViewById(R.id.ll_quit).performClick();
        // The right-hand button of the confirm dialog accepts the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_right).performClick();
        assertFalse((boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false));
        assertEquals("settings outlive the session", 3, SPUtils.getInstance().getInt("chongfu_cishu", 0));
        assertTrue(activity.isFinishing());
        // Logout finishes this activity and starts a fresh MainActivity.
        assertEquals(MainActivity.class.getName(), MainScreen.nextScreen());

        MainActivity restarted = MainScreen.start().get();
        MainScreen.tapTab(restarted, 3);
        // The restarted screen, with no session, sends the "mine" tab straight to login.
        assertEquals(LoginActivity.class.getName(), MainScreen.nextScreen());
        View loggedOut = MainScreen.page(restarted, MineFragment.class);
        // With no session the nickname field shows the 登录/注册 placeholder.
        assertEquals("登录/注册", MainScreen.text(loggedOut, R.id.tv_nickname));
        loggedOut.findViewById(R.id.ll_recond).performClick();
        assertEquals(LoginActivity.class.getName(), MainScreen.nextScreen());

        Backend.loginAs(tel, "pw123456");
        MainActivity again = MainScreen.start().get();
        MainScreen.tapTab(again, 3);
        // the page's own profile refresh answers first, as a person sees the page load
        Async.until(Backend::requestsDone);
        // Deletion is confirmed through the same dialog's right-hand button.
        MainScreen.page(again, MineFragment.class).findViewById(R.id.tv_del_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_right).performClick();
        // The account is gone only once the request finished and the login flag was cleared.
        Async.until(() -> Backend.requestsDone() && !(boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false));
        assertNull(Backend.server().findUserByTel(tel));
        assertEquals(LoginActivity.class.getName(), MainScreen.nextScreen());
    }
}
