/*
 * Routes AsyncTask's main-thread pre- and post-execute callbacks to PreExecute and PostExecute;
 * both overrides are final, so subclasses implement those two instead.
 */
package com.aviary.android.feather.common.utils.os;

import android.os.AsyncTask;

/**
 * AsyncTask whose subclasses implement PreExecute and PostExecute.
 */
public abstract class AviaryAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected abstract void PreExecute();

	protected abstract void PostExecute( Result result );

	@Override
	protected final void onPreExecute() {
		PreExecute();
	}

	@Override
	protected final void onPostExecute( Result result ) {
		PostExecute( result );
	}
}
