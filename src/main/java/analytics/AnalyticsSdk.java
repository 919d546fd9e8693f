/*
 * A single shared hub that holds the registered platforms and forwards setup, device ids and
 * events to each of them in the order they were added. Add platforms before calling init, because
 * init reaches only the platforms present at that moment. An event's map is turned into a Bundle
 * of strings once, and that same Bundle goes to every platform.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import events.Event;

/** Fans each event out to the added platforms. */
public final class AnalyticsSdk {
    private static final AnalyticsSdk INSTANCE = new AnalyticsSdk();
    /**
     * Each loop walks a copy-on-write snapshot, so adding a platform while an event is being sent
     * out does not throw ConcurrentModificationException.
     */
    private final List<AnalyticsPlatform> adapters = new CopyOnWriteArrayList<>();

    private AnalyticsSdk() {}

    public static AnalyticsSdk getInstance() {
        return INSTANCE;
    }

    public void addAdapter(AnalyticsPlatform adapter) {
        adapters.add(adapter);
    }

    public AnalyticsPlatform getAdapter(Class<? extends AnalyticsPlatform> type) {
        for (AnalyticsPlatform a : adapters) {
            // Returns the first platform added that matches, including subclasses of the type, and
            // null when none matches.
            if (type.isInstance(a)) return a;
        }
        return null;
    }

    public void init(Context context) {
        for (AnalyticsPlatform a : adapters) a.initialize(context);
    }

    /** Nothing more to start: events flow from init on. */
    public void start(Context context) {}

    public void setDeviceId(String deviceId) {
        for (AnalyticsPlatform a : adapters) a.setDeviceId(deviceId);
    }

    /** enabled false drops the event. */
    public void logEvent(String name, boolean enabled, Map<String, ?> params) {
        if (!enabled) return;
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Every value is stored as its string form; for example, an int stage of 3 becomes
                // "3". A null value stays null.
                bundle.putString(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        for (AnalyticsPlatform a : adapters) a.logEvent(name, bundle);
    }

    public void sendEvent(Event event) {
        logEvent(event.getName(), true, event.getParams());
    }

    public void logAdEvent(String pid, String adProvider, int stage, int state, int initTime, int loadTime,
                           int loadTimeout, int networkStatus, int preLoadTime) {
        // Map.of rejects null values, so pid and adProvider must not be null.
        logEvent("ad_event", true, Map.of("pid", pid, "provider", adProvider, "stage", stage, "state", state,
                "init_time", initTime, "load_time", loadTime, "load_timeout", loadTimeout,
                "network", networkStatus, "preload_time", preLoadTime));
    }
}
