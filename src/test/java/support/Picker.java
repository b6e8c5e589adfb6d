package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.yuyh.library.imgsel.ImgSelActivity;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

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
        GridView grid = Views.all(root, GridView.class).get(0);
        // cell 0 is the camera; cell 1 the newest image
        grid.performItemClick(null, 1, 1);
        TextView confirm = Views.all(root, TextView.class).stream()
                .filter(t -> t.getText().toString().startsWith("确定(")).findFirst().get();
        if (confirm.getVisibility() == View.VISIBLE && !picker.isFinishing()) {
            confirm.performClick();
        }
        Assert.assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The picker the caller just opened answers with a photo its camera took (path under "result"). */
    public static void returnPhoto(Activity caller, File photo) {
        Intent request = shadowOf(caller).getNextStartedActivity();
        Assert.assertEquals(ImgSelActivity.class.getName(), request.getComponent().getClassName());
        ArrayList<String> result = new ArrayList<>(Collections.singletonList(photo.getAbsolutePath()));
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImgSelActivity.INTENT_RESULT, result));
    }
}
