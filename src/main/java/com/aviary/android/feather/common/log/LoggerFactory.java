/*
 * Hands out loggers that write to the Android log under one tag, with printf-style messages.
 * verbose, log and info are gated by LOG_ENABLED, while warn and error always write.
 */
package com.aviary.android.feather.common.log;

import android.util.Log;

/**
 * Loggers of the older screens: one tag each, printf-style messages to the Android log.
 */
public final class LoggerFactory {

	public static final boolean LOG_ENABLED = true;

	public enum LoggerType {
		ConsoleLoggerType
	}

	private LoggerFactory() {}

	/**
	 * The type is ignored; each call builds a new Logger for the tag.
	 */
	public static Logger getLogger( String tag, LoggerType type ) {
		return new Logger( tag );
	}

	public static final class Logger {
		private final String tag;

		Logger( String tag ) {
			this.tag = tag;
		}

		public void verbose( String format, Object... args ) {
			if ( LOG_ENABLED ) Log.v( tag, format( format, args ) );
		}

		public void log( String format, Object... args ) {
			if ( LOG_ENABLED ) Log.d( tag, format( format, args ) );
		}

		public void info( String format, Object... args ) {
			if ( LOG_ENABLED ) Log.i( tag, format( format, args ) );
		}

		public void warn( String format, Object... args ) {
			Log.w( tag, format( format, args ) );
		}

		public void error( String format, Object... args ) {
			Log.e( tag, format( format, args ) );
		}

		/**
		 * With no arguments the format is printed as is, null becoming "null", so a lone message
		 * holding % never reaches String.format.
		 */
		private static String format( String format, Object... args ) {
			return args == null || args.length == 0 ? String.valueOf( format ) : String.format( format, args );
		}
	}
}
