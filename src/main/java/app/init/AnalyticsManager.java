/*
 * Sends analytics events and ad events to the shared analytics SDK, and passes a push token to its
 * tracker adapter. Each method is static or runs on the singleton and shares one SDK handle that
 * is fetched when the class loads. Group events get their parameter keys prefixed before sending.
 * Result and ad sends also write a debug line, but only while the debug flag is on.
 */
package app.init;

import android.util.Log;

import analytics.AnalyticsPlatform;
import analytics.AnalyticsSdk;

import com.welnedor.analytics.superlabanalytics.AnalyticsTracker2;

import events.Event;
import events.ResultEventBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsManager {
    public static final AnalyticsManager INSTANCE = new AnalyticsManager();
    private static final AnalyticsSdk sdk = AnalyticsSdk.getInstance();
    private static final String sdkTag = Event.getTag();
    /**
     * Put in front of every key that sendGroupEvent sends.
     */
    private static final String groupPrefix = "grp_";
    private static boolean debugEnabled = false;

    private AnalyticsManager() {
    }

    /**
     * Copies every parameter into a new insertion-ordered map, renaming each key with the prefix.
     * For example {"screen": "home"} is sent as {"grp_screen": "home"}. The caller's map is not
     * changed, and an empty map sends the event with no parameters.
     */
    public static final void sendGroupEvent(String name, Map<String, ?> eventParams) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(eventParams, "eventParams");

        Map<String, Object> eventData = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, ?> entry : eventParams.entrySet()) {
            eventData.put(groupPrefix + entry.getKey(), entry.getValue());
        }
        sdk.logEvent(name, true, eventData);
    }

    public static final void sendEvent(String name, Map<String, ?> eventParams) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(eventParams, "eventParams");
        sdk.logEvent(name, true, eventParams);
    }


    /**
     * Default-argument form: bit 2 of mask means the caller left out eventParams. In that case an
     * empty map replaces it, so mask 2 sends the event with no parameters. With mask 0 the given
     * map is passed through unchanged.
     */
    public static void sendEvent$default(
            String name,
            Map eventParams,
            int mask,
            Object marker
    ) {
        if ((mask & 2) != 0) {
            eventParams = new LinkedHashMap();
        }

        sendEvent(name, eventParams);
    }

    public static final void sendResultEvent(String key, boolean result) {
        Event.Builder event = new ResultEventBuilder()
                .setKey(key)
                .setResult(result);
        sdk.sendEvent(event.build());

        INSTANCE.log("sendResultEvent key= " + key + " result is " + result);
    }

    /**
     * Writes to logcat only when debugEnabled is true.
     */
    private final void log(String message) {
        if (debugEnabled) {
            Log.d("AnalyticsManager", message);
        }
    }

    /**
     * Looks up the AnalyticsTracker2 adapter that was registered with the SDK and casts it. The
     * adapter must have been added earlier, as AppInitializer.initAnalytics does.
     */
    public final void setToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        AnalyticsPlatform adapter = AnalyticsSdk.getInstance().getAdapter(AnalyticsTracker2.class);
        Intrinsics.checkNotNullExpressionValue(adapter, "getAdapter(...)");
        ((AnalyticsTracker2) adapter).setPushToken(token);
    }

    public static final void sendAdEvent(
            String pid,
            String adProvider,
            int stage,
            int state,
            int initTime,
            long loadTime,
            int loadTimeout,
            int networkStatus,
            int preLoadTime
    ) {
        Intrinsics.checkNotNullParameter(pid, "pid");
        Intrinsics.checkNotNullParameter(adProvider, "adProvider");
        // loadTime is narrowed to int, so values beyond the int range wrap. The log line below
        // still prints the full long.
        AnalyticsSdk.getInstance().logAdEvent(
                pid,
                adProvider,
                stage,
                state,
                initTime,
                (int) loadTime,
                loadTimeout,
                networkStatus,
                preLoadTime
        );
        INSTANCE.log("sendAdEvent pid= " + pid + " stage= " + stage + " state=" + state + " initTime=" + initTime + " loadTime=" + loadTime + "loadTimeout=" + loadTimeout + " networkStatus=" + networkStatus + " preLoadTime=" + preLoadTime);
    }
}
