/*
 * An AsyncTaskLoader that asks a subclass to build a Retrofit Call, executes it synchronously on
 * the loader's background thread and caches the Response. On a later start it delivers the cached
 * response again, and reloads only when content changed or nothing is cached.
 */
package com.adobe.creativesdk.aviary_streams.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

abstract public class RetrofitLoader<D, R> extends AsyncTaskLoader<Response<D>> {

    private final R service;
    private final Bundle arguments;
    private Response<D> cachedResponse;
    private Call<D> call;

    public RetrofitLoader(final Context context, R service, @Nullable Bundle arguments) {
        super(context);

        this.service = service;
        // A null argument Bundle is replaced by an empty one, so getArguments never returns null.
        this.arguments = arguments != null ? arguments : new Bundle();
    }

    public abstract Call<D> call(R service);

    @NonNull
    public Bundle getArguments() {
        return arguments;
    }

    @Override
    public Response<D> loadInBackground() {

        // A new Call is built for every load, because a Retrofit Call can be executed only once.
        call = call(service);

        try {
            cachedResponse = call.execute();
        } catch (IOException e) {
            // Network failures never reach the caller as exceptions: they become a synthetic 400
            // error response with an empty JSON object body, so callers must check isSuccessful.
            cachedResponse = Response.error(400, ResponseBody.create(MediaType.parse("application/json"), "{}"));
        }

        return cachedResponse;
    }

    @Override
    public void onCanceled(final Response<D> data) {
        super.onCanceled(data);

        // Dropping the cache on cancel makes the next start run a fresh request instead of
        // delivering a partial result.
        cachedResponse = null;
        call = null;
    }

    @Override
    protected void onReset() {
        super.onReset();
        cachedResponse = null;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        if (cachedResponse != null) {
            deliverResult(cachedResponse);
        }
        // Reload when the loader was told its content changed or when nothing is cached; otherwise
        // the cached response delivered above is enough.
        if (takeContentChanged() || cachedResponse == null) {
            forceLoad();
        }
    }
}
