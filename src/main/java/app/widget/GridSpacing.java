package app.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Leaves room at the bottom of a scrolling page so its last items can scroll clear of the play
 * bar laid over the bottom of the screen.
 */
public final class GridSpacing {
    private static final int PLAY_BAR_DP = 64;

    public void attachTo(View view) {
        if (view == null) return;
        int bottom = Math.round(PLAY_BAR_DP * view.getResources().getDisplayMetrics().density);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom() + bottom);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipToPadding(false);
        }
    }
}
