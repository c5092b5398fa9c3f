/*
 * Runs on the thread pool to collect the installed plugin packages and turn each one into an
 * UpdateType marked with the plugin-added action. The result pairs the map returned by
 * PackageManagerUtils with a Bundle whose delta key holds that list. The elapsed time is logged at
 * the end.
 */
package com.aviary.android.feather.library.plugins;

import android.content.Context;
import android.os.Bundle;

import com.aviary.android.feather.common.log.LoggerFactory;
import com.aviary.android.feather.library.services.IAviaryController;
import com.aviary.android.feather.library.services.ThreadPoolService;
import com.aviary.android.feather.library.utils.PackageManagerUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * This task fetches all the available plugins packages installed in the current system
 */
public class PluginFetchTask extends ThreadPoolService.BackgroundCallable<Bundle, PluginFetchTask.Result> {

	static final protected LoggerFactory.Logger logger = LoggerFactory.getLogger( "plugin-fetcher", LoggerFactory.LoggerType.ConsoleLoggerType );
	/**
	 * Passed unchanged to PackageManagerUtils.fetchInstalledPlugins on every call.
	 */
	private int mExternalEnabled;

	public static final class Result {

		public Result( Map<String, ApplicationType> original ) {
			installed = original;
		}

		/**
		 * Holds the same map the fetch returned, not a copy.
		 */
		public final Map<String, ApplicationType> installed;
		public final Bundle	delta = new Bundle();
	}

	public PluginFetchTask( int externaleEnabled ) {
		mExternalEnabled = externaleEnabled;
	}

	@Override
	public synchronized Result call( IAviaryController context, Bundle options ) {

		long start = System.currentTimeMillis();

		final Context baseContext = context.getBaseContext();
		final Map<String, ApplicationType> plugins = PackageManagerUtils.fetchInstalledPlugins( baseContext, mExternalEnabled );
		ArrayList<UpdateType> updates = new ArrayList<UpdateType>();

		// Every installed package is reported as added
		Iterator<ApplicationType> iter = plugins.values().iterator();

		while ( iter.hasNext() ) {
			ApplicationType newPlugin = iter.next();
			UpdateType updatedType = new UpdateType( newPlugin.getPackageName(),
					newPlugin.getPackageVersionCode(),
					newPlugin.getPluginType(),
					"aviary.android.intent.ACTION_PLUGIN_ADDED" );

			updates.add( updatedType );
		}

		Result result = new Result( plugins );
		// ArrayList is Serializable, so the whole list goes into the Bundle under delta, and
		// readers must cast it back.
		result.delta.putSerializable( "delta", updates );

		long end = System.currentTimeMillis();
		// The logged time is wall-clock milliseconds from currentTimeMillis.
		logger.log( "completed in " + ( end - start ) );

		return result;
	}
}
