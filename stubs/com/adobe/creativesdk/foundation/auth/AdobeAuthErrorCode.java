/*
 * Stand-in for the sign-in service's error codes (owner: storage).
 */
package com.adobe.creativesdk.foundation.auth;

public enum AdobeAuthErrorCode {
    ADOBE_AUTH_ERROR_CODE_USER_CANCELLED,
    ADOBE_AUTH_ERROR_CODE_USERNAME_AND_PASSWORD_REQUIRED,
    ADOBE_AUTH_ERROR_CODE_OFFLINE,
    ADOBE_AUTH_ERROR_CODE_AGE_VERIFICATION,
    ADOBE_AUTH_ERROR_CODE_UPDATED_TOU,
    ADOBE_AUTH_ERROR_CODE_EMAIL_VERIFICATION
}
