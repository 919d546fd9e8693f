/*
 * Base for Google Mobile Ads adapters in the mediation layer: it maps load error codes to text,
 * builds plain ad requests, reports the SDK version and runs SDK initialization shared by every
 * subclass instance. initialize queues each caller in a static waiting list, and only the first
 * caller starts MobileAds.initialize. onInitializationComplete later answers every queued adapter
 * with success or failure. Once initialization has succeeded, later calls return success at once.
 */
package com.welnedor.mediation.sdk.adapter;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.welnedor.mediation.sdk.distribution.AdapterInitializationCallback;
import com.welnedor.mediation.sdk.distribution.MediationAdapter;
import com.welnedor.mediation.sdk.distribution.MediationAds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class AdmobAdapter extends MediationAdapter implements OnInitializationCompleteListener {

    public AdmobAdapter(int type, String name, String pid, String unitId) {
        super(type, name, pid, unitId);
    }

    /**
     * Any code other than these four SDK constants yields "Unknown".
     */
    protected final String getErrorMessage(int error) {
        switch (error) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "Internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Network error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "No fill";
        }
        return "Unknown";
    }

    /**
     * Builds a default request with no targeting set; the banner and interstitial loads both use
     * it.
     */
    protected AdRequest createRequest() {
        final AdRequest.Builder builder = new AdRequest.Builder();
        final Bundle extras = new Bundle();
        return builder.build();
    }

    @Override
    public final String getVersion() {
        return MobileAds.getVersion().toString();
    }

    private Bundle createAdColonyExtrasBundle() {
        return null;
    }

    private void setAdColonyGDPRConsent(boolean gDPRConsent) {
    }

    /**
     * These flags are shared by all instances: initializing is true while the SDK call is in
     * flight, and initialized becomes true only after a READY result.
     */
    private static boolean initializing = false;
    private static boolean initialized = false;
    private AdapterInitializationCallback callback;
    /**
     * Holds adapters waiting on the single in-flight initialization; the contains check stops the
     * same adapter from being queued twice.
     */
    private static final List<AdmobAdapter> waiting = new ArrayList<>();

    @Override
    public final void initialize(Context context, AdapterInitializationCallback callback) {
        if (initialized) {
            callback.onSuccess(this);
            return;
        } else {
            // A repeat call before completion replaces this adapter's stored callback, so only the
            // latest one is answered.
            this.callback = callback;
            if (!waiting.contains(this)) waiting.add(this);
        }
        // Only the first caller starts the SDK; later callers just wait in the list.
        if (initializing) return;
        initializing = true;

        final boolean debug = MediationAds.isDebuggable();
        final RequestConfiguration.Builder configBuilder =
                new RequestConfiguration.Builder();
        if (debug) {
            List<String> testDevices = new ArrayList<>();
            testDevices.add("9B81A937658E4F7EDB993738D7F48F8C");
            testDevices.add("BF298FEAA8C464BEB0C5E53AA31FD7A3");
            testDevices.add("3E6FB6A61E90666A4CC7A791C0A9ADD1");
            testDevices.add("C5E2B1849BF1A9F65D705F60B7267363");
            configBuilder.setTestDeviceIds(testDevices);
        }
        RequestConfiguration requestConfiguration = configBuilder.build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        // This adapter is the completion listener, but its result is shared by every waiting
        // adapter. Ads are muted right after.
        MobileAds.initialize(context, this);
        MobileAds.setAppMuted(true);
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (Iterator<Map.Entry<String, AdapterStatus>> it = statusMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, AdapterStatus> entry = it.next();
            AdapterStatus value = entry.getValue();
            MediationAds.i("adapter<%s> is %s ready, %s, %s", entry.getKey(),
                    value.getInitializationState() != AdapterStatus.State.READY ? "not" : "",
                    value.getDescription(), value.getLatency());
        }
        // Success depends only on the MobileAds entry; the other adapter entries are logged but do
        // not affect the result.
        AdapterStatus status = statusMap.get("com.google.android.gms.ads.MobileAds");
        initializing = false;
        // A failed result leaves initialized false, so a later initialize call starts the SDK
        // again.
        initialized = (null != status &&
                status.getInitializationState() == AdapterStatus.State.READY);
        // The list is copied and cleared before the callbacks run, so a callback that calls
        // initialize again does not change the list being iterated.
        final List<AdmobAdapter> pending = new ArrayList<>(waiting);
        waiting.clear();
        for (AdmobAdapter adapter : pending) {
            if (null != adapter.callback) {
                if (initialized) {
                    adapter.callback.onSuccess(adapter);
                } else {
                    adapter.callback.onFailed(adapter);
                }
            }
        }
    }

}
