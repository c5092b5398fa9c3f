/*
 * Stand-in for the sign-in SDK's "more information needed" kinds.
 */
package com.adobe.creativesdk.foundation.internal.auth;

public enum AdobeAuthIMSInfoNeeded {
    AdobeAuthIMSInfoNeededUsernameAndPassword,
    AdobeAuthIMSInfoNeededAgeVerification,
    AdobeAuthIMSInfoNeededUpdatedTermsOfUse,
    AdobeAuthIMSInfoNeededEmailVerification
}
