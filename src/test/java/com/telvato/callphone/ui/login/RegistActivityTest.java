/*
 * Walks registration from the login screen's link. An empty phone number is refused locally, and a
 * real number gets an SMS code from the backend. A wrong code is refused by the server without
 * creating a user. The right code registers the user with the typed password and sends the app
 * back to login. One activity instance serves every attempt, so the intermediate steps also check
 * that the screen has not finished early.
 */
package com.telvato.callphone.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telvato.callphone.R;
import com.telvato.callphone.ui.login.view.LoginActivity;
import com.telvato.callphone.ui.login.view.RegistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import support.Async;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Test
    public void wrongCodeIsRefusedThenTheSmsCodeRegistersAndLoginOpens() {
        ApiServer server = Backend.server();
        String tel = Backend.newTel();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        // The login screen only records the intent; the registration activity is then built from
        // it by hand.
        login.findViewById(R.id.tv_goto_regist).performClick();
        Intent toRegist = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), toRegist.getComponent().getClassName());
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class, toRegist).setup().get();
        TextView getCode = activity.findViewById(R.id.tv_get_code);

        // an empty phone only shows its message: no code is sent, no countdown
        getCode.performClick();
        // Checked at once after the click, with no wait, so a pending request here would mean a
        // code was sent for an empty number.
        assertTrue(Backend.requestsDone());
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        // The label keeps its original text, showing no countdown started.
        assertEquals("获取验证码", getCode.getText().toString());

        ((EditText) activity.findViewById(R.id.et_account)).setText(tel);
        getCode.performClick();
        Async.until(() -> getCode.getText().toString().contains("秒后重新获取"));
        // The countdown text appears first, so the code is read only after the code button has
        // been clicked for this number.
        String code = server.lastCode(tel);
        assertNotNull(code);

        // a wrong code shows the server's reason and creates no user
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("pw654321");
        ((EditText) activity.findViewById(R.id.et_smcode)).setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.tv_regist).performClick();
        Async.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must leave no user for this number on the server.
        assertNull(server.findUserByTel(tel));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_smcode)).setText(code);
        activity.findViewById(R.id.tv_regist).performClick();

        Async.until(activity::isFinishing);
        // The success toast is read after finishing, because the screen closes as part of a
        // successful registration.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the password exactly as typed in the password field.
        assertEquals("pw654321", server.findUserByTel(tel).pwd);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
