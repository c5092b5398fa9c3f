/*
 * Stand-in for the sign-in SDK's error codes (the sign-in SDK is not here). Written by the app
 * start with the codes that the app names; the sign-in stand-in of this package owns it.
 */
package com.adobe.creativesdk.foundation.auth;

public enum AdobeAuthErrorCode {
    ADOBE_AUTH_ERROR_CODE_USER_CANCELLED,
    ADOBE_AUTH_ERROR_CODE_USERNAME_AND_PASSWORD_REQUIRED,
    ADOBE_AUTH_ERROR_CODE_EMAIL_VERIFICATION,
    ADOBE_AUTH_ERROR_CODE_AGE_VERIFICATION,
    ADOBE_AUTH_ERROR_CODE_UPDATED_TOU
}
