/*
 * Routes internal notifications from the shared NotificationCenter to one observer per
 * notification ID, and buffers notifications that arrive while no observer is registered for their
 * ID. addObserver records the observer and subscribes the single shared routing observer for that
 * ID. The routing observer then either forwards each notification or appends it to that ID's
 * pending list. Callers read buffered notifications with getPending and discard them with
 * clearPending. removeObserver drops only the local mapping, so the center subscription stays and
 * later notifications for that ID start buffering again.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class NotificationRouter {

    // Forwards a notification to its registered observer, or keeps it pending when none is registered
    private Observer routingObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            // Every notification delivered here must carry an AdobeInternalNotificationID as its
            // ID, or these casts throw.
            AdobeNotification notification = (AdobeNotification) o;
            AdobeInternalNotificationID notificationId = (AdobeInternalNotificationID) notification.getId();

            Observer observer = observers.get(notificationId);
            if (observer != null) {
                observer.update(observable, o);
            } else {
                ArrayList<AdobeNotification> pending = pendingNotifications.get(notificationId);
                // The list is created on the first unrouted notification for an ID. Putting it
                // back into the map is harmless when it already existed.
                if (pending == null) {
                    pending = new ArrayList<AdobeNotification>();
                }
                pending.add(notification);
                pendingNotifications.put(notificationId, pending);
            }
        }
    };


    private Map<AdobeInternalNotificationID,ArrayList<AdobeNotification>> pendingNotifications = new HashMap<AdobeInternalNotificationID, ArrayList<AdobeNotification>>();
    private Map<AdobeInternalNotificationID,Observer> observers = new HashMap<AdobeInternalNotificationID, Observer>();

    public void removeObserver(AdobeInternalNotificationID notificationId) {
        observers.remove(notificationId);

    }

    /**
     * A second observer for the same ID replaces the first. The routing observer is handed to the
     * center on every call.
     */
    public void addObserver(AdobeInternalNotificationID notificationId, Observer observer) {
        observers.put(notificationId, observer);
        NotificationCenter.getInstance().addObserver(notificationId, routingObserver);
    }

    public void clearPending(AdobeInternalNotificationID notificationId) {
        if (pendingNotifications != null) {
            pendingNotifications.remove(notificationId);
        }
    }

    /**
     * Returns null when nothing has been buffered for the ID. Otherwise it returns the map's own
     * list rather than a copy.
     */
    public List<AdobeNotification> getPending(AdobeInternalNotificationID notificationId) {
        return pendingNotifications.get(notificationId);
    }
}
