/*
 * Runs CallService under Robolectric, moving the main looper's clock forward with idle, and
 * collects the numbers of EventBus events with type 100 as dials. Each test registers on the
 * default bus and unregisters afterwards. The tests cover a start scheduled by a clock time plus a
 * delay in SPUtils, repeated start commands followed by destroy, and the pause and play broadcasts
 * sent through the service's PendingIntents.
 */
package com.telvato.callphone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telvato.callphone.bean.EventBusBean;
import com.telvato.callphone.bean.PhoneBean;
import com.telvato.callphone.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Numbers dialled so far, in order, filled by onEvent.
     */
    private final List<String> dialled = new ArrayList<>();

    @Before
    public void listenForDials() {
        // Registered per test and unregistered after it, so a finished test's instance stops
        // collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBusBean event) {
        // Only type 100 counts as a dial; other event types are ignored.
        if (event.getType() == 100) {
            dialled.add(event.getPhone());
        }
    }

    @Test
    public void aClockTimeAndADelayTogetherDialTheNumberOnceAtTheTime() {
        SPUtils.getInstance().put("dingshi", true);
        // Two minutes ahead, truncated to the minute by the format, so the dial time falls between
        // one and two minutes from now, plus the 1000 delay below.
        SPUtils.getInstance().put("dingshi_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 120_000)));
        SPUtils.getInstance().put("dingshi_yanchi", 1000L);
        start("13800000001");
        // After 60 seconds the scheduled time has not come, so nothing has been dialled yet.
        idle(60);
        assertEquals(Collections.emptyList(), dialled);
        // 240 seconds in all, well past the time, and the number is dialled exactly once.
        idle(180);
        assertEquals(Arrays.asList("13800000001"), dialled);
    }

    @Test
    public void aSecondStartKeepsOneCountdownAndDestroyStopsItAndTheCallListener() {
        ServiceController<CallService> service = start("13800000001");
        // A second start with an empty list and start id 2 must not start a second countdown or
        // clear the first.
        service.withIntent(numbers()).startCommand(0, 2);
        idle(10);
        assertEquals(Arrays.asList("13800000001"), dialled);

        // New numbers arrive and the service is destroyed before any time passes, so 13800000002
        // is never dialled.
        service.withIntent(numbers("13800000002")).startCommand(0, 3);
        service.destroy();
        idle(10);
        assertEquals(Arrays.asList("13800000001"), dialled);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Destroy also unregisters the phone state listener, leaving no events watched.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
    }

    @Test
    public void theNotificationButtonPausesADialAndPlayStartsItAgain() throws Exception {
        start("13800000001");
        idle(2);
        // FLAG_NO_CREATE returns null unless a matching broadcast PendingIntent with request code
        // 4 already exists, so this shows the service made the pause button.
        PendingIntent pause = PendingIntent.getBroadcast(app, 4, new Intent("com.example.musicplayer.pause").setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE);
        assertTrue("no pause on the button while dialling", pause != null);
        pause.send();
        idle(10);
        assertEquals(Collections.emptyList(), dialled);

        // Request code 5 is the play button; sending it resumes, and the number is dialled within
        // the next 10 seconds.
        PendingIntent.getBroadcast(app, 5, new Intent("com.example.musicplayer.play").setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE).send();
        idle(10);
        assertEquals(Arrays.asList("13800000001"), dialled);
    }

    private static ServiceController<CallService> start(String... numbers) {
        // Creates the service, then delivers one start command with flags 0 and start id 1.
        return Robolectric.buildService(CallService.class, numbers(numbers)).create().startCommand(0, 1);
    }

    private static Intent numbers(String... numbers) {
        ArrayList<PhoneBean> list = new ArrayList<>();
        for (String number : numbers) {
            list.add(new PhoneBean(number));
        }
        // Numbers go to the service as a list of PhoneBean under the "phoneList" extra.
        return new Intent().putExtra("phoneList", list);
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
