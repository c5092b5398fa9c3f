/*
 * Stand-in for the sign-in service's "more information needed" kinds (owner: storage).
 */
package com.adobe.creativesdk.foundation.internal.auth;

public enum AdobeAuthIMSInfoNeeded {
    AdobeAuthIMSInfoNeededUsernameAndPassword
}
