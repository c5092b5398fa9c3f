/*
 * Priority levels that callers pass with a request to HttpService.
 */
package com.adobe.creativesdk.foundation.internal.net;

public enum AdobeNetworkRequestPriority {
    LOW, NORMAL, HIGH
}
