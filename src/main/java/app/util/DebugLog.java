/*
 * Sends debug and error messages to Android's Log through one shared Logger, and only when the
 * debugEnabled flag is true. The static log, d and i methods and the Logger's log and d all
 * forward to Logger.debug, which writes at debug level, while error writes at error level. Both
 * check tag and msg before reading the flag.
 */
package app.util;

import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class DebugLog {
    private static boolean debugEnabled;
    private static final String tag;
    public static final Logger logger = new Logger(null);
    /** The same logger under the names some callers use. */
    public static final Logger INSTANCE = logger;
    public static final Logger Companion = logger;

    static {
        tag = "Debuglog";
    }

    public static final boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void log(String tag, String msg) {
        logger.debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        logger.debug(tag, msg);
    }

    /**
     * i logs at debug level, not info level, because it goes through debug like the others.
     */
    public static void i(String tag, String msg) {
        logger.debug(tag, msg);
    }

    /**
     * Holds no state of its own; every instance reads the same static flag in DebugLog.
     */
    public static final class Logger {
        private Logger() {
        }

        public Logger(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final void debug(String tag, String msg) {
            // A null tag or msg throws here even when logging is switched off.
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (DebugLog.isDebugEnabled()) {
                Log.d(tag, msg);
            }
        }

        public final void log(String tag, String msg) {
            debug(tag, msg);
        }

        public final void d(String tag, String msg) {
            debug(tag, msg);
        }

        public final void error(String tag, String msg) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (DebugLog.isDebugEnabled()) {
                Log.e(tag, msg);
            }
        }
    }
}
