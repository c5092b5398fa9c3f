package com.adobe.creativesdk.aviary_streams;

import android.content.Context;
import android.util.Log;

import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;
import com.adobe.creativesdk.aviary_streams.model.Stream;

import rx.c_2;

public class UserCache {

    private static Stream.User classUser = null;

    private static final String TAG = UserCache.class.getSimpleName();

    public static Stream.User getCurrentUser()
    {
        return classUser;
    }

    public static c_2<Stream.User> fetchUser(final Context context, final boolean forceUpdate)
    {
        if (forceUpdate || getCurrentUser() == null) {
            Log.v(TAG, "sUser null, getting public profile info from server");
            StreamsManager manager = StreamsManager.getInstance(context);
            return RetrofitUtils.acquireUserAndToken(manager.getAccount(),true,true).a(rx.f.a_2.d()).b(rx.f.a_2.d())
                    .c(PublicProfileFetcher.create(manager));
        } else {
            Log.v(TAG, "sUser not null. return the cached one");
            return c_2.b(getCurrentUser());
        }
    }

    public static void updateName(String first, String last)
    {
        if (classUser != null) {
            classUser.setDisplayName(null);
            classUser.setFirstName(first);
            classUser.setLastName(last);
        }
    }

    public static void reset()
    {
    }
}
