/*
 * Builds the list of permission prompts to show, one entry for each setting the app still lacks:
 * notification posting and exemption from battery optimization. Each entry holds a localized title
 * and subtitle read from the application's string resources, plus a fixed key string used to tell
 * entries apart. The Companion holds the builder, and the static getPermissions delegates to it.
 */
package app.podcast.ui;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;

import app.util.BatteryUtil;
import app.util.NotificationHelper;

public final class PermissionItem {

    @NotNull
    private final String title;
    @NotNull
    private final String subTitle;
    @NotNull
    private final String permission;
    @NotNull
    public static final PermissionItem.Companion Companion = new PermissionItem.Companion();

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    @NotNull
    public final String getSubTitle() {
        return this.subTitle;
    }

    @NotNull
    public final String getPermission() {
        return this.permission;
    }

    public PermissionItem(@NotNull String title, @NotNull String subTitle, @NotNull String permission) {
        this.title = title;
        this.subTitle = subTitle;
        this.permission = permission;
    }

    @NotNull
    public static final List getPermissions() {
        return Companion.getPermissions();
    }



    public static final class Companion {
        @NotNull
        public final List getPermissions() {
            // The list is rebuilt from the current system state on each call, so it shrinks as
            // settings are granted and is empty when both are granted.
            List list = new ArrayList();

            if (!NotificationHelper.canPostNotifications(RadioApp.getInstance())) {
                String title = RadioApp.getInstance().getString(R.string.notification_setting);
                String subTitle = RadioApp.getInstance().getString(R.string.enable_control_player_in_notification);
                // When present, the notification entry always comes before the battery entry,
                // which fixes the display order.
                list.add(new PermissionItem(title, subTitle, "permission_notification"));
            }

            RadioApp app = RadioApp.getInstance();
            if (!BatteryUtil.isIgnoring(app)) {
                String permission = RadioApp.getInstance().getString(R.string.disable_battery_optimization);
                String subtile = RadioApp.getInstance().getString(R.string.avoid_play_background_occur_accident);
                list.add(new PermissionItem(permission, subtile, "permission_ignoring_batter_optimizations"));
            }

            return list;
        }

        private Companion() {


        }
    }
}
