/*
 * Adapts Action1 to ObservableLoader: each Throwable passed to call goes to the loader's onError,
 * which stores it as a failed result.
 */
package com.adobe.android.common.loader;

import rx.functions.Action1;

final class OnErrorCallback implements Action1<Throwable>
{

	private final ObservableLoader loader;
	private OnErrorCallback(ObservableLoader loader)
	{
		this.loader = loader;
	}

	public static Action1<Throwable> create(ObservableLoader loader)
	{
		return new OnErrorCallback(loader);
	}

	@Override
	public void call(Throwable object)
	{
		loader.onError(object);
	}
}
