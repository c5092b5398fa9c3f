/*
 * Runs an Rx call inside a support AsyncTaskLoader and returns a LoaderResult that holds either
 * data or an error. loadInBackground starts the call returned by the subclass's call method and
 * subscribes OnNextCallback and OnErrorCallback; a call that completes without an item counts as
 * an error. It then blocks on lock until onResult or onError stores a result and calls notify.
 * The stored result is also cached and redelivered on the next start, and cancel or reset
 * discards it.
 */
package com.adobe.android.common.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.util.NoSuchElementException;

import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class ObservableLoader<D, R>
		extends AsyncTaskLoader<ObservableLoader.LoaderResult<D>>
{
	@NonNull
	private final R service;
	private final Bundle arguments;
	private final Object lock = new Object();
	private ObservableLoader.LoaderResult<D> cachedResponse;

	public static class LoaderResult<D>
	{
		private final D data;
		private final Throwable error;

		public LoaderResult(D data, Throwable error)
		{
			this.data = data;
			this.error = error;
		}

		public D getData()
		{
			return data;
		}

		public Throwable getError()
		{
			return error;
		}

		public boolean isSuccess()
		{
			// A result counts as a success whenever the error is null, even if the data is null
			// too.
			return error == null;
		}
	}

	// -----------------------------------------------


	public ObservableLoader(Context context, @NonNull R service, @Nullable Bundle args)
	{
		super(context);
		this.service = service;
		// A missing argument bundle becomes an empty one, so getArguments never returns null.
		this.arguments = args == null ? new Bundle() : args;
	}

	// -----------------------------------------------

	@NonNull
	public abstract Observable<D> call(@NonNull R service);

	@NonNull
	public Bundle getArguments()
	{
		return arguments;
	}

	@Override
	public void onCanceled(ObservableLoader.LoaderResult<D> data)
	{
		super.onCanceled(data);
		cachedResponse = null;
	}

	@Override
	protected void onReset()
	{
		super.onReset();
		cachedResponse = null;
	}

	@Override
	protected void onStartLoading()
	{
		super.onStartLoading();
		// Deliver any previously loaded data immediately.
		if (cachedResponse != null)
		{
			deliverResult(cachedResponse);
		}

		// Reloads when the content has changed or nothing is cached; otherwise only the cached
		// result is delivered.
		if (takeContentChanged() || cachedResponse == null)
		{
			forceLoad();
		}

	}

	/**
	 * Called by Rx when getting a successful response.
	 */
	void onResult(Object object)
	{
		//noinspection unchecked
		synchronized (lock)
		{
			Log.d(getClass().getSimpleName(), "call. thread: " + Thread.currentThread());
			// Each emitted item overwrites the cached result, and the cast to D is unchecked.
			cachedResponse = new LoaderResult<>((D) object, null);
			lock.notify();
		}
	}

	/**
	 * Called by Rx when getting an error.
	 */
	void onError(Throwable error)
	{
		Log.e(getClass().getSimpleName(), "error: " + error);
		synchronized (lock)
		{
			cachedResponse = new LoaderResult<>(null, error);
			lock.notify();
		}
	}

	/**
	 * Called by superclass to load data in the background thread.
	 *
	 * Connects to the serivce and wait for a result.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ObservableLoader.LoaderResult<D> loadInBackground()
	{
		Log.d(getClass().getSimpleName(), "loadinBackground. thread: " + Thread.currentThread());
		final Observable<D> call = call(service);

		// wait until the data has been collected or an error occurred. The call is subscribed
		// while holding the lock, so a result cannot be notified before the wait starts.
		synchronized (lock)
		{
			call.switchIfEmpty(Observable.<D>error(new NoSuchElementException("The call completed without a result")))
					.subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
					.subscribe(
							OnNextCallback.create(this),
							OnErrorCallback.create(this));
			try
			{
				// The background thread waits here. An interrupt is printed, and the current
				// cached value, which may be null, is returned.
				lock.wait();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			return cachedResponse;
		}
	}
}
