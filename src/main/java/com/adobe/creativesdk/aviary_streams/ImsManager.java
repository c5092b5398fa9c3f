/*
 * Builds Retrofit clients for the identity service and runs two authenticated calls: fetching the
 * user profile and sending a verification email. Each public call first gets the account's user
 * and token through RetrofitUtils. A Func1 adapter, UserProfileFunc or VerificationEmailFunc, then
 * hands the connection result back to the matching package-private request method. That method
 * builds a fresh service and passes on the result's authorization. Work is subscribed on the io
 * scheduler, and callbacks run on the Android main thread.
 */
package com.adobe.creativesdk.aviary_streams;

import android.content.Context;
import android.support.annotation.NonNull;

import com.adobe.android.common.util.HttpClientProvider;
import com.adobe.creativesdk.aviary_streams.api.Ims;
import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;
import com.adobe.creativesdk.aviary_streams.model.ImsUserProfile;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ImsManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile ImsManager instance;

    private final Context context;

    ImsManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is used; later calls return the same manager whatever
     * context they pass.
     */
    public static ImsManager getInstance(@NonNull final Context context) {
        if (null == instance) {
            synchronized (ImsManager.class) {
                if (null == instance) {
                    synchronized (ImsManager.class) {
                        // The application context is kept so the singleton does not hold on to an
                        // activity.
                        instance = new ImsManager(context.getApplicationContext());
                    }
                }
            }
        }
        return instance;
    }

    <T> T createImsService(final Class<T> serviceClass, final Converter.Factory retrofitConfig) {
        // A new client and Retrofit instance are built on every call; nothing here is reused
        // between requests.
        final OkHttpClient.Builder builder = HttpClientProvider.INSTANCE.createClientBuilder();

        Retrofit.Builder retrofitBuilder =
                new Retrofit.Builder()
                        .baseUrl(StreamsConstants.getServiceUrl("https://ims.example/"))
                        .client(builder.build());

        // The converter is optional: sendVerificationEmailRequest passes null, which leaves only
        // Retrofit's built-in converters, while the profile request uses the shared Gson factory.
        if (retrofitConfig != null) {
            retrofitBuilder.addConverterFactory(retrofitConfig);
        }

        return retrofitBuilder
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }

    public void fetchUserProfile(final Action1<ImsUserProfile> onSuccess, final Action1<Throwable> onError) {
        RetrofitUtils.acquireUserAndToken(StreamsManager.getInstance(context).getAccount(), true, true)
                .flatMap(UserProfileFunc.of(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }

    Observable getUserProfileRequest(final RetrofitUtils.ConnectionResult result) {
        return createImsService(Ims.class, StreamsManager.getRetrofitConfig())
                .getUserProfile(result.getAuthorization());
    }

    Observable sendVerificationEmailRequest(final RetrofitUtils.ConnectionResult result) {
        return createImsService(Ims.class, null)
                .sendVerificationEmail(result.getAuthorization());
    }

    public void sendVerificationEmail(final Action1<Void> onSuccess, final Action1<Throwable> onError) {
        // The extra observeOn moves the flatMap, and with it the service creation and the request,
        // onto an io thread.
        RetrofitUtils.acquireUserAndToken(StreamsManager.getInstance(context).getAccount(), true, true)
                .observeOn(Schedulers.io())
                .flatMap(VerificationEmailFunc.of(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }
}
