/*
 * printf-style logger over android.util.Log. getLogger gives a Logger that writes under its tag;
 * NullLoggerType gives one that writes nothing.
 */
package com.adobe.android.common.log;

import android.util.Log;

public final class LoggerFactory {

    public enum LoggerType {
        ConsoleLoggerType, NullLoggerType
    }

    private LoggerFactory() {
    }

    public static Logger getLogger(String tag) {
        return getLogger(tag, LoggerType.ConsoleLoggerType);
    }

    public static Logger getLogger(String tag, LoggerType type) {
        return new Logger(tag, type != LoggerType.NullLoggerType);
    }

    public static class Logger {
        private final String tag;
        private final boolean enabled;

        Logger(String tag, boolean enabled) {
            this.tag = tag;
            this.enabled = enabled;
        }

        public void verbose(String format, Object... args) {
            print(Log.VERBOSE, format, args);
        }

        public void debug(String format, Object... args) {
            print(Log.DEBUG, format, args);
        }

        public void info(String format, Object... args) {
            print(Log.INFO, format, args);
        }

        public void warn(String format, Object... args) {
            print(Log.WARN, format, args);
        }

        public void error(String format, Object... args) {
            print(Log.ERROR, format, args);
        }

        public void log(String format, Object... args) {
            print(Log.DEBUG, format, args);
        }

        private void print(int priority, String format, Object... args) {
            if (enabled) {
                Log.println(priority, tag, args.length == 0 ? String.valueOf(format) : String.format(format, args));
            }
        }
    }
}
