/*
 * Checks and requests the app's exemption from battery optimisation through PowerManager and the
 * system settings screens.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Whether the app is exempt from battery optimisation, and the system request for the exemption.
 */
public final class BatteryUtil {
    private BatteryUtil() {
    }

    public static boolean isIgnoring(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager reads as not exempt.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    @SuppressLint("BatteryLife")
    public static void requestIgnore(Activity activity) {
        try {
            // Asks directly for this package. If that start throws, the general optimisation list
            // opens instead, where the user has to find the app; that second start is not guarded.
            activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        }
    }
}
