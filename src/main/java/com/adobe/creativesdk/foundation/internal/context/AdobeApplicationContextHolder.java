package com.adobe.creativesdk.foundation.internal.context;

import android.content.Context;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

/** Holds the application context that the SDK's helpers use. */
public class AdobeApplicationContextHolder {

    private static final AdobeApplicationContextHolder HOLDER = new AdobeApplicationContextHolder();

    private Context context;

    public static AdobeApplicationContextHolder getSharedHolder() {
        return HOLDER;
    }

    public void setApplicationContext(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /** The context that was set, else the one the app gave the sign-in service at start. */
    public Context getApplicationContext() {
        return context != null ? context : AdobeAuthIdentityManagementService.getSharedInstance().getContext();
    }
}
