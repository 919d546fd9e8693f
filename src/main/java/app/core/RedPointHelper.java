/*
 * Shows red-dot badges on settings and car-mode entries until the user taps them, remembering in
 * preferences that each was seen. Each show method reads its boolean flag, which defaults to true
 * so the dot appears on first run, draws the dot with a new BottomSettingTag, and installs a click
 * listener. That listener, if the dot was shown, hides it, stores false, then runs the entry's
 * action. The setting flag is shared by showSettingRedPoint and showBottomSettingRedPoint, so
 * clearing it through the first also stops the bottom dot on its next show.
 */
package app.core;

import android.app.Activity;
import android.view.View;

import app.init.AnalyticsManager;
import app.util.IntentHelper;
import app.util.PreferenceUtil;

import app.widget.BottomSettingTag;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;

import radio.fm.live.online.podcasts.player.free.podio.R;

public final class RedPointHelper {

    public static final Companion companion = new Companion((DefaultConstructorMarker)null);

    /**
     * Click body for the home car-mode entry. showRed is the value read when the dot was set up,
     * so every click on that listener repeats the hide and the preference write; the ObjectRef
     * holds the badge created then, or null if none was shown.
     */
    private static final void onHomeCarModeClick(boolean showRed, Ref.ObjectRef badgePointDrawable, View view, Activity activity, View clicked) {
        Intrinsics.checkNotNullParameter(badgePointDrawable, "$badgePointDrawable");
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        BottomSettingTag badge;
        if (showRed) {
            badge = (BottomSettingTag) badgePointDrawable.element;
            if (badge != null) {
                badge.hideRedPoint(view);
            }

            PreferenceUtil.putBoolean2("k_red_point_home_car_mode", false);
        }

        IntentHelper.openCarMode(activity);
    }

    /**
     * Finds the badge through the view's tag rather than a captured reference; a tag of any other
     * type is ignored, and the flag is still cleared.
     */
    private static final void onBatteryOptimizationClick(boolean showRed, View view, Function0 onClickListener, View clicked) {
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(onClickListener, "$onClickListener");
        if (showRed) {
            Object tagValue = view.getTag(R.id.player_title_battery_optimizations);
            if (tagValue != null) {
                BottomSettingTag badge;
                if (tagValue instanceof BottomSettingTag) {
                    badge = (BottomSettingTag)tagValue;
                } else {
                    badge = null;
                }

                if (badge != null) {
                    badge.hideRedPoint(view);
                }
            }

            PreferenceUtil.putBoolean2("k_red_point_battery_optimizations", false);
        }

        onClickListener.invoke();
    }

    /**
     * Same as the home car-mode click, but after opening car mode it also sends
     * action_goto_carmodel with no parameters.
     */
    private static final void onPlayCarModeClick(boolean showRed, Ref.ObjectRef badgePointDrawable, View view, Activity activity, View clicked) {
        Intrinsics.checkNotNullParameter(badgePointDrawable, "$badgePointDrawable");
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        BottomSettingTag badge;
        if (showRed) {
            badge = (BottomSettingTag) badgePointDrawable.element;
            if (badge != null) {
                badge.hideRedPoint(view);
            }

            PreferenceUtil.putBoolean2("k_red_point_play_car_mode", false);
        }

        IntentHelper.openCarMode(activity);
        AnalyticsManager.sendEvent("action_goto_carmodel", java.util.Collections.emptyMap());
    }

    /**
     * Hides the dot drawn on view even though the click came from the separate clickView, then
     * runs the caller's action.
     */
    private static final void onSettingClick(boolean showRed, Ref.ObjectRef badgePointDrawable, View view, Function0 onClickListener, View clicked) {
        Intrinsics.checkNotNullParameter(badgePointDrawable, "$badgePointDrawable");
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(onClickListener, "$onClickListener");
        BottomSettingTag badge;
        if (showRed) {
            badge = (BottomSettingTag) badgePointDrawable.element;
            if (badge != null) {
                badge.hideRedPoint(view);
            }

            PreferenceUtil.putBoolean2("k_red_point_setting_fag", false);
        }

        onClickListener.invoke();
    }

    public final void showHomeCarModeRedPoint(@NotNull View view, @NotNull View rootView, @NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        Intrinsics.checkNotNullParameter(activity, "activity");
        boolean showRed = PreferenceUtil.getBoolean("k_red_point_home_car_mode", true);
        Ref.ObjectRef badgePointDrawable = new Ref.ObjectRef();
        if (showRed) {
            BottomSettingTag badge = new BottomSettingTag();
            badgePointDrawable.element = badge;
            // The listener below is installed whether or not the dot is shown, so the root view
            // always opens car mode.
            badge.showHomeCarModeRedPoint(view, 0);
        }


        rootView.setOnClickListener(clicked -> onHomeCarModeClick(showRed, badgePointDrawable, view, activity, clicked));
    }

    public final void showBatteryOptimizationRedPoint(@NotNull View view, @NotNull Function0 onClickListener) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        boolean showRed = PreferenceUtil.getBoolean("k_red_point_battery_optimizations", true);
        if (showRed) {
            BottomSettingTag badge = new BottomSettingTag();
            badge.showBatteryRedPoint(view);
            // Stored on the view so the click handler can find this badge later.
            view.setTag(R.id.player_title_battery_optimizations, badge);
        }


        // Replaces any listener already set on this view.
        view.setOnClickListener(clicked -> onBatteryOptimizationClick(showRed, view, onClickListener, clicked));
    }

    public final void showPlayCarModeRedPoint(@NotNull View view, @NotNull View rootView, @NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        Intrinsics.checkNotNullParameter(activity, "activity");
        boolean showRed = PreferenceUtil.getBoolean("k_red_point_play_car_mode", true);
        Ref.ObjectRef badgePointDrawable = new Ref.ObjectRef();
        if (showRed) {
            BottomSettingTag badge = new BottomSettingTag();
            badgePointDrawable.element = badge;
            badge.showPlayCarModeRedPoint(view);
        }


        rootView.setOnClickListener(clicked -> onPlayCarModeClick(showRed, badgePointDrawable, view, activity, clicked));
    }

    public final void showSettingRedPoint(@NotNull View view, @NotNull View clickView, @NotNull Function0 onClickListener) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(clickView, "clickView");
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        boolean showRed = PreferenceUtil.getBoolean("k_red_point_setting_fag", true);
        Ref.ObjectRef badgePointDrawable = new Ref.ObjectRef();
        if (showRed) {
            BottomSettingTag badge = new BottomSettingTag();
            badgePointDrawable.element = badge;
            // The dot goes on view while the click listener goes on clickView.
            badge.showSettingRedPoint(view);
        }


        clickView.setOnClickListener(clicked -> onSettingClick(showRed, badgePointDrawable, view, onClickListener, clicked));
    }

    /**
     * Draws the dot only; no listener is installed here, so nothing in this method clears the
     * flag.
     */
    public final void showBottomSettingRedPoint(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        boolean showRed = PreferenceUtil.getBoolean("k_red_point_setting_fag", true);
        if (showRed) {
            BottomSettingTag badge = new BottomSettingTag();
            badge.showBottomSettingRedPoint(view);
            // Keeps the badge on the view under bottom_setting_tag so it can be fetched from the
            // view later.
            view.setTag(R.id.bottom_setting_tag, badge);
        }
    }

    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
