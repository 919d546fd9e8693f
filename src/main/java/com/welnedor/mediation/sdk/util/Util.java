/*
 * Reads the app's own version code from the package manager, returning 0 if the package is not
 * found.
 */
package com.welnedor.mediation.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class Util {
    private Util() {}

    public static long getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
