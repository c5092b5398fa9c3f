/*
 * Stand-in for the sign-in SDK's error codes (sign-in is not rebuilt; see AdobeAuthManager).
 */
package com.adobe.creativesdk.foundation.auth;

public enum AdobeAuthErrorCode {
    ADOBE_AUTH_ERROR_CODE_USER_CANCELLED,
    ADOBE_AUTH_ERROR_CODE_USERNAME_AND_PASSWORD_REQUIRED,
    ADOBE_AUTH_ERROR_CODE_AGE_VERIFICATION,
    ADOBE_AUTH_ERROR_CODE_UPDATED_TOU,
    ADOBE_AUTH_ERROR_CODE_EMAIL_VERIFICATION,
    ADOBE_AUTH_ERROR_CODE_NETWORK_ERROR,
    ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR
}
