package com.adobe.creativesdk.foundation.internal.notification;

import java.util.Map;

/** One notification: its id and an optional map of details. */
public class AdobeNotification {

    private final AdobeNotificationID id;
    private final Map<String, Object> info;

    public AdobeNotification(AdobeNotificationID id, Map<String, Object> info) {
        this.id = id;
        this.info = info;
    }

    public AdobeNotificationID getId() {
        return id;
    }

    public Map<String, Object> getInfo() {
        return info;
    }
}
