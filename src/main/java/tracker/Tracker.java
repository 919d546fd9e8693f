/*
 * Singleton wrapper over AnalyticsSdk: every event, whether built from key/value pairs or in the
 * category/action/label form, ends in logEventMap, which adds the page set by setPageFrom.
 */
package tracker;

import java.util.LinkedHashMap;
import java.util.Map;

import analytics.AnalyticsSdk;
import kotlin.Pair;

/** The screens' event helper: events go to AnalyticsSdk; the page an action came from is added. */
public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();
    /**
     * Shared across threads, hence volatile; the empty string means no page, so null is stored as
     * "".
     */
    private volatile String pageFrom = "";

    private Tracker() {}

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void setPageFrom(String from) {
        pageFrom = from == null ? "" : from;
    }

    @SafeVarargs
    public final void logEvent(String name, boolean enabled, Pair<String, ?>... params) {
        Map<String, Object> map = new LinkedHashMap<>();
        // A repeated key keeps its last value; LinkedHashMap keeps the pairs' order.
        for (Pair<String, ?> p : params) map.put(p.getFirst(), p.getSecond());
        logEventMap(name, enabled, map);
    }

    public void logEventMap(String name, boolean enabled, Map<String, ?> params) {
        // Copying leaves the caller's map unchanged, and a set page overwrites any "from" the
        // caller passed.
        Map<String, Object> map = new LinkedHashMap<>(params);
        if (!pageFrom.isEmpty()) map.put("from", pageFrom);
        AnalyticsSdk.getInstance().logEvent(name, enabled, map);
    }

    public void logDetail(String category, String action, String label) {
        // Detail events always go out with priority 0.
        logWithPriority(category, action, label, 0);
    }

    public void logWithPriority(String category, String action, String label, int priority) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("action", action);
        map.put("label", label);
        map.put("priority", priority);
        logEventMap(category, true, map);
    }
}
