/*
 * Captures a subscriber, a Stream.User and two name strings; when the RxJava stream emits an
 * UpdatePublicProfileResponse, the four go to ProfileUpdateSubscriber.onProfileUpdated. create
 * takes firstName and then lastName, and the constructor stores them in firstText and secondText
 * in that order. Swapping the arguments at a call site therefore swaps them downstream.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import rx.functions.Action1;
import rx.Subscriber;

final class UserUpdateAction implements Action1 {
    private final Subscriber<? super Boolean> subscriber;
    private final String firstText;
    private final Stream.User user;
    private final String secondText;

    public static Action1 create(Subscriber<? super Boolean> subscriber, Stream.User user, String firstName, String lastName) {
        return new UserUpdateAction(subscriber, user, firstName, lastName);
    }

    private UserUpdateAction(Subscriber<? super Boolean> subscriber, Stream.User user, String firstText, String secondText) {
        this.subscriber = subscriber;
        this.user = user;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public void call(Object value) {
        ProfileUpdateSubscriber.onProfileUpdated(this.subscriber, this.user, this.firstText, this.secondText);
    }
}
