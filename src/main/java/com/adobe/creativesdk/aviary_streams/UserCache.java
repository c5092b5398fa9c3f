/*
 * Keeps one process-wide Stream.User in a static field. fetchUser returns that value when it
 * exists and no refresh is forced. Otherwise it acquires the account's user and token, fetches the
 * public profile through PublicProfileFetcher, and stores each emitted user. updateName edits the
 * cached object in place, and reset clears it so the next fetchUser goes to the server.
 */
package com.adobe.creativesdk.aviary_streams;

import android.content.Context;
import android.util.Log;

import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;
import com.adobe.creativesdk.aviary_streams.model.Stream;

import rx.Observable;
import rx.schedulers.Schedulers;

public class UserCache {

    /**
     * Stays null until a fetch emits or after reset.
     */
    private static Stream.User classUser = null;

    private static final String TAG = UserCache.class.getSimpleName();

    public static Stream.User getCurrentUser()
    {
        return classUser;
    }

    public static Observable<Stream.User> fetchUser(final Context context, final boolean forceUpdate)
    {
        // A null cache always triggers a server fetch, even when forceUpdate is false.
        if (forceUpdate || getCurrentUser() == null) {
            Log.v(TAG, "sUser null, getting public profile info from server");
            StreamsManager manager = StreamsManager.getInstance(context);
            // The cache is written only in doOnNext, so a failed fetch leaves the previous value
            // (or null) unchanged.
            return RetrofitUtils.acquireUserAndToken(manager.getAccount(),true,true).observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                    .flatMap(PublicProfileFetcher.create(manager))
                    .doOnNext(user -> classUser = (Stream.User) user);
        } else {
            Log.v(TAG, "sUser not null. return the cached one");
            // Emits the cached object itself, not a copy, so changes made by the subscriber affect
            // the cache.
            return Observable.just(getCurrentUser());
        }
    }

    public static void updateName(String first, String last)
    {
        // Does nothing when no user is cached.
        if (classUser != null) {
            classUser.setDisplayName(null);
            classUser.setFirstName(first);
            classUser.setLastName(last);
        }
    }

    public static void reset()
    {
        classUser = null;
    }
}
