// Stand-in for the Adobe IMS login request, built by the nested a_3 from an activity and a
// request code or a continuation error code.
package com.adobe.creativesdk.foundation.auth;

import android.app.Activity;

public final class a_2 {
    final Activity activity;
    final int requestCode;
    final AdobeAuthErrorCode continuation;

    a_2(Activity activity, int requestCode, AdobeAuthErrorCode continuation) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.continuation = continuation;
    }

    public static final class a_3 {
        private Activity activity;
        private int requestCode;
        private AdobeAuthErrorCode continuation;

        public a_3 a(Activity activity) {
            this.activity = activity;
            return this;
        }

        public a_3 a(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public a_3 a(AdobeAuthErrorCode continuation) {
            this.continuation = continuation;
            return this;
        }

        public a_2 a() {
            return new a_2(activity, requestCode, continuation);
        }
    }
}
