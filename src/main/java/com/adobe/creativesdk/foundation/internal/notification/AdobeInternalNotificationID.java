package com.adobe.creativesdk.foundation.internal.notification;

/** The ids of the notifications that the SDK posts on the NotificationCenter. */
public enum AdobeInternalNotificationID implements AdobeNotificationID {
    AdobeAuthLoginNotification,
    AdobeAuthLoginExternalNotification,
    AdobeAuthLogoutNotification,
    AdobeCloudManagerDefaultCloudUpdatedNotification,
    AdobeDataSourceReady,
    AdobeNetworkStatusChangeNotification,
    AdobeStorageSelectedAssetAssetCountChangeNotification
}
