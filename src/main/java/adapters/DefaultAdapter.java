/*
 * An analytics platform that only writes each event to the debug log, as the app set id, the event
 * name and its parameters as a map. initialize and release do nothing. Builder lets AnalyticsSdk
 * setup create it like any other platform.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import analytics.AnalyticsPlatform;

/** Writes each event to the log, tagged with the app set id once known. */
public class DefaultAdapter extends AnalyticsPlatform {
    private String appSetId = "";

    @Override
    public void initialize(Context context) {}

    @Override
    public void logEvent(String eventName, Bundle params) {
        Log.d("DefaultAdapter", appSetId + " " + eventName + " " + bundleToMap(params));
    }

    @Override
    public void release(Context context) {}

    @Override
    public void setAppSetId(String appSetId) {
        // Events logged before this call carry the initial value as their prefix.
        this.appSetId = appSetId;
    }

    public static class Builder extends AnalyticsPlatform.Builder {
        @Override
        public DefaultAdapter build() {
            return new DefaultAdapter();
        }
    }
}
