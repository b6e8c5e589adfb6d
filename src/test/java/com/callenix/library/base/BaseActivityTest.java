/*
 * Drives a minimal BaseActivity subclass through Robolectric to check the default title bar. The
 * checks cover the title set in initViews, the right-hand text with its click listener and colour,
 * and the left icon finishing the screen. A second test checks that AppManager.closeApp finishes
 * every screen it tracks.
 */
package com.callenix.library.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callenix.library.R;
import com.callenix.library.utils.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** The plainest screen: the framework's one-line layout under the default title bar. */
    public static class PlainScreen extends BaseActivity {
        @Override
        public int getContentViewId() {
            // A framework layout, so the screen needs no layout of its own beyond the title bar
            // BaseActivity adds.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initViews(Bundle savedInstanceState) {
            // Called during setup, so the title is already shown when the test first reads
            // tv_title_bar_title.
            setTitle("联系人");
        }
    }

    @Test
    public void titleBarShowsTitleAndRightTextAndBackFinishes() {
        PlainScreen screen = Robolectric.buildActivity(PlainScreen.class).setup().get();
        assertEquals("联系人", text(screen, R.id.tv_title_bar_title));

        final boolean[] clicked = {false};
        // setRightText returns the title bar, so the colour call chains; setting the text also
        // makes the right view visible.
        screen.getTitleBar().setRightText("保存", v -> clicked[0] = true).setRightTextColor(Color.WHITE);
        TextView right = screen.findViewById(R.id.tv_title_bar_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("保存", right.getText().toString());
        assertEquals(Color.WHITE, right.getCurrentTextColor());
        right.performClick();
        assertTrue(clicked[0]);

        // The left image acts as back: its click finishes the activity.
        screen.findViewById(R.id.img_title_bar_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeAppFinishesEveryTrackedScreen() {
        // Both screens get tracked by AppManager during setup; closeApp then finishes both.
        PlainScreen first = Robolectric.buildActivity(PlainScreen.class).setup().get();
        PlainScreen second = Robolectric.buildActivity(PlainScreen.class).setup().get();
        assertFalse(first.isFinishing());

        AppManager.getAppManager().closeApp();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    /**
     * Casts the found view to TextView; an id that is missing or not a TextView throws here.
     */
    private static String text(BaseActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
