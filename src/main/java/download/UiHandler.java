package download;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main looper that the data sources post their results through.
 */
public final class UiHandler {
    private static volatile Handler handler;

    private UiHandler() {
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (UiHandler.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }
}
