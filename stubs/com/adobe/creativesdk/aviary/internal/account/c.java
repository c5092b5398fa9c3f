/*
 * Stand-in for the image SDK's account connection under its shortened name (the SDK is not here):
 * b() the service, a() connected, c() the service when it is ready.
 */
package com.adobe.creativesdk.aviary.internal.account;

import android.content.Context;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.Observable;

public class c extends AccountConnection {

    public c(Context context) {
        super(new AdobeImageBillingService(context.getApplicationContext()));
    }

    public AdobeImageBillingService b() {
        return getService();
    }

    public boolean a() {
        return isBillingServiceConnected();
    }

    public Observable<AdobeImageBillingService> c() {
        return observeService();
    }
}
