/*
 * Stand-in for the image SDK's billing-service provider interface under its shortened name (the
 * SDK is not here): C() the service, D() connected, E() the service when it is ready.
 */
package com.adobe.creativesdk.aviary.internal.account;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.Observable;

public interface b {
    AdobeImageBillingService C();

    boolean D();

    Observable<AdobeImageBillingService> E();
}
