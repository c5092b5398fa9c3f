package com.adobe.android.common.log;

import android.util.Log;

/**
 * Printf-style wrapper over android.util.Log. Callers take a Logger by name with getLogger, or the
 * short form c with a(tag): c.a..e log at verbose, debug, info, warn and error. A logger of
 * LoggerType.NullLoggerType, or one made disabled, prints nothing.
 */
public final class LoggerFactory {

    public enum LoggerType {
        ConsoleLoggerType,
        NullLoggerType
    }

    private LoggerFactory() {}

    public static Logger getLogger(String tag) {
        return getLogger(tag, LoggerType.ConsoleLoggerType);
    }

    public static Logger getLogger(String tag, LoggerType type) {
        return new Logger(tag, type != LoggerType.NullLoggerType);
    }

    public static c a(String tag) {
        return a(tag, true);
    }

    public static c a(String tag, boolean enabled) {
        return new c(tag, enabled);
    }

    public static class Logger {
        final String tag;
        final boolean enabled;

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

        public void log(String format, Object... args) {
            print(Log.INFO, format, args);
        }

        public void warn(String format, Object... args) {
            print(Log.WARN, format, args);
        }

        public void error(String format, Object... args) {
            print(Log.ERROR, format, args);
        }

        void print(int priority, String format, Object... args) {
            if (enabled) {
                Log.println(priority, tag, args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
            }
        }
    }

    /** The short spelling: a verbose, b debug, c info, d warn, e error; a() is the tag. */
    public static class c extends Logger {

        c(String tag, boolean enabled) {
            super(tag, enabled);
        }

        public String a() {
            return tag;
        }

        public void a(String format, Object... args) {
            verbose(format, args);
        }

        public void b(String format, Object... args) {
            debug(format, args);
        }

        public void c(String format, Object... args) {
            info(format, args);
        }

        public void d(String format, Object... args) {
            warn(format, args);
        }

        public void e(String format, Object... args) {
            error(format, args);
        }
    }
}
