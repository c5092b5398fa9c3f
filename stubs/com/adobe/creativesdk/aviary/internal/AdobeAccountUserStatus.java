/*
 * Stand-in for the image SDK's account status event (the SDK is not here): what the billing/account
 * stand-in emits when a user signs in, signs up or signs out, or when a request fails.
 * a() type, b() succeeded, c() the request, d() its session id, e() the error code, f() the profile.
 */
package com.adobe.creativesdk.aviary.internal;

import android.content.Context;

import com.adobe.creativesdk.aviary.internal.account.ao;
import com.adobe.creativesdk.foundation.auth.AdobeAuthErrorCode;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;

public final class AdobeAccountUserStatus {

    public enum Type {
        SIGNIN,
        SIGNUP,
        LOGOUT
    }

    private final Type type;
    private final ao.Request request;
    private final AdobeAuthUserProfile profile;
    private final AdobeAuthErrorCode errorCode;

    public AdobeAccountUserStatus(Type type, ao.Request request, AdobeAuthUserProfile profile, AdobeAuthErrorCode errorCode) {
        this.type = type;
        this.request = request;
        this.profile = profile;
        this.errorCode = errorCode;
    }

    public Type a() {
        return type;
    }

    public boolean b() {
        return errorCode == null;
    }

    public ao.Request c() {
        return request;
    }

    public String d() {
        return request != null ? request.getSessionId() : null;
    }

    public AdobeAuthErrorCode e() {
        return errorCode;
    }

    public AdobeAuthUserProfile f() {
        return profile;
    }

    /** the message to show for this status */
    public String a(Context context) {
        return errorCode != null ? a(context, errorCode) : type.name();
    }

    /** the message to show for a sign-in error */
    public static String a(Context context, AdobeAuthErrorCode code) {
        switch (code) {
            case ADOBE_AUTH_ERROR_CODE_USER_CANCELLED:
                return "Sign-in cancelled";
            case ADOBE_AUTH_ERROR_CODE_USERNAME_AND_PASSWORD_REQUIRED:
                return "Please sign in again";
            case ADOBE_AUTH_ERROR_CODE_EMAIL_VERIFICATION:
                return "Please verify your e-mail address";
            case ADOBE_AUTH_ERROR_CODE_AGE_VERIFICATION:
                return "Age verification is required";
            default:
                return "Please accept the updated terms of use";
        }
    }

    /** the message for sign-in information the server still needs */
    public static String a(Context context, com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIMSInfoNeeded infoNeeded) {
        return infoNeeded == com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIMSInfoNeeded.AdobeAuthIMSInfoNeededUsernameAndPassword
                ? "Please sign in again" : "Please complete your account information";
    }

    @Override
    public String toString() {
        return "AdobeAccountUserStatus{" + type + ", ok=" + b() + ", error=" + errorCode + ", " + request + "}";
    }
}
