/*
 * Checks that AboutActivity shows the about text the server returns. The test fetches the same
 * config through Backend.post, waits for the screen's TextView to fill, and compares it with that
 * HTML rendered by Html.fromHtml.
 */
package com.telvato.callphone.ui.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.telvato.callphone.R;
import com.telvato.callphone.ui.mine.view.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Async;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheServersAboutText() {
        String html = Backend.post("/api/user/getConfig", "type", "about").get("data").getAsString();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        TextView about = activity.findViewById(R.id.tv_about);

        // The text arrives asynchronously, so the assertion waits until something has been set.
        Async.until(() -> about.getText().length() > 0);
        assertEquals(Html.fromHtml(html).toString(), about.getText().toString());
    }
}
