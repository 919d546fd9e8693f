package app.download;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, for posting work back to the UI thread.
 */
public final class MainHandler {
    private static volatile Handler handler;

    private MainHandler() {
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (MainHandler.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }
}
