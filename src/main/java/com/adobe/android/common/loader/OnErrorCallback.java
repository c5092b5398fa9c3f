/*
 * Adapts Action1 to ServiceLoader: each Throwable passed to call goes to the loader's onError,
 * which stores it as a failed result.
 */
package com.adobe.android.common.loader;

import rx.functions.Action1;

final class OnErrorCallback implements Action1<Throwable>
{

	private final ServiceLoader loader;
	private OnErrorCallback(ServiceLoader loader)
	{
		this.loader = loader;
	}

	public static Action1<Throwable> create(ServiceLoader loader)
	{
		return new OnErrorCallback(loader);
	}

	@Override
	public void call(Throwable object)
	{
		loader.onError(object);
	}
}
