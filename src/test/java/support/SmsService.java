package support;

import android.os.Binder;
import android.os.IBinder;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowServiceManager;

/**
 * The phone's SMS system service ("isms"), which Robolectric does not register: without it
 * SmsManager.getDefault().divideMessage(..) throws "Sms is not supported". It only answers the
 * default SMS subscription; sending itself is recorded by Robolectric's ShadowSmsManager.
 */
public final class SmsService {

    private SmsService() {
    }

    /** Registers the service for the running test (call it in @Before). */
    public static void install() {
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public int getPreferredSmsSubscription() {
                return 1;
            }

            @Override
            public IBinder asBinder() {
                // TelephonyManager links a death recipient to it; a null binder makes it drop the service
                return new Binder();
            }
        });
    }
}
