/*
 * Launches the app from its launcher intent and checks what the main screen does on start. It
 * expects four tabs with their titles, a start of the keep-alive service, a permission request
 * with code 100, the server's edition status stored and the stored profile refreshed from the
 * server. The nickname is changed on the server after login, so it reaches preferences only if the
 * screen fetches the profile again. Clearing the session file and tapping the last tab must then
 * lead to the login screen.
 */
package com.telvato.callphone.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.telvato.callphone.R;
import com.telvato.callphone.ui.login.view.LoginActivity;
import com.telvato.callphone.ui.service.KeepAliveService;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Async;
import support.Backend;
import support.MainScreen;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsFourTabsKeepsAliveStoresTheEditionAndRefreshesTheUser() {
        String tel = Backend.newTel();
        int uid = Backend.registerUser(tel, "pw123456");
        Backend.loginAs(tel, "pw123456");
        // changed on the server after this device logged in
        Backend.post("/api/user/editUser", "uid", String.valueOf(uid), "nickname", "老王");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest's launcher entry is MainActivity before it is started with that
        // intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        TabLayout tabs = activity.findViewById(R.id.main_tablayout);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            // Each tab's title lives in the tv_home_tab view of its custom view, not in the tab's
            // own text.
            titles[i] = ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_home_tab)).getText().toString();
        }
        assertArrayEquals(new String[]{"电话", "短信", "通讯录", "我的"}, titles);
        assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Waits for both conditions, so no request is still pending when the edition status below
        // is checked.
        Async.until(() -> Backend.requestsDone()
                && "老王".equals(SharedPreferencesUtils.getParam("spnameuser", "usernick", "")));
        // 1 is the status the backend's edition answer carries; the default 0 would mean it was
        // never stored.
        assertEquals(1, SharedPreferencesUtils.getParam("spnameuser", "app_isshok", 0));

        // Clearing the whole spnameuser file logs the device out without going through the UI.
        SharedPreferencesUtils.clearParam("spnameuser");
        MainScreen.tapTab(activity, 3);

        // With no session, the "mine" tab leads to login instead of showing the profile.
        assertEquals(LoginActivity.class.getName(), MainScreen.nextScreen());
    }
}
