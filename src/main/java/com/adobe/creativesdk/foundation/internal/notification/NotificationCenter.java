/*
 * A single shared registry maps each notification id to its list of observers. Adding and removing
 * lock the instance, and posting takes a copy of the id's list under that lock, then calls each
 * observer after releasing it. An observer may therefore add or remove observers, or post again,
 * from inside update without a ConcurrentModificationException or a deadlock on this lock.
 */
package com.adobe.creativesdk.foundation.internal.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The in-process notification bus: observers register for an id and receive every notification
 * posted under it, as update(null, notification), on the posting thread.
 */
public class NotificationCenter {

    private static final NotificationCenter INSTANCE = new NotificationCenter();

    /**
     * A list is created on the first add for an id and stays in the map even after every observer
     * is removed from it.
     */
    private final Map<AdobeNotificationID, List<Observer>> observers = new HashMap<>();

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(AdobeNotificationID id, Observer observer) {
        List<Observer> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        // Adding the same observer twice for one id changes nothing, so it is called once per
        // post.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(AdobeNotificationID id, Observer observer) {
        List<Observer> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void postNotification(AdobeNotification notification) {
        List<Observer> targets;
        synchronized (this) {
            List<Observer> list = observers.get(notification.getId());
            // Observers added or removed while this post is being delivered take effect only from
            // the next post.
            targets = list == null ? new ArrayList<Observer>() : new ArrayList<>(list);
        }
        // An exception thrown by one observer propagates to the poster and the observers after it
        // are not called.
        for (Observer observer : targets) {
            observer.update((Observable) null, notification);
        }
    }
}
