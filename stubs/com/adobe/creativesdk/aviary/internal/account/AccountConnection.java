/*
 * Stand-in for the connection to the billing/account service (owner: start): it holds the local
 * account service and hands it out.
 */
package com.adobe.creativesdk.aviary.internal.account;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.Observable;

public class AccountConnection {
    private final AdobeImageBillingService service;

    public AccountConnection(AdobeImageBillingService service) {
        this.service = service;
    }

    public AdobeImageBillingService getService() {
        return service;
    }

    public Observable<AdobeImageBillingService> observeService() {
        return Observable.just(service);
    }
}
