/*
 * Reads the screen size from the resources' display metrics and passes dp conversion on to
 * ActivityUtils.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25, plus 0.5 gives 26.76,
        // truncated to 26.
        return ActivityUtils.dpToPx(context, dp);
    }

    public static float dpToPxPrecise(Context context, float dp) {
        return ActivityUtils.dpToRadius(context, dp);
    }
}
