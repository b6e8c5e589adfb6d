/*
 * Process-wide facade that forwards registration of base activities and fragments, event posting
 * and clearing to an IBus, which is always the EventBus3 created in the private constructor.
 * getInstance builds the single instance lazily with double-checked locking.
 */
package com.callenix.library;

import com.callenix.library.base.BaseActivity;
import com.callenix.library.base.BaseFragment;
import com.callenix.library.event.BaseEvent;
import com.callenix.library.event.EventBus3;
import com.callenix.library.event.IBus;

public class DFBus {
    /**
     * Volatile so the unlocked null check in getInstance sees a fully constructed instance.
     */
    private static volatile DFBus sBus;
    private IBus bus;

    private DFBus() {
        bus = new EventBus3();
    }

    public static DFBus getInstance() {
        if (sBus == null) {
            synchronized (DFBus.class) {
                if (sBus == null) {
                    sBus = new DFBus();
                }
            }
        }
        return sBus;
    }

    public void register(BaseActivity activity) {
        bus.register(activity);
    }

    public void register(BaseFragment fragment) {
        bus.register(fragment);
    }

    public void unRegister(BaseActivity activity) {
        bus.unRegister(activity);
    }

    public void unRegister(BaseFragment fragment) {
        bus.unRegister(fragment);
    }

    public void post(BaseEvent event) {
        bus.post(event);
    }

    public void clear() {
        bus.clear();
    }
}
