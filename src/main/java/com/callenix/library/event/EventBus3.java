/*
 * Adapts activities and fragments to the process-wide default EventBus. All four typed register
 * and unRegister overrides funnel into two synchronized private methods, which register with the
 * bus and record each subscriber in a list. clear() walks that list to unregister everything this
 * adapter added, while post hands events straight to the default bus for delivery to the
 * registered subscribers.
 */
package com.callenix.library.event;

import com.callenix.library.base.BaseActivity;
import com.callenix.library.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * IBus over greenrobot EventBus 3. Pages receive events in their @Subscribe methods.
 */
public class EventBus3 implements IBus {

    /**
     * The default instance is shared across the process, so registrations made elsewhere through
     * EventBus.getDefault() share this bus.
     */
    private final EventBus bus = EventBus.getDefault();
    private final List<Object> subscribers = new ArrayList<>();

    public EventBus3() {
    }

    @Override
    public void register(BaseActivity baseActivity) {
        register((Object) baseActivity);
    }

    @Override
    public void unRegister(BaseActivity baseActivity) {
        unRegister((Object) baseActivity);
    }

    @Override
    public void register(BaseFragment baseFragment) {
        register((Object) baseFragment);
    }

    @Override
    public void unRegister(BaseFragment baseFragment) {
        unRegister((Object) baseFragment);
    }

    @Override
    public void post(BaseEvent baseEvent) {
        bus.post(baseEvent);
    }

    @Override
    public void clear() {
        // Iterates a copy because unRegister removes from subscribers inside the loop, which would
        // otherwise throw ConcurrentModificationException.
        for (Object subscriber : new ArrayList<>(subscribers)) {
            unRegister(subscriber);
        }
    }

    private synchronized void register(Object subscriber) {
        // The isRegistered check makes a repeated register a no-op, so EventBus never rejects a
        // second registration and the list gets no duplicates from here.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
            subscribers.add(subscriber);
        }
    }

    private synchronized void unRegister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
        // Removal runs even when the bus no longer holds the subscriber, keeping the list in step
        // with the bus.
        subscribers.remove(subscriber);
    }
}
