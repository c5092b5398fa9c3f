/*
 * Loads a Stream of assets. It first acquires the user and access token, refreshing an invalid
 * token but not failing on auth errors. It then browses the assets with the request's cursor,
 * sort, size, extras and category, or emits an empty Stream for single requests. When the request
 * names a project id, a second stage makes sure that project is in the result, downloading it if
 * needed.
 */
package com.adobe.creativesdk.aviary_streams.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.adobe.creativesdk.aviary.internal.account.AccountConnection;
import com.adobe.creativesdk.aviary_streams.api.Assets;
import com.adobe.creativesdk.aviary_streams.model.Stream;

import rx.Observable;
import rx.functions.Func1;

public class AssetsLoader extends StreamsLoader<Assets> {

    private static final String TAG = "AssetsLoader";

    public AssetsLoader(Context context, AccountConnection connection, Assets service, @Nullable Bundle arguments) {
        super(context, connection, service, arguments);
    }

    @Override
    public Observable<Stream> call(final Assets service) {
        Log.i(TAG, "call: " + service + ", thread: " + Thread.currentThread());

        // One-element holder so the first flatMap can record the authorization for the later
        // project stage; anonymous classes can only capture final locals, so a plain String
        // variable could not be reassigned.
        final String[] authorization = new String[1];

        Observable<Stream> tempStream;

        // refreshToken is true and throwException is false, so a failed refresh still continues
        // with no token, and getAuthorization then yields null for the requests below.
        tempStream = RetrofitUtils.acquireUserAndToken(connection, true, false)
                .flatMap(new Func1<RetrofitUtils.ConnectionResult, Observable<Stream>>() {
                    @Override
                    public Observable<Stream> call(final RetrofitUtils.ConnectionResult result) {
                        authorization[0] = result.getAuthorization();

                        // A single request skips browsing and starts from an empty Stream, leaving
                        // the project stage to supply the content.
                        return request.isSingle() ? Observable.just(new Stream()) : service.browseAssetsRx("aviary",
                                request.getCursor(),
                                request.getSort(),
                                request.getSize(),
                                request.getExtras(),
                                request.getCategoryId(),
                                "AviaryStreamsServer",
                                result.getAuthorization());
                    }
                });

        // Only a null id skips the extra stage here; an empty id still adds it, but
        // fetchAndMergeProjectIfNecessary then does nothing.
        if (request.getProjectId() != null) {
            final String projectId = request.getProjectId();
            return tempStream
                    .flatMap(new Func1<Stream, Observable<Stream>>() {
                        @Override
                        public Observable<Stream> call(final Stream stream) {
                            // the authorization is only known once the token has been acquired
                            return RetrofitUtils.fetchAndMergeProjectIfNecessary(service, projectId, authorization[0])
                                    .call(stream);
                        }
                    });
        }

        return tempStream;
    }
}
