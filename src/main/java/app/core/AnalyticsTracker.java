/*
 * Records user actions and app timings as analytics events, sending them either through
 * AnalyticsManager's helpers or straight to the shared Tracker. Keys sent straight to the Tracker
 * usually carry keyPrefix (timings and counts) or "grp_" (categorical values), while the
 * AnalyticsManager calls pass bare keys. The media and podcast methods share one pattern: a null
 * item logs nothing, and a null title or area is sent as an empty string. A preference timestamp
 * shared by trackLauncherApp and trackPushClick marks whether today's first cold launch has been
 * reported, so whichever of them runs first on a given day sends the "1" flag and clears it for
 * the rest of that day.
 */
package app.core;

import app.init.AnalyticsManager;
import app.util.ActivityUtils;
import app.util.AdHosts;
import app.util.NetworkInfo;
import app.util.PreferenceUtil;

import tracker.Tracker;
import trackerconfig.Prefixes;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;

public final class AnalyticsTracker {

    /**
     * Single Tracker reached by every method that logs directly rather than through
     * AnalyticsManager.
     */
    private static final Tracker analytics = Tracker.getInstance();
    /**
     * Goes on timing and count keys such as loadingTime, elapsed_time, count and time; groupPrefix
     * goes on categorical keys such as state, cause, network and from.
     */
    private static final String keyPrefix = Prefixes.getKeyPrefix();
    private static final String groupPrefix = "grp_";

    /**
     * Set once in the static block; the instance methods below and the private cold-launch helpers
     * are reached through it.
     */
    public static final AnalyticsTracker INSTANCE;

    public static final void trackRadioSearchClick() {
        // A null map with mask 2 is the Kotlin default-argument call, so AnalyticsManager fills in
        // its default parameter map and the event carries no custom values.
        AnalyticsManager.sendEvent$default("radio_page_click_search", null, 2, null);
    }

    public static final void trackRadioPageChange(int pageIndex) {
        // The page index is sent as its decimal string, e.g. 2 becomes "2".
        AnalyticsManager.sendGroupEvent(
                "radio_page_item_change",
                MapsKt.mapOf(
                        TuplesKt.to("pageIndex", String.valueOf(pageIndex))
                )
        );
    }

    /**
     * Logs an event named by funName itself, not a fixed name. Both times are millisecond
     * timestamps where 0 means unset; the gap between them is rounded to a unit of 5, and the time
     * from loadingTime to now is rounded to a unit of 30.
     */
    public static final void trackLoadingState(@NotNull String funName, @NotNull String state, long loadingTime, long playTime) {
        Intrinsics.checkNotNullParameter(funName, "funName");
        Intrinsics.checkNotNullParameter(state, "state");
        Map googleParams = (Map)(new HashMap());
        googleParams.put("state", state);
        long elapsed = 0L;
        // If either timestamp is 0 the gap stays 0, so no difference is taken against an unset
        // value; e.g. loadingTime 10000 and playTime 7000 give 3000 before rounding.
        if (loadingTime != 0L && playTime != 0L) {
            elapsed = loadingTime - playTime;
        }

        googleParams.put("loadingTime", String.valueOf(ActivityUtils.INSTANCE.roundToUnit(elapsed, 5)));
        long duration = 0L;
        // Measured up to the moment of logging; with loadingTime 0 the play time is reported as 0
        // rather than the whole clock value.
        if (loadingTime != 0L) {
            duration = System.currentTimeMillis() - loadingTime;
        }

        // loadingTime goes under keyPrefix, while playTime and state go under grp_.
        analytics.logEvent(funName, true, TuplesKt.to(keyPrefix + "loadingTime", String.valueOf(ActivityUtils.INSTANCE.roundToUnit(elapsed, 5))), TuplesKt.to(groupPrefix + "playTime", String.valueOf(ActivityUtils.INSTANCE.roundToUnit(duration, 30))), TuplesKt.to(groupPrefix + "state", state));
    }

    /**
     * The four search methods below share this shape and differ only in event name; the raw search
     * text is sent under search_key.
     */
    public static final void trackSearch(@NotNull String searchKey) {
        Intrinsics.checkNotNullParameter(searchKey, "searchKey");
        AnalyticsManager.sendEvent("search_event", MapsKt.mapOf(TuplesKt.to("search_key", searchKey)));
    }

    public static final void trackPodcastSearch(@NotNull String searchKey) {
        Intrinsics.checkNotNullParameter(searchKey, "searchKey");
        AnalyticsManager.sendEvent("search_podcast_event", MapsKt.mapOf(TuplesKt.to("search_key", searchKey)));
    }

    public static final void trackRadioSearch(@NotNull String searchKey) {
        Intrinsics.checkNotNullParameter(searchKey, "searchKey");
        AnalyticsManager.sendEvent("search_radio_event", MapsKt.mapOf(TuplesKt.to("search_key", searchKey)));
    }

    public static final void trackSeriesSearch(@NotNull String searchKey) {
        Intrinsics.checkNotNullParameter(searchKey, "searchKey");
        AnalyticsManager.sendEvent("search_series_event", MapsKt.mapOf(TuplesKt.to("search_key", searchKey)));
    }

    /**
     * Logs no event; it only sets the page source on the Tracker.
     */
    public static final void trackPageEntry(@NotNull String from) {
        Intrinsics.checkNotNullParameter(from, "from");
        Tracker.getInstance().setPageFrom(from);
    }

    /**
     * Stores the current time, which lies after today's start, so isColdLaunchDue returns false
     * until the next day begins.
     */
    private final void markColdLaunchUpload() {
        PreferenceUtil.putLong2("k_last_cold_launcher_upload", System.currentTimeMillis());
    }

    /**
     * Shared shape of the media events: mediaId, title, area and the caller's source label, with
     * null title or area replaced by "".
     */
    public static final void trackShare(@NotNull String from, @Nullable MediaItem mediaItem) {
        Intrinsics.checkNotNullParameter(from, "from");
        if (mediaItem == null) {
            return;
        } else {
            String title = mediaItem.title;
            String area = mediaItem.area;
            analytics.logEventMap("share_event", true, MapsKt.mapOf(new Pair[]{TuplesKt.to("mediaId", mediaItem.mediaId), TuplesKt.to("mediaTitle", title == null ? "" : title), TuplesKt.to("area", area != null ? area : ""), TuplesKt.to("from", from)}));
        }
    }

    public static final void trackBottomPageSwitch(int pageIndex) {
        AnalyticsManager.sendGroupEvent("switch_bottom_page", MapsKt.mapOf(TuplesKt.to("pageIndex", String.valueOf(pageIndex))));
    }

    public static final void trackCountryChoose(@NotNull String country) {
        Intrinsics.checkNotNullParameter(country, "country");
        AnalyticsManager.sendGroupEvent("area_list_choose_country", MapsKt.mapOf(TuplesKt.to("country", country)));
    }

    /**
     * Only hands the token to AnalyticsManager; no event is logged here.
     */
    public static final void reportPushToken(@NotNull String pushToken) {
        Intrinsics.checkNotNullParameter(pushToken, "pushToken");
        AnalyticsManager.INSTANCE.setToken(pushToken);
    }

    /**
     * The two ints are paired as Integer values, not strings, while autoRenewing is sent as given;
     * all three keys use grp_.
     */
    public static final void trackCancelSubscription(int paymentState, int acknowledgementState, @NotNull String autoRenewing) {
        Intrinsics.checkNotNullParameter(autoRenewing, "autoRenewing");
        Tracker tracker = analytics;
        Pair[] params = new Pair[3];
        params[0] = TuplesKt.to(groupPrefix + "paymentState", paymentState);
        params[1] = TuplesKt.to(groupPrefix + "acknowledgementState", acknowledgementState);
        params[2] = TuplesKt.to(groupPrefix + "autoRenewing", autoRenewing);
        tracker.logEvent("cancel_subs", true, params);
    }

    public static final void trackAddToPlaylist(@NotNull String from, @Nullable MediaItem mediaItem) {
        Intrinsics.checkNotNullParameter(from, "from");
        if (mediaItem == null) {
            return;
        } else {
            String title = mediaItem.title;
            String area = mediaItem.area;
            analytics.logEventMap("add_play_list_event", true, MapsKt.mapOf(new Pair[]{TuplesKt.to("mediaId", mediaItem.mediaId), TuplesKt.to("mediaTitle", title == null ? "" : title), TuplesKt.to("area", area != null ? area : ""), TuplesKt.to("from", from)}));
        }
    }

    public static final void trackPlayNextClick(@NotNull String from, @Nullable MediaItem mediaItem) {
        Intrinsics.checkNotNullParameter(from, "from");
        if (mediaItem == null) {
            return;
        } else {
            String title = mediaItem.title;
            String area = mediaItem.area;
            analytics.logEventMap("click_play_add_next_event", true, MapsKt.mapOf(new Pair[]{TuplesKt.to("mediaId", mediaItem.mediaId), TuplesKt.to("mediaTitle", title == null ? "" : title), TuplesKt.to("area", area != null ? area : ""), TuplesKt.to("from", from)}));
        }
    }

    public static final void trackCardModeClick() {
        AnalyticsManager.sendEvent$default("click_card_mode_event", null, 2, null);
    }

    public static final void trackPushClick(boolean newLauncher) {
        // The collected parameters are attached to the event.
        List customParams = new ArrayList();
        // The launcher flag is sent as "true" or "false".
        customParams.add(new Pair("is_newLauncher", String.valueOf(newLauncher)));
        AnalyticsTracker tracker = INSTANCE;
        // Only the first push-driven cold launch of the day gets first_push_cold_launcher=1;
        // marking it here also makes a later trackLauncherApp that day send "0".
        if (tracker.isColdLaunchDue()) {
            customParams.add(new Pair("first_push_cold_launcher", "1"));
            tracker.markColdLaunchUpload();
        }

        AnalyticsManager.sendEvent("click_notify_type_push", MapsKt.toMap(customParams));
    }

    public static final void trackPlayerClick(@NotNull String from, @Nullable MediaItem mediaItem) {
        Intrinsics.checkNotNullParameter(from, "from");
        if (mediaItem == null) {
            return;
        } else {
            String eventName;
            // The event name follows the item type: podcasts log click_podcast_player_event and
            // every other type logs click_radio_player_event.
            if (mediaItem.mediaType == MediaItem.TYPE_PODCAST) {
                eventName = "click_podcast_player_event";
            } else {
                eventName = "click_radio_player_event";
            }

            String title = mediaItem.title;
            String area = mediaItem.area;
            analytics.logEventMap(eventName, true, MapsKt.mapOf(new Pair[]{TuplesKt.to("mediaId", mediaItem.mediaId), TuplesKt.to("mediaTitle", title == null ? "" : title), TuplesKt.to("area", area != null ? area : ""), TuplesKt.to("from", from)}));
        }
    }

    /**
     * Same pattern as the media events, but keyed by podcast id and title and without an area.
     */
    public static final void trackPodcastDetailClick(@NotNull String from, @Nullable Podcast podcast) {
        Intrinsics.checkNotNullParameter(from, "from");
        if (podcast == null) {
            return;
        } else {
            String title = podcast.title;
            analytics.logEventMap("click_podcast_detail_event", true, MapsKt.mapOf(new Pair[]{TuplesKt.to("podcastId", podcast.id), TuplesKt.to("podcastTitle", title == null ? "" : title), TuplesKt.to("from", from)}));
        }
    }

    /**
     * Passes the three strings to Tracker.logDetail unchanged; logDefaultEvent below forwards them
     * the same way.
     */
    public static final void logDetailEvent(String category, String action, String label) {
        Tracker.getInstance().logDetail(category, action, label);
    }

    public static final void logDefaultEvent(String category, String action, String label) {
        Tracker.getInstance().logDetail(category, action, label);
    }

    /**
     * Both keys are sent without a prefix.
     */
    public static final void trackRadioListClick(@NotNull String from, @NotNull String title) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(title, "title");
        analytics.logEvent("click_radio_list_event", true, new Pair("from", from), new Pair("title", title));
    }

    public static final void trackRemoveItemClick(@NotNull String from, @Nullable MediaItem mediaItem) {
        Intrinsics.checkNotNullParameter(from, "from");
        if (mediaItem == null) {
            return;
        } else {
            String title = mediaItem.title;
            String area = mediaItem.area;
            analytics.logEventMap("click_remove_item_event", true, MapsKt.mapOf(new Pair[]{TuplesKt.to("mediaId", mediaItem.mediaId), TuplesKt.to("mediaTitle", title == null ? "" : title), TuplesKt.to("area", area != null ? area : ""), TuplesKt.to("from", from)}));
        }
    }

    public static final void trackCollect(@NotNull String from, @Nullable MediaItem mediaItem) {
        Intrinsics.checkNotNullParameter(from, "from");
        if (mediaItem == null) {
            return;
        } else {
            String title = mediaItem.title;
            String area = mediaItem.area;
            analytics.logEventMap("collect_event", true, MapsKt.mapOf(new Pair[]{TuplesKt.to("mediaId", mediaItem.mediaId), TuplesKt.to("mediaTitle", title == null ? "" : title), TuplesKt.to("area", area != null ? area : ""), TuplesKt.to("from", from)}));
        }
    }

    /**
     * True when the stored time is at or before today's start. Never stored gives 0, which is due;
     * a time stored during today is later than today's start and is not due until the next day's
     * start passes it.
     */
    private final boolean isColdLaunchDue() {
        long lastUpload = PreferenceUtil.getLong("k_last_cold_launcher_upload", 0L);
        return lastUpload <= ActivityUtils.getTodayStartMillis();
    }

    public static final void trackLauncherApp() {
        String flag = "0";
        // Checking and marking together means only the first call of the day reports "1" and each
        // later call that day reports "0".
        if (INSTANCE.isColdLaunchDue()) {
            INSTANCE.markColdLaunchUpload();
            flag = "1";
        }

        analytics.logEvent("launcher_app", true, TuplesKt.to(groupPrefix + "first_cold_launcher", flag));
    }

    public static final void trackPodcastDetailList(@NotNull String id, @NotNull String name) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        // Both values are sent as given under unprefixed keys.
        analytics.logEventMap("podcast_detail_list_event", true, MapsKt.mapOf(TuplesKt.to("podcast_detail_id", id), TuplesKt.to("podcast_detail_name", name)));
    }

    public static final void trackPodcastCountryClick() {
        AnalyticsManager.sendEvent$default("podcast_page_click_choose_country", null, 2, null);
    }

    public static final void trackPodcastSearchClick() {
        AnalyticsManager.sendEvent$default("podcast_page_click_search", null, 2, null);
    }

    public static final void trackPodcastPageChange(int pageIndex) {
        AnalyticsManager.sendGroupEvent(
                "podcast_page_item_change",
                MapsKt.mapOf(
                        TuplesKt.to("pageIndex", String.valueOf(pageIndex))
                )
        );
    }

    public static final void logEventPriority(String category, String action, String label) {
        // Same three strings as logDetail, sent with the fixed priority -2.
        Tracker.getInstance().logWithPriority(category, action, label, -2);
    }

    public static final void trackRadioCountryClick() {
        AnalyticsManager.sendEvent$default("radio_page_click_choose_country", null, 2, null);
    }

    public final void trackSubscriptionCount(@NotNull String count) {
        Intrinsics.checkNotNullParameter(count, "count");
        // The count arrives already as a string and is sent unchanged.
        analytics.logEvent("action_lanuch_podcast_sub", true, TuplesKt.to(keyPrefix + "count", count));
    }

    public final void trackLaunchTime(long launchTimeMs) {
        // A unit of 1 is passed to roundToUnit for the launch time in milliseconds.
        analytics.logEvent("action_lanuch_time", true, TuplesKt.to(keyPrefix + "time", String.valueOf(ActivityUtils.INSTANCE.roundToUnit(launchTimeMs, 1))));
    }

    public final void trackAbandonDialogClick() {
        AnalyticsManager.sendEvent$default("abondon_dialog_btn_click", null, 2, null);
    }

    /**
     * Logs the failure with the elapsed time rounded to a unit of 10, the error code as a string,
     * whether the com.android.vending package is installed, and the three host values from
     * AdHosts.
     */
    public final void trackSplashAdFailure(long elapsedMillis, int errorCode) {

        Tracker tracker = analytics;
        Pair[] params = new Pair[6];

        params[0] = TuplesKt.to(keyPrefix + "elapsed_time", String.valueOf(ActivityUtils.INSTANCE.roundToUnit(elapsedMillis, 10)));
        params[1] = TuplesKt.to(groupPrefix + "cause", String.valueOf(errorCode));

        params[2] = TuplesKt.to(groupPrefix + "googleplay_installed", RadioApp.getInstance().isAppInstalled("com.android.vending"));
        params[3] = TuplesKt.to(groupPrefix + "ping_googleads", AdHosts.instance.getDoubleClickHost());
        params[4] = TuplesKt.to(groupPrefix + "ping_google", AdHosts.instance.getGoogleHost());
        params[5] = TuplesKt.to(groupPrefix + "ping_admob", AdHosts.instance.getAdmobHost());

        tracker.logEvent("splash_ad_load_failure", true, params);
    }

    public final void trackSplashAdSuccess(long elapsedMillis) {

        // Whole seconds by integer division, so 2500 ms is sent as "2" and anything under 1000 ms
        // as "0".
        analytics.logEvent("splash_ad_load_success", true, TuplesKt.to(keyPrefix + "elapsed_time", String.valueOf(elapsedMillis / 1000L)));
    }

    /**
     * Each of the three durations is sent as seconds with one decimal, and a negative input is
     * sent as "-1". The LinkedHashMap keeps the keys in the order they are put.
     */
    public final void trackSplashAdLoad(long timeToInitMs, long timeToLoadMs, long timeoutMs) {

        Tracker tracker = analytics;
        Map customMap = (Map)(new LinkedHashMap());

        String timeToInit = keyPrefix + "initialize_elapsed_time";
        String timeToInitNum = "-1";

        if (timeToInitMs >= 0L) {
            // Locale.US keeps a period as the decimal separator; e.g. 1234 ms becomes 1.234f and
            // is formatted as "1.2".
            timeToInitNum = String.format(
                    Locale.US,"%.1f"
                    ,Arrays.copyOf(new Object[]{timeToInitMs / 1000.0f}, 1)
            );

            Intrinsics.checkNotNullExpressionValue(timeToInitNum, "format(locale, this, *args)");
        }

        customMap.put(timeToInit, timeToInitNum);

        String timeToLoad = keyPrefix + "loading_elapsed_time";
        String timeToLoadNum = "-1";

        if (timeToLoadMs >= 0L) {
            timeToLoadNum = String.format(
                    Locale.US, "%.1f"
                    ,Arrays.copyOf(new Object[]{timeToLoadMs /1000.0f}, 1)
            );

            Intrinsics.checkNotNullExpressionValue(timeToLoadNum, "format(locale, this, *args)");
        }

        customMap.put(timeToLoad, timeToLoadNum);

        String timeoutThresholdKey = groupPrefix + "loading_timeout";
        String timeoutThresholdVal = "-1";

        if (timeoutMs >= 0L) {
            timeoutThresholdVal = String.format(
                    Locale.US, "%.1f"
                    , Arrays.copyOf(new Object[]{timeoutMs / 1000.0f}, 1)
            );

            Intrinsics.checkNotNullExpressionValue(timeoutThresholdVal, "format(locale, this, *args)");
        }

        customMap.put(timeoutThresholdKey, timeoutThresholdVal);

        String networkTypeKey = groupPrefix + "network";
        // The current network type name for the app context, asserted non-null before it goes into
        // the map.
        String networkTypeName = NetworkInfo.getNetTypeName(RadioApp.getInstance());
        Intrinsics.checkNotNullExpressionValue(networkTypeName, "getNetTypeName(...)");

        customMap.put(networkTypeKey, networkTypeName);

        // The source is always this fixed value.
        customMap.put(groupPrefix + "from", "桌面");

        tracker.logEventMap("splash_ad", true, customMap);
    }

    static {
        // Creates the single INSTANCE when the class is first loaded.
        AnalyticsTracker instance = new AnalyticsTracker();
        INSTANCE = instance;
    }
}
