/*
 * Stand-in for the image SDK's billing-service provider interface (the SDK is not here).
 */
package com.adobe.creativesdk.aviary.internal.account;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.Observable;

public interface BillingServiceProvider {
    AdobeImageBillingService getBillingService();

    boolean isBillingServiceConnected();

    Observable<AdobeImageBillingService> requestBillingService();
}
