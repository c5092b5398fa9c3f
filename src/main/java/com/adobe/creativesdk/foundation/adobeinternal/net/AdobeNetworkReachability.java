package com.adobe.creativesdk.foundation.adobeinternal.net;

/** The kinds of network the device can reach the services over. */
public class AdobeNetworkReachability {
    public enum AdobeNetworkStatusCode {
        AdobeNetworkNotReachable,
        AdobeNetworkReachableViaWiFi,
        AdobeNetworkReachableViaMobileData
    }
}
