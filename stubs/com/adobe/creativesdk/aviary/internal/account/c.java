/*
 * Stand-in for the image SDK's account connection under its shortened name (the SDK is not here):
 * b() the service, a() connected, c() the service when it is ready: like the SDK's bound service,
 * it reaches the screens on the main thread once the current step (such as onCreate) is done.
 */
package com.adobe.creativesdk.aviary.internal.account;

import android.content.Context;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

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
        return observeService().observeOn(AndroidSchedulers.mainThread());
    }
}
