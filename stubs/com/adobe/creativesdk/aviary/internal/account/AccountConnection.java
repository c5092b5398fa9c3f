/*
 * Stand-in for the image SDK's connection to its billing/account service (the SDK binds a remote
 * service; it is not here). The application owns one; the service lives in this process and is
 * ready at once.
 */
package com.adobe.creativesdk.aviary.internal.account;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class AccountConnection implements BillingServiceProvider {
    private final AdobeImageBillingService service;
    private final BehaviorSubject<AdobeImageBillingService> serviceSubject = BehaviorSubject.create();

    public AccountConnection(AdobeImageBillingService service) {
        this.service = service;
        serviceSubject.onNext(service);
    }

    public AdobeImageBillingService getService() {
        return service;
    }

    /** emits the service once it is connected, then completes */
    public Observable<AdobeImageBillingService> observeService() {
        return serviceSubject.take(1);
    }

    @Override
    public AdobeImageBillingService getBillingService() {
        return getService();
    }

    @Override
    public boolean isBillingServiceConnected() {
        return serviceSubject.hasValue();
    }

    @Override
    public Observable<AdobeImageBillingService> requestBillingService() {
        return observeService();
    }
}
