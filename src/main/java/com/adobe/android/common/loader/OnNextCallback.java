/*
 * Adapts Action1 to ObservableLoader: each value passed to call goes to the loader's onResult.
 */
package com.adobe.android.common.loader;

import rx.functions.Action1;

final class OnNextCallback implements Action1<Object>
{

	private final ObservableLoader loader;
	private OnNextCallback(ObservableLoader loader)
	{
		this.loader = loader;
	}

	public static Action1<Object> create(ObservableLoader loader)
	{
		return new OnNextCallback(loader);
	}

	@Override
	public void call(Object object)
	{
		loader.onResult(object);
	}
}
