/*
 * Robolectric test of how BaseActivity and DFBus work together: a screen whose isRegisterEvent
 * returns true gets events posted while it is alive and none after it is destroyed. The screen
 * keeps what it receives in a list, and the test counts that list once the second post is made.
 */
package com.callenix.library;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.callenix.library.base.BaseActivity;
import com.callenix.library.event.BaseEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DFBusTest {

    /**
     * An event type only for this test; its text tells the two posts apart in the received list.
     */
    public static class Refreshed implements BaseEvent {
        final String what;

        Refreshed(String what) {
            this.what = what;
        }
    }

    /** A screen that asks BaseActivity to register it on the bus. */
    public static class ListeningScreen extends BaseActivity {
        final List<String> received = new ArrayList<>();

        @Override
        public int getContentViewId() {
            // Any layout serves, since the test only needs the activity to start.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initViews(Bundle savedInstanceState) {
        }

        @Override
        protected boolean isRegisterEvent() {
            return true;
        }

        @Subscribe
        public void onRefreshed(Refreshed event) {
            received.add(event.what);
        }
    }

    @Test
    public void registeredScreenReceivesPostedEventsUntilDestroyed() {
        // setup runs the activity through create, start and resume, so registration has happened
        // before the first post.
        ActivityController<ListeningScreen> controller = Robolectric.buildActivity(ListeningScreen.class).setup();
        ListeningScreen screen = controller.get();

        DFBus.getInstance().post(new Refreshed("contacts"));
        // After destroy the screen must be off the bus; the second post checks that.
        controller.pause().stop().destroy();
        DFBus.getInstance().post(new Refreshed("history"));

        // Exactly one entry shows that "history" never arrived and "contacts" was delivered once,
        // not twice.
        assertEquals(1, screen.received.size());
        assertEquals("contacts", screen.received.get(0));
    }
}
