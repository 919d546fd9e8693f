/*
 * Opens this app's store listing, first through the market scheme and through the web page when no
 * app handles that scheme.
 */
package app.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends the user to the app's store page to leave a review.
 */
public final class RatingManager {
    private static final RatingManager INSTANCE = new RatingManager();

    public static RatingManager getInstance() {
        return INSTANCE;
    }

    public void launchReviewFlow(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            // This second start has no guard, so if nothing handles it the
            // ActivityNotFoundException reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
