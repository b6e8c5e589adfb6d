/*
 * Checks that DFImage.display puts the library's default placeholder into an ImageView while the
 * remote image is still loading.
 */
package com.callenix.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.callenix.library.base.ibase.ILoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DFImageTest {

    @Test
    public void displayUrlShowsThePlaceholderWhileLoading() {
        // The application is registered as in the HTTP tests: debug on, UI hooks returning 0 or
        // null.
        DFProxyApplication.init(RuntimeEnvironment.getApplication(), new IDFApp() {
            public int getLoadingId() { return 0; }
            public int getErrorId() { return 0; }
            public String walle(Context context) { return null; }
            public boolean isDebug() { return true; }
            public boolean isHttpDebug() { return true; }
            public ILoading getLoadingDialog(Context context) { return null; }
            public Dialog getPromptDialog(Context context, String title, String msg) { return null; }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView avatar = new ImageView(activity);

        // The URL points at the loopback address, so this test does not depend on a reachable
        // host.
        DFImage.getInstance().display(avatar, "http://127.0.0.1:9/avatar.png");

        // Running the main looper's pending tasks lets the placeholder be set before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getCreatedFromResId gives the resource the drawable was loaded from, so the placeholder
        // can be compared by id.
        assertEquals(R.drawable.preload_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
