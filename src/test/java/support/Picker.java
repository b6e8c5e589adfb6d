package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.yuyh.library.imgsel.ImgSelActivity;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the person at the image picker the caller just opened: taps the newest image, confirms,
 * and hands the picker's result back to the caller.
 */
public final class Picker {

    private Picker() {
    }

    public static void pickNewestImage(Activity caller) {
        Intent request = shadowOf(caller).getNextStartedActivity();
        Assert.assertEquals(ImgSelActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImgSelActivity picker = Robolectric.buildActivity(ImgSelActivity.class, request).setup().get();
        View root = picker.findViewById(android.R.id.content);
        GridView grid = find(root, GridView.class, null);
        // cell 0 is the camera; cell 1 the newest image
        grid.performItemClick(null, 1, 1);
        TextView confirm = find(root, TextView.class, "确定(");
        if (confirm.getVisibility() == View.VISIBLE && !picker.isFinishing()) {
            confirm.performClick();
        }
        Assert.assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static <T extends View> T find(View view, Class<T> type, String textPrefix) {
        if (type.isInstance(view) && (textPrefix == null
                || ((TextView) view).getText().toString().startsWith(textPrefix))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, textPrefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
