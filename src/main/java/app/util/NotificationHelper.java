/*
 * Registers the app's notification channels, then builds and posts its two ongoing notifications:
 * the playback notification a service shows in the foreground, and a toolbar of home shortcuts.
 * The constructor registers six channels on Android 8.0 and later, and the builders post to them.
 * Each button becomes a PendingIntent aimed at MusicPlayerService or NotificationCenterService
 * with its own request code, and getPendingIntentFlags picks flags for the running release.
 * startTimes keeps the playback timestamp steady across rebuilds until cancelNotification clears
 * it. The static methods only check permission or open system settings, so they need no instance.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.SparseLongArray;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.service.MusicPlayerService;
import radio.fm.live.online.podcasts.player.free.podio.service.NotificationCenterService;

public class NotificationHelper {

    private final NotificationManager notificationManager;

    /**
     * Start time in milliseconds per notification id; only id 1, the playback notification, is
     * ever written.
     */
    private final SparseLongArray startTimes;

    public NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels are only available in OREO and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed. The system then updates only its
            // name and description and keeps the settings the user chose.
            List<NotificationChannel> channels = new ArrayList<>(3);
            // Only the toolbar and playback channels are created silent; the other four keep their
            // default sound and vibration.
            addChannel(channels, context, "channel_toolbar", R.string.toolbar_manager, R.string.toolbar_manager_desc,
                    NotificationManager.IMPORTANCE_HIGH, true);
            addChannel(channels, context, "channel_music", R.string.play_manager, R.string.play_manager_desc,
                    NotificationManager.IMPORTANCE_HIGH, true);

            addChannel(channels, context, "channel_podcast_up", R.string.sub_podcast_updated, R.string.sub_podcast_updated_desc,
                    NotificationManager.IMPORTANCE_HIGH, false);
            addChannel(channels, context, "channel_recommend", R.string.hot_radio_podcast, R.string.hot_radio_podcast_desc,
                    NotificationManager.IMPORTANCE_HIGH, false);

            addChannel(channels, context, "channel_discount", R.string.discount, R.string.discount_desc,
                    NotificationManager.IMPORTANCE_HIGH, false);

            addChannel(channels, context, "channel_other", R.string.other, R.string.other,
                    NotificationManager.IMPORTANCE_DEFAULT, false);
            notificationManager.createNotificationChannels(channels);
        }
        startTimes = new SparseLongArray();
    }

    private void addChannel(List<NotificationChannel> channels, Context context, String channelId, int nameId, int desId, int importance, boolean silent) {
        NotificationChannel channel = createChannel(context, channelId, nameId, desId, importance, silent);
        channels.add(channel);
    }

    /**
     * On API 33 and later this checks the POST_NOTIFICATIONS runtime permission. Earlier releases
     * lack that permission, so it asks whether the app's notifications are enabled. A null context
     * gives false.
     */
    public static boolean canPostNotifications(Context context) {
        if (null == context) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            return context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    /**
     * The tab index is also the request code, so tabs 0, 1 and 2 each get a separate
     * PendingIntent.
     */
    private PendingIntent createHomePendingIntent(Context context, int type) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("inapp://super.rpp/home?index=" + type));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, type, intent, getPendingIntentFlags(false));
    }

    /**
     * The action doubles as the request code, because differing extras alone don't make
     * PendingIntents distinct.
     */
    private PendingIntent createToolbarActionIntent(Context context, int action, String tag, int id) {
        Intent intent = new Intent(context, NotificationCenterService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_action", action);
        intent.putExtra("key_tag", tag);
        intent.putExtra("key_id", id);
        return PendingIntent.getService(context, action, intent, getPendingIntentFlags(false));
    }

    /**
     * The action code is both the extra and the request code, so each playback button keeps its
     * own PendingIntent.
     */
    private PendingIntent createMusicActionIntent(Context context, int action) {
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_music_action", action);
        return PendingIntent.getService(context, action, intent, getPendingIntentFlags(true));

    }

    /**
     * From API 31 an explicit mutability flag is required. FLAG_IMMUTABLE does not exist below 23.
     * For example: SDK 22 immutable gives CANCEL_CURRENT, SDK 30 mutable gives UPDATE_CURRENT, SDK
     * 33 mutable gives MUTABLE | UPDATE_CURRENT, and SDK 34 gives IMMUTABLE whatever is asked, with
     * UPDATE_CURRENT when mutable is asked, so a rebuilt intent's extras replace the old ones.
     */
    private int getPendingIntentFlags(boolean mutable) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 34) {
            return mutable ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_IMMUTABLE;
        }
        if (mutable) {
            return sdkInt >= 31 ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return sdkInt < 23 ? PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * A null content intent is replaced by an empty intent limited to this package. A missing or
     * recycled artwork bitmap is replaced by the launcher icon, since a recycled bitmap can't be
     * drawn.
     */
    private Notification buildMusicNotification(Context context, Intent pendingIntent, MediaSessionCompat mediaSession, String title, String des,
                                                Bitmap icon, boolean isPlaying, boolean isCompact) {

        if (null == pendingIntent) {
            pendingIntent = new Intent();
            pendingIntent.setPackage(context.getPackageName());
        }

        if (null == icon || icon.isRecycled()) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher);
        }

        // Request code 1 with UPDATE_CURRENT means each rebuild replaces the previous content
        // intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, pendingIntent, getPendingIntentFlags(true));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_music")
                .setSmallIcon(R.drawable.notify_music_icon);

        // Set the large icon for the notification
        builder.setLargeIcon(icon);

        // Set the start time for the notification
        long startTime = startTimes.get(1, -1);
        // The first build stamps the current time under key 1, and later builds reuse it. The
        // shown time therefore doesn't change on each play or pause refresh until
        // cancelNotification(tag, 1) clears the key.
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
            startTimes.put(1, startTime);
        }
        // Ongoing and not auto-cancelling, so neither a swipe nor a tap removes it. It alerts only
        // on its first post, not on reposts.
        builder.setWhen(startTime)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setLocalOnly(false)
                .setAutoCancel(false)
                .setShowWhen(false)
                .setSound(null)
                .setVibrate(null);

        builder.setContentIntent(contentIntent)
                .setContentTitle("\n" + title)
                .setContentText(des)
                .addAction(R.drawable.ic_svg_prev, "", createMusicActionIntent(context, 7));

        // The order actions are added sets the indices the compact view uses. Compact mode adds
        // previous, play or pause, next at 0 to 2. Full mode adds previous, rewind, play or pause,
        // forward, next at 0 to 4.
        if (!isCompact) {
            builder.addAction(R.drawable.ic_fast_rewind_small, "", createMusicActionIntent(context, 13));
        }

        // While playing, the button shows the pause icon and sends code 5; otherwise it shows the
        // play icon and sends code 2.
        builder.addAction(isPlaying ? R.drawable.ic_svg_pause : R.drawable.ic_svg_start, "", isPlaying ? createMusicActionIntent(context, 5) : createMusicActionIntent(context, 2));

        if (!isCompact) {
            builder.addAction(R.drawable.ic_fast_forward_small, "", createMusicActionIntent(context, 12));
        }

        // Dismissing the notification sends code 3 to the service.
        builder.addAction(R.drawable.ic_svg_next, "", createMusicActionIntent(context, 8))
                .setDeleteIntent(createMusicActionIntent(context, 3));

        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
        style.setMediaSession(mediaSession.getSessionToken())
                .setShowCancelButton(true)
                .setCancelButtonIntent(createMusicActionIntent(context, 9));

        // Add buttons to the compact notification
        if (isCompact) {
            // Compact mode shows all three actions. Full mode shows indices 1 to 3 (rewind, play
            // or pause, forward) and leaves previous and next to the expanded view.
            style.setShowActionsInCompactView(0, 1, 2);
        } else {
            style.setShowActionsInCompactView(1, 2, 3);
        }

        builder.setStyle(style).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return builder.build();
    }

    /**
     * Podcast, radio and my open home tabs 0, 1 and 2. Close sends action 1 with tag
     * channel_toolbar and id 2, the same pair showToolbarNotification posts under.
     */
    private Notification buildToolbarNotification(Context context) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_toolbar);
        contentView.setOnClickPendingIntent(R.id.ic_podcast, createHomePendingIntent(context, 0));
        contentView.setOnClickPendingIntent(R.id.ic_radio, createHomePendingIntent(context, 1));
        contentView.setOnClickPendingIntent(R.id.ic_my, createHomePendingIntent(context, 2));
        contentView.setOnClickPendingIntent(R.id.ic_close, createToolbarActionIntent(context, 1, "channel_toolbar", 2));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_toolbar")
                .setSmallIcon(R.drawable.ic_home_tab_podcast);

        builder.setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setLocalOnly(true)
                .setSilent(true)
                .setSound(null)
                .setVibrate(null);

        // Android 7.0 and later take separate collapsed and expanded custom views, both set to the
        // same layout; older releases use setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(contentView);
            builder.setCustomBigContentView(contentView);
        } else {
            builder.setContent(contentView);
        }

        return builder.build();
    }

    /**
     * Silent channels turn off vibration and sound. This takes effect only when the channel is
     * first created, since the system ignores later sound changes to an existing channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel createChannel(Context context, String channelId, int nameId, int desId, int level, boolean silent) {
        NotificationChannel channel = new NotificationChannel(channelId, context.getResources().getString(nameId), level);
        channel.setDescription(context.getResources().getString(desId));

        if (silent) {
            channel.enableVibration(false);
            channel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        }
        return channel;
    }

    /**
     * Below Android 8.0 there are no channels, so it falls back to the app's notification
     * settings. NEW_TASK is added only for non-activity contexts, which need it to start an
     * activity.
     */
    public static void openChannelSettings(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent settingsIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            settingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            if (!(context instanceof Activity)) {
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(settingsIntent);
        } else {
            openAppNotificationSettings(context);
        }
    }

    /**
     * Posting again with the same tag and id replaces the shown notification.
     */
    private void postNotification(String tag, int id, Notification notification) {
        notificationManager.notify(tag, id, notification);
    }

    /**
     * Releases before 8.0 read the package and uid from the app_package and app_uid extras; later
     * ones read EXTRA_APP_PACKAGE. An activity starts the screen for result with request code 160,
     * so its onActivityResult can react when the user returns.
     */
    public static void openAppNotificationSettings(Context context) {
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra(":settings:show_fragment", "com.android.settings.notification.AppNotificationSettings");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 160);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Clearing the start time first gives the next playback notification for this id a fresh
     * timestamp.
     */
    public void cancelNotification(String tag, int id) {
        startTimes.delete(id);
        notificationManager.cancel(tag, id);
    }

    /**
     * Uses id 1, the same key startTimes uses, so repeated calls update one foreground
     * notification instead of adding new ones.
     */
    public void startForegroundMusic(Service service, String title, String des, Bitmap icon, boolean isPlaying, boolean isCompact, Intent pendingIntent, MediaSessionCompat mediaSession) {
        service.startForeground(1, buildMusicNotification(service, pendingIntent, mediaSession, title, des, icon, isPlaying, isCompact));
    }

    /**
     * FLAG_NO_CLEAR keeps the toolbar when the user clears all notifications.
     */
    public void showToolbarNotification(Context context) {
        Notification notification = buildToolbarNotification(context);
        notification.flags |= Notification.FLAG_NO_CLEAR;
        postNotification("channel_toolbar", 2, notification);
    }
}
