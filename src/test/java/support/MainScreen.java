package support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.telvato.callphone.R;
import com.telvato.callphone.ui.main.MainActivity;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The main screen as a person meets it: started, its tabs tapped, the pages' views. */
public final class MainScreen {

    private MainScreen() {
    }

    /**
     * Starts MainActivity against the stand-in server, allows the permissions it asks for and waits
     * for its start-up requests (edition, user).
     */
    public static ActivityController<MainActivity> start() {
        Backend.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // the person at the permission prompt allows what is asked
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        Async.until(() -> Backend.requestsDone()
                && (int) SharedPreferencesUtils.getParam("spnameuser", "app_isshok", 0) == 1);
        return controller;
    }

    /** Taps the bottom tab at index (0 电话, 1 短信, 2 通讯录, 3 我的). */
    public static void tapTab(MainActivity activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.main_tablayout);
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
    }

    /** The root view of the tab page showing a fragment of that type. */
    public static View page(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not on the main screen");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The class name of the next screen the app started (null when none). */
    public static String nextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
