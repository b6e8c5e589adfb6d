/*
 * Checks the login screen against the test backend in two attempts on one activity. A wrong
 * password must surface the server's message as a toast, leave the session untouched and keep the
 * screen open. The right password must then write the whole session to shared preferences and
 * close the screen. The asserted keys show what a fresh login stores: the login flag, the user id,
 * the phone number as both nickname and phone, an empty avatar and VIP level 0.
 */
package com.telvato.callphone.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.telvato.callphone.R;
import com.telvato.callphone.ui.login.view.LoginActivity;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Async;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void wrongPasswordShowsServerMessageThenRightOneWritesTheSession() {
        String tel = Backend.newTel();
        int uid = Backend.registerUser(tel, "secret1");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();

        ((EditText) activity.findViewById(R.id.et_account)).setText(tel);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("wrong");
        activity.findViewById(R.id.tv_login).performClick();

        // The toast carries the server's wording, so waiting for it also means the failed request
        // has completed before the "nothing stored" checks run.
        Async.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse((Boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false));
        assertEquals("", SPUtils.getInstance().getString("userId"));
        // A failed login keeps the same activity alive, which lets the second attempt reuse it.
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_pwd)).setText("secret1");
        activity.findViewById(R.id.tv_login).performClick();

        Async.until(activity::isFinishing);
        assertTrue((Boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false));
        assertEquals(String.valueOf(uid), SPUtils.getInstance().getString("userId"));
        assertEquals(tel, SharedPreferencesUtils.getParam("spnameuser", "usernick", ""));
        assertEquals(tel, SharedPreferencesUtils.getParam("spnameuser", "usertel", ""));
        // The defaults "x" and -1 differ from the expected values, so these checks fail if the key
        // was never written.
        assertEquals("", SharedPreferencesUtils.getParam("spnameuser", "userhead", "x"));
        assertEquals(0, SharedPreferencesUtils.getParam("spnameuser", "user_vip", -1));
    }
}
