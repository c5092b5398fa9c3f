/*
 * The app's event bus: getInstance() the bus, post(event) posts, postSticky(event) posts a sticky event; isRegistered(o) tells whether o is registered, register(o)
 * registers it (an object without @Subscribe methods has nothing to take and is left out) and unregister(o) unregisters it.
 */
package com.adobe.creativesdk.aviary.utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public final class AppEventBus {
    private static final AppEventBus INSTANCE = new AppEventBus();

    private AppEventBus() {
    }

    public static AppEventBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /** posts a sticky event, kept for subscribers that register later */
    public void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public static void register(Object subscriber) {
        try {
            EventBus.getDefault().register(subscriber);
        } catch (EventBusException noSubscriberMethods) {
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
