/*
 * The app's event bus: a() the bus, d(event) posts, e(event) posts a sticky event; b(o) tells whether o is registered, c(o)
 * registers it (an object without @Subscribe methods has nothing to take and is left out) and a(o) unregisters it.
 */
package com.adobe.creativesdk.aviary.utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public final class f {
    private static final f INSTANCE = new f();

    private f() {
    }

    public static f a() {
        return INSTANCE;
    }

    public void d(Object event) {
        EventBus.getDefault().post(event);
    }

    /** posts a sticky event, kept for subscribers that register later */
    public void e(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public static boolean b(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public static void c(Object subscriber) {
        try {
            EventBus.getDefault().register(subscriber);
        } catch (EventBusException noSubscriberMethods) {
        }
    }

    public static void a(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
