/*
 * A shared, stateless success callback that casts its argument to UserStats and reads its like
 * count.
 */
package com.aviary.android.feather.view.streams;

import com.adobe.creativesdk.aviary_streams.model.UserStats;

import rx.functions.Action1;

final class LikeCountSubscriber implements Action1 {
    private static final LikeCountSubscriber INSTANCE = new LikeCountSubscriber();

    private LikeCountSubscriber() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    /**
     * Any value that is not a UserStats throws ClassCastException.
     */
    @Override
    public void call(final Object object) {
        ((UserStats) object).getStats().getLikeCount();
    }
}
