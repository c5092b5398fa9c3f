/*
 * Builds the Rx chains the stream loaders use to reach the signed-in account. acquireUserAndToken
 * waits for the billing service, runs its setup, and zips the service with the account and billing
 * results into a ConnectionResult. It then fills in the access token and user profile, optionally
 * asking the service for a fresh token first. createLoader chooses a loader by service interface,
 * and fetchAndMergeProjectIfNecessary makes sure a requested project is present in a Stream.
 */
package com.adobe.creativesdk.aviary_streams.loader;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.internal.account.AccessTokenCallback;
import com.adobe.creativesdk.aviary.internal.account.AccountConnection;
import com.adobe.creativesdk.aviary.internal.account.AccountResult;
import com.adobe.creativesdk.aviary.internal.cds.util.IabResult;
import com.adobe.creativesdk.aviary_streams.StreamsManager;
import com.adobe.creativesdk.aviary_streams.StreamsServiceLoader;
import com.adobe.creativesdk.aviary_streams.api.Assets;
import com.adobe.creativesdk.aviary_streams.api.Users;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.foundation.auth.AdobeAuthErrorCode;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;

import java.io.IOException;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class RetrofitUtils {

    public static final String HEADER_CONTENT_JSON = "application/json";

    private static final String TAG = "RetrofitUtils";

    /**
     * Uses the current token without refreshing it, so this overload never emits an auth error
     * from the token step.
     */
    public static Observable<ConnectionResult> acquireUserAndToken(@NonNull AccountConnection connection) {
        return acquireUserAndToken(connection, false, false);
    }

    /**
     * With refreshToken set and no valid token held, the service is asked for a new one through a
     * callback. If that fails, throwException decides between erroring the stream with
     * AdobeAuthException and emitting the result with no token.
     */
    public static Observable<ConnectionResult> acquireUserAndToken(@NonNull final AccountConnection connection, final boolean refreshToken, final boolean throwException) {

        // observeOn moves the setup and token steps that follow onto the io scheduler instead of
        // the thread the service emits on.
        return connection
                .observeService()
                .observeOn(Schedulers.io())
                .flatMap(new Func1<AdobeImageBillingService, Observable<ConnectionResult>>() {
                    @Override
                    public Observable<ConnectionResult> call(final AdobeImageBillingService service) {
                        // zip pairs the service with the first setup emission, which carries the
                        // account result and the billing result.
                        return Observable.zip(Observable.just(service), service.startSetupAsync(), new Func2<AdobeImageBillingService, Pair<AccountResult, IabResult>, ConnectionResult>() {
                            @Override
                            public ConnectionResult call(final AdobeImageBillingService service, final Pair<AccountResult, IabResult> pair) {
                                ConnectionResult result = new ConnectionResult();
                                result.service = service;
                                result.accountResult = pair.first;
                                result.iabResult = pair.second;
                                return result;
                            }
                        });
                    }
                })
                .flatMap(new Func1<ConnectionResult, Observable<ConnectionResult>>() {
                    @Override
                    public Observable<ConnectionResult> call(final ConnectionResult connectionResult) {
                        // The current token is read up front so the no-refresh branch below can
                        // reuse it.
                        String temp = connection.getService().getAdobeAccessToken();
                        connection.getService().getAdobeAccessTokenExpirationDate();

                        // Refresh only when the caller asked for it and the service reports the
                        // token invalid; otherwise the token read above is used even if it is
                        // null.
                        if (refreshToken && !connection.getService().hasValidAccessToken()) {
                            Log.w(TAG, "new token required!");
                            // Bridges the callback-based token request into the chain; the
                            // subscriber gets a value or an error from whichever callback fires.
                            return Observable.create(new Observable.OnSubscribe<ConnectionResult>() {
                                @Override
                                public void call(final Subscriber<? super ConnectionResult> subscriber) {
                                    connection.getService().checkExpiryAndGetAccessToken(new AccessTokenCallback.Stub() {

                                        @Override
                                        public void onError(final String errorCode) throws RemoteException {
                                            AdobeAuthErrorCode error = AdobeAuthErrorCode.valueOf(errorCode);
                                            Log.e(TAG, "onError: " + error);
                                            Log.v(TAG, "throwException: " + throwException);
                                            // Nothing is emitted once the subscriber has
                                            // unsubscribed, so a dropped subscriber gets no late
                                            // results.
                                            if (!subscriber.isUnsubscribed()) {
                                                if (throwException) {
                                                    subscriber.onError(new AdobeAuthException(error));
                                                } else {
                                                    // The result goes on with accessToken unset, so
                                                    // getAuthorization returns null and requests are
                                                    // sent without a bearer token.
                                                    subscriber.onNext(connectionResult);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onSuccess(final String accountId, final String adobeAccessToken) throws RemoteException {
                                            Log.v(TAG, "onSuccess: " + accountId);

                                            // Token and profile are set on the shared result
                                            // before it is emitted, so downstream stages see both.
                                            connectionResult.accessToken = adobeAccessToken;
                                            connectionResult.userProfile = connectionResult.service.getUserProfile();

                                            if (!subscriber.isUnsubscribed()) {
                                                subscriber.onNext(connectionResult);
                                            }
                                        }
                                    });
                                }
                            }).observeOn(Schedulers.io()).subscribeOn(Schedulers.io());
                        } else {
                            // Without a refresh the token read earlier is used as is, which may be
                            // null or expired.
                            connectionResult.accessToken = temp;
                            connectionResult.userProfile = connectionResult.service.getUserProfile();
                            return Observable.just(connectionResult);
                        }
                    }
                });
    }

    /**
     * Matches the service interface by class identity: Assets and Users each get a loader whose
     * service is built by StreamsManager with the shared Retrofit config and the given cache type.
     * Any other class returns null.
     */
    public static <T> com.adobe.android.common.loader.ObservableLoader<Stream, ?> createLoader(
            final FragmentActivity activity,
            final Class<T> serviceClass,
            final AccountConnection connection,
            final StreamsServiceLoader.CacheType cacheType,
            final Bundle arguments) {

        if (serviceClass == Assets.class) {
            return new AssetsLoader(activity, connection, StreamsManager
                    .getInstance(activity)
                    .createService(Assets.class, StreamsManager.getRetrofitConfig(), cacheType), arguments);
        } else if (serviceClass == Users.class) {
            return new UsersLoader(activity, connection, StreamsManager
                    .getInstance(activity)
                    .createService(Users.class, StreamsManager.getRetrofitConfig(), cacheType), arguments);
        }

        return null;
    }

    /**
     * Returns a function for flatMap. If projectId is empty, or the stream already lists a project
     * with that id, it emits the stream unchanged. Otherwise it fetches the asset metadata
     * synchronously and attaches it as the fixed project. A failed response or an IOException is
     * only logged, and the original stream is still emitted.
     */
    static Func1<Stream, Observable<Stream>> fetchAndMergeProjectIfNecessary(@NonNull final Assets service, @Nullable final String projectId, @Nullable final String authorization) {
        return new Func1<Stream, Observable<Stream>>() {
            @Override
            public Observable<Stream> call(final Stream stream) {

                Log.i(TAG, "fetchRequestedProjectIfNecessary. id=" + projectId + ", thread=" + Thread.currentThread());

                // isEmpty treats null and the empty string alike, so either skips the lookup and
                // the download.
                if (!TextUtils.isEmpty(projectId)) {
                    Log.w(TAG, "need to fetch the project_id");
                    for (final Stream.Project project : stream.getProjects()) {
                        // Matching uses exact string equality on the id, and the first match ends
                        // the search.
                        if (project.getId().equals(projectId)) {
                            Log.d(TAG, "project found!");
                            // We have the project, so return the stream as is!
                            return Observable.just(stream);
                        }
                    }

                    Log.w(TAG, "project not found, trying to download it");
                    try {

                        // execute blocks the current thread, so this function must not run on
                        // Android's main thread, where network calls are refused.
                        Response<Stream.Project> response = service.getAssetMetadata(
                                "aviary",
                                projectId,
                                "AviaryStreamsServer",
                                authorization
                        ).execute();

                        if (response.isSuccessful()) {
                            Log.v(TAG, "adding project to the original result...");
                            // The downloaded project is stored in the embedded section as the
                            // fixed project, not added to the list that getProjects returns.
                            stream.getEmbedded().setFixedProject(response.body());
                            return Observable.just(stream);
                        } else {
                            Log.w(TAG, "response message: " + response.message());
                            Log.w(TAG, "response code: " + response.code());
                            Log.w(TAG, "asset not found");
                        }
                    } catch (IOException e) {
                        // The failure is only printed; control falls through to emitting the
                        // unchanged stream.
                        e.printStackTrace();
                    }
                }

                // Reached when no project id was given or when the download did not succeed.
                return Observable.just(stream);
            }
        };
    }

    /**
     * Mutable holder passed along the acquireUserAndToken chain. The package-private fields are
     * filled in by that chain, and the same instance can be updated inside the token callback just
     * before it is emitted.
     */
    public static class ConnectionResult {
        AdobeImageBillingService service;
        AccountResult accountResult;
        IabResult iabResult;
        AdobeAuthUserProfile userProfile;
        private String accessToken;

        @Nullable
        public String getAccessToken() {
            return accessToken;
        }

        public AccountResult getAccountResult() {
            return accountResult;
        }

        /**
         * Returns the access token as a Bearer authorization value, or null without a token
         */
        @Nullable
        public String getAuthorization() {
            // For a token abc this returns Bearer abc, the form expected by the Authorization
            // headers in the service interfaces.
            if (accessToken != null) {
                return "Bearer " + accessToken;
            } else {
                return null;
            }
        }

        public IabResult getIabResult() {
            return iabResult;
        }

        public AdobeImageBillingService getService() {
            return service;
        }

        public String getUserId() {
            // Null when no profile was loaded, for example after a failed refresh that did not
            // throw.
            return userProfile != null ? userProfile.getUserId() : null;
        }

        public AdobeAuthUserProfile getUserProfile() {
            return userProfile;
        }
    }
}
