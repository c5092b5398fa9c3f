/*
 * Stand-in for the image SDK's sign-in / sign-out request builder (the SDK is not here):
 * new ao(sessionId).c(name).a(extras).a(closeOnSuccess).a() builds the request that
 * AdobeImageBillingService.requestLogin/requestSignUp/requestLogout take and that the resulting
 * AdobeAccountUserStatus carries back.
 */
package com.adobe.creativesdk.aviary.internal.account;

import android.os.Bundle;

public final class ao {
    private final String sessionId;
    private String name;
    private Bundle extras;
    private boolean closeOnSuccess;

    public ao(String sessionId) {
        this.sessionId = sessionId;
    }

    /** the name of the screen that asks */
    public ao c(String name) {
        this.name = name;
        return this;
    }

    public ao a(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public ao a(boolean closeOnSuccess) {
        this.closeOnSuccess = closeOnSuccess;
        return this;
    }

    public Request a() {
        return new Request(sessionId, name, extras != null ? extras : new Bundle(), closeOnSuccess);
    }

    public static final class Request {
        private final String sessionId;
        private final String name;
        private final Bundle extras;
        private final boolean closeOnSuccess;

        Request(String sessionId, String name, Bundle extras, boolean closeOnSuccess) {
            this.sessionId = sessionId;
            this.name = name;
            this.extras = extras;
            this.closeOnSuccess = closeOnSuccess;
        }

        public String getSessionId() {
            return sessionId;
        }

        /** the extras handed in with the request */
        public Bundle a() {
            return extras;
        }

        /** the extras handed in with the request */
        public Bundle g() {
            return extras;
        }

        @Override
        public String toString() {
            return "Request{" + name + ", session=" + sessionId + ", closeOnSuccess=" + closeOnSuccess + "}";
        }
    }
}
