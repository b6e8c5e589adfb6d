/*
 * Drives the password-reset flow end to end against the test backend. It registers a user, opens
 * the reset screen from the login screen's link, requests an SMS code and submits it with a new
 * password. It then logs in with that password on the login screen the reset screen starts.
 * Success is judged by the stored session flag and user id, not by any screen text.
 */
package com.telvato.callphone.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telvato.callphone.R;
import com.telvato.callphone.ui.login.view.FindPwdActivity;
import com.telvato.callphone.ui.login.view.LoginActivity;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Async;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    @Test
    public void resetWithTheSmsCodeThenTheNewPasswordLogsIn() {
        String tel = Backend.newTel();
        int uid = Backend.registerUser(tel, "oldpass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        // The click only records a start intent on the login activity's shadow, so the reset
        // activity is built by hand from that intent.
        login.findViewById(R.id.tv_forget_pwd).performClick();
        FindPwdActivity activity = Robolectric.buildActivity(FindPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        TextView getCode = activity.findViewById(R.id.tv_get_code);

        ((EditText) activity.findViewById(R.id.et_account)).setText(tel);
        getCode.performClick();
        // Waits until the code button shows its countdown text, and only then reads the code the
        // backend recorded for this number.
        Async.until(() -> getCode.getText().toString().contains("秒后重新获取"));
        ((EditText) activity.findViewById(R.id.et_smcode)).setText(Backend.server().lastCode(tel));
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("newpass");
        activity.findViewById(R.id.tv_regist).performClick();

        // Finishing plus the next started intent show the reset screen hands control back to login
        // instead of staying open.
        Async.until(activity::isFinishing);
        Intent toLogin = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) again.findViewById(R.id.et_account)).setText(tel);
        ((EditText) again.findViewById(R.id.et_pwd)).setText("newpass");
        again.findViewById(R.id.tv_login).performClick();

        // Waiting for the second login screen to finish ensures the session is written before the
        // preference checks read it.
        Async.until(again::isFinishing);
        assertTrue((Boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false));
        assertEquals(String.valueOf(uid), SPUtils.getInstance().getString("userId"));
    }
}
