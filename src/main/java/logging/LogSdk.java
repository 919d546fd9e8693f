package logging;

import android.content.Context;

/** The app's log switch: logs are written only when debug is on. */
public final class LogSdk {
    private static boolean debug;

    private LogSdk() {
    }

    public static void init(Context context, boolean debug) {
        LogSdk.debug = debug;
    }
}
