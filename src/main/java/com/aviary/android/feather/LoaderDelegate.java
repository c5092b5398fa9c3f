/*
 * Callback contract that GridActivity forwards cursor loader events to, keyed by loader id, plus a
 * reload hook.
 */
package com.aviary.android.feather;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

interface LoaderDelegate {
	Loader<Cursor> onCreateLoader( Context context, int id, Bundle args );
	void onLoaderFinished(int loaderId, Cursor c);
	void onLoaderReset(int id);
	void forceReload();
}
