/*
 * Base type for one analytics backend. Subclasses must implement initialize, logEvent and release.
 * The id setters default to doing nothing, so a backend overrides only the ones it uses.
 * bundleToMap flattens a Bundle for printing, and Builder is the factory each backend supplies.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/** One analytics backend that AnalyticsSdk sends every event to. */
public abstract class AnalyticsPlatform {
    public abstract void initialize(Context context);

    public abstract void logEvent(String eventName, Bundle params);

    public abstract void release(Context context);

    public void setDeviceId(String deviceId) {}

    public void setIdentifier(String identifier) {}

    public void setAppSetId(String appSetId) {}

    protected Map<String, Object> bundleToMap(Bundle params) {
        Map<String, Object> map = new LinkedHashMap<>();
        // A null Bundle gives an empty map instead of failing.
        if (params != null) {
            for (String key : params.keySet()) {
                map.put(key, params.get(key));
            }
        }
        return map;
    }

    public abstract static class Builder {
        public abstract AnalyticsPlatform build();
    }
}
