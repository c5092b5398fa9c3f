/*
 * Stand-in for the sign-in SDK's login request (also called LoginRequest and, obfuscated, auth.a_2
 * with the builder a_3: a(Activity)=withActivity, a(int)=withRequestCode,
 * a(AdobeAuthErrorCode)=withErrorCode, a()=build).
 */
package com.adobe.creativesdk.foundation.auth;

import android.app.Activity;

public class AdobeAuthLoginParams {

    private final Activity activity;
    private final int requestCode;
    private final AdobeAuthErrorCode errorCode;

    private AdobeAuthLoginParams(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.errorCode = builder.errorCode;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** The continuable event (age verification, terms, email) that this request answers, or null. */
    public AdobeAuthErrorCode getErrorCode() {
        return errorCode;
    }

    public static class Builder {
        private Activity activity;
        private int requestCode;
        private AdobeAuthErrorCode errorCode;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder withErrorCode(AdobeAuthErrorCode errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public AdobeAuthLoginParams build() {
            return new AdobeAuthLoginParams(this);
        }
    }
}
