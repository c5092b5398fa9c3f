package com.aviary.android.feather.common.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

public final class SystemUtils {

	private SystemUtils() {}

	/** The first cpu's highest clock in MHz, or 0 when the system does not tell it. */
	public static int getCpuMhz() {
		try {
			BufferedReader reader = new BufferedReader( new FileReader( "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" ) );
			try {
				return Integer.parseInt( reader.readLine().trim() ) / 1000;
			} finally {
				reader.close();
			}
		} catch ( Throwable t ) {
			return 0;
		}
	}

	/** Throws IllegalStateException unless called on the main thread of the context. */
	public static void throwIfNonUiThread( Context context ) {
		if ( Thread.currentThread() != context.getMainLooper().getThread() ) {
			throw new IllegalStateException( "must be called on the main thread" );
		}
	}

	public static void trySleep( long millis ) {
		try {
			Thread.sleep( millis );
		} catch ( InterruptedException e ) {
			Thread.currentThread().interrupt();
		}
	}
}
