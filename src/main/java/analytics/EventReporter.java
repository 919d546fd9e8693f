/*
 * Builds the parameter maps for a subscribe click and for a finished subscription, and sends them
 * through AnalyticsSdk as subscribe_click and subscribed with the enabled flag set. A HashMap
 * accepts null arguments, and each null then goes into the Bundle as null.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;

/** Reports the subscription screen's events through the analytics SDK. */
public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    private EventReporter() {}

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void logSubscribeClick(String id, String from, String which) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("from", from);
        params.put("which", which);
        AnalyticsSdk.getInstance().logEvent("subscribe_click", true, params);
    }

    public void logSubscribed(String id, String from, String which, int state) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("from", from);
        params.put("which", which);
        // AnalyticsSdk turns the int state into its string form before any platform sees it.
        params.put("state", state);
        AnalyticsSdk.getInstance().logEvent("subscribed", true, params);
    }
}
