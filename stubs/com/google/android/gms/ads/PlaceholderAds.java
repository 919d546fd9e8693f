// Stand-in for Google AdMob (com.google.android.gms.ads, play-services-ads), which is not served here:
// only the members the app calls. No networking: loads end in "no fill" or give a plain placeholder ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Shared behaviour of this stand-in. System property "stub.ads.fill": "none" makes every load fail with no fill. */
public final class PlaceholderAds {
    private PlaceholderAds() {}

    public static boolean fills() {
        return !"none".equals(System.getProperty("stub.ads.fill"));
    }

    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill", "com.google.android.gms.ads");
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A full-screen placeholder: shown, counted, then dismissed on the next main-loop turn. */
    public static void showFullScreen(final FullScreenContentCallback cb) {
        if (cb == null) return;
        cb.onAdShowedFullScreenContent();
        cb.onAdImpression();
        post(cb::onAdDismissedFullScreenContent);
    }
}
