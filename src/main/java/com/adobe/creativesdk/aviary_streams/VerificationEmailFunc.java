/*
 * Adapts ImsManager.sendVerificationEmailRequest to an RxJava Func1 so sendVerificationEmail can
 * flatMap each connection result into the email request; any other input type fails the cast.
 */
package com.adobe.creativesdk.aviary_streams;

import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;

import rx.functions.Func1;

final class VerificationEmailFunc implements Func1 {

    private final ImsManager manager;

    private VerificationEmailFunc(ImsManager manager) {
        this.manager = manager;
    }

    public static Func1 of(ImsManager manager) {
        return new VerificationEmailFunc(manager);
    }

    @Override
    public Object call(Object o) {
        return manager.sendVerificationEmailRequest((RetrofitUtils.ConnectionResult) o);
    }
}
