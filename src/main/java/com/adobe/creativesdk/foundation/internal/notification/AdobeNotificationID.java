package com.adobe.creativesdk.foundation.internal.notification;

/** Marks the ids that notifications are posted and observed under. */
public interface AdobeNotificationID {
}
