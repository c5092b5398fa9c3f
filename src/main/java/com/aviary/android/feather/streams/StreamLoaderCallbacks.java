/*
 * Loader callbacks in which every method also receives the loader id, so one implementation can
 * serve several loaders.
 */
package com.aviary.android.feather.streams;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

public interface StreamLoaderCallbacks<T> {
	Loader<T> onCreateLoader( Context context, int id, Bundle args );

	void onLoadFinished( int id, Loader<T> loader, T data );

	void onLoaderReset( int id );
}
