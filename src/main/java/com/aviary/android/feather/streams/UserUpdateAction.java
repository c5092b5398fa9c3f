/*
 * Captures a subscriber, a Stream.User and two name strings; when the RxJava stream emits an
 * UpdatePublicProfileResponse, all five go to the static access$4400 on
 * UpdatePublicProfileActivity$3. create takes firstName and then lastName, and the constructor
 * stores them in firstText and secondText in that order. Swapping the arguments at a call site
 * therefore swaps them downstream.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.aviary_streams.model.behance.UpdatePublicProfileResponse;

import rx.functions.Action1;
import rx.i;

final class UserUpdateAction implements Action1 {
    private final i subscriber;
    private final String firstText;
    private final Stream.User user;
    private final String secondText;

    public static Action1 create(i subscriber, Stream.User user, String firstName, String lastName) {
        return new UserUpdateAction(subscriber, user, firstName, lastName);
    }

    private UserUpdateAction(i subscriber, Stream.User user, String firstText, String secondText) {
        this.subscriber = subscriber;
        this.user = user;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public void call(Object value) {
        UpdatePublicProfileActivity$3.access$4400(this.subscriber, this.user, this.firstText, this.secondText,
                (UpdatePublicProfileResponse) value);
    }
}
