package com.dotacamp.ratelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import radio.fm.live.online.podcasts.player.free.podio.R;

/**
 * The app's rating prompt: a star dialog shown until the user rates. Four or five stars run the
 * caller's action (the store review); any rating is remembered, so the prompt is not shown again.
 */
public final class Rate2 {
    private static final Rate2 INSTANCE = new Rate2();
    private AlertDialog dialog;

    public static Rate2 getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rate2", Context.MODE_PRIVATE);
    }

    /** True once the user has rated. */
    public boolean check(Context context) {
        return prefs(context).getBoolean("rated", false);
    }

    public void tryShowDialog(Activity activity, boolean cancelable, Function0<Unit> onGoodRating, int versionCode) {
        if (check(activity) || activity.isFinishing() || (dialog != null && dialog.isShowing())) return;
        RatingBar bar = new RatingBar(activity);
        bar.setNumStars(5);
        bar.setStepSize(1f);
        // Wrapped, so the bar keeps the width of its five stars (stretched, it tiles more of them).
        FrameLayout box = new FrameLayout(activity);
        box.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setView(box)
                .setCancelable(cancelable)
                .setNegativeButton(R.string.rate_later, null)
                .setPositiveButton(R.string.rate_submit, (d, which) -> {
                    if (bar.getRating() < 1f) return;
                    prefs(activity).edit().putBoolean("rated", true).putInt("rated_version", versionCode).apply();
                    if (bar.getRating() >= 4f) onGoodRating.invoke();
                })
                .show();
        dialog.setOnDismissListener(d -> { if (dialog == d) dialog = null; });
    }

    public void hide(Activity activity) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
