/*
 * Drives ad loading by placement code. initialize loads a configuration asynchronously, handles
 * the result on the main thread, stores it as the placement map, and starts the network SDK
 * through the first adapter found. load tries a placement's adapters in list order and records the
 * index being tried in current. Each failure moves to the next adapter, and only the last failure
 * reaches the placement's Callback. show plays the ad only when the current adapter is in state 2.
 * All of this state lives in static fields shared by every caller.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mediation entry point: reads the placement configuration, starts the networks' SDKs, and
 * loads each placement through its adapters in order (the first that fills wins).
 */
public final class MediationAds {
    private static final String TAG = "MediationAds";
    /**
     * Handler on the main looper; configuration results and early load failures are delivered
     * through it.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Maps a placement code to the listener that adapter events and load results go to;
     * setCallback with null removes the entry.
     */
    private static final Map<String, Callback> callbacks = new ConcurrentHashMap<>();
    /** Placement code to the index of the adapter being loaded or holding the loaded ad. */
    private static final Map<String, Integer> current = new ConcurrentHashMap<>();
    /**
     * Null until a non-empty configuration arrives; volatile so that readers on any thread see the
     * map once it is set.
     */
    private static volatile Map<String, Placement> placements;
    private static volatile InitializationCallback initCallback;
    private static ContextProvider contextProvider;
    private static Context appContext;
    private static boolean debuggable;
    private static volatile boolean initialized;

    private MediationAds() {}

    /**
     * Reads the configuration (the cached download when remote, else assets fileName or
     * "mediation.json"); then starts the adapters' SDKs. reserve adds the reserve entry per
     * placement.
     */
    public static void initialize(Application application, String appKey, String fileName, boolean remote,
                                  boolean reserve, InitializationCallback callback) {
        appContext = application;
        initCallback = callback;
        debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Handling is posted to the main looper, so onConfiguration runs there whatever thread the
        // loader answers on.
        new Configuration().load(application, appKey, remote, reserve, fileName,
                (context, configuration) -> main.post(() -> onConfiguration(configuration)));
    }

    private static void onConfiguration(Map<String, Placement> configuration) {
        if (configuration == null || configuration.isEmpty()) {
            notifyInit(false, "no configuration");
            return;
        }
        // The map is stored before the SDK starts, so adaptersOf works even if initialization then
        // fails; load still refuses while initialized is false.
        placements = configuration;
        MediationAdapter first = null;
        // Takes the first adapter of the first placement that has any, in the map's iteration
        // order; placements with empty lists are skipped.
        for (Placement p : configuration.values()) {
            if (!p.getAdapters().isEmpty()) {
                first = p.getAdapters().get(0);
                break;
            }
        }
        if (first == null) {
            notifyInit(false, "no adapter configured");
            return;
        }
        // All adapters here share one network SDK, so starting it once serves them all.
        first.initialize(appContext, new AdapterInitializationCallback() {
            @Override
            public void onSuccess(MediationAdapter adapter) {
                initialized = true;
                notifyInit(true, null);
            }

            @Override
            public void onFailed(MediationAdapter adapter) {
                notifyInit(false, adapter + " initialization failed");
            }
        });
    }

    private static void notifyInit(boolean success, String message) {
        // Read once into a local, so a concurrent setInitCallback cannot swap the callback between
        // the null check and the call.
        InitializationCallback cb = initCallback;
        if (cb == null) return;
        if (success) cb.onSuccess();
        else cb.onFailure(message);
    }

    public static void setInitCallback(InitializationCallback callback) {
        initCallback = callback;
    }

    public static void setContextProvider(ContextProvider provider) {
        contextProvider = provider;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static void setCallback(String placement, Callback callback) {
        if (callback == null) callbacks.remove(placement);
        else callbacks.put(placement, callback);
    }

    public static Callback getCallback(String placement) {
        return callbacks.get(placement);
    }

    private static List<MediationAdapter> adaptersOf(String placement) {
        Map<String, Placement> map = placements;
        Placement p = map == null ? null : map.get(placement);
        return p == null ? null : p.getAdapters();
    }

    /** The adapter that holds or loads the placement's ad, or the first one. */
    public static MediationAdapter getAdapter(String placement) {
        List<MediationAdapter> adapters = adaptersOf(placement);
        if (adapters == null || adapters.isEmpty()) return null;
        Integer i = current.get(placement);
        // An index past the end of the list falls back to 0; for example, index 3 with two
        // adapters returns the first adapter.
        return adapters.get(i == null || i >= adapters.size() ? 0 : i);
    }

    public static boolean isLoaded(String placement) {
        MediationAdapter a = getAdapter(placement);
        // State 2 alone is not enough: current must also hold the placement, which load sets and
        // which release or a final load failure removes.
        return a != null && current.containsKey(placement) && a.getState() == 2;
    }

    public static boolean isShown(String placement) {
        MediationAdapter a = getAdapter(placement);
        if (a == null) return false;
        int s = a.getState();
        // Counts 34 shown, 290 clicked and 802 impression; 18 showing and 1058 closed do not count
        // as shown.
        return s == 34 || s == 290 || s == 802;
    }

    public static void load(String placement, Activity activity) {
        List<MediationAdapter> adapters = adaptersOf(placement);
        if (!initialized || adapters == null || adapters.isEmpty()) {
            final String why = !initialized ? "not initialized" : "no adapter for " + placement;
            w("load %s: %s", placement, why);
            // The failure is posted rather than called directly, so the callback arrives on the
            // main thread after load has returned.
            main.post(() -> {
                Callback cb = getCallback(placement);
                if (cb != null) cb.onLoadFailure(-1, why);
            });
            return;
        }
        Integer i = current.get(placement);
        // A placement whose current adapter is still in state 1 ignores the new request. Otherwise
        // the chain restarts from adapter 0, even if a later adapter holds an ad.
        if (i != null && i < adapters.size() && adapters.get(i).getState() == 1) {
            return; // a load is already running
        }
        loadAt(placement, adapters, 0, activity);
    }

    private static void loadAt(String placement, List<MediationAdapter> adapters, int index, Context context) {
        current.put(placement, index);
        // Failover loads pass a null context, so they use the provider's current context, or the
        // application context when the provider gives none.
        Context c = context != null ? context : currentContext();
        adapters.get(index).load(c);
    }

    private static Context currentContext() {
        Context c = contextProvider != null ? contextProvider.getCurrentContext() : null;
        return c != null ? c : appContext;
    }

    static void onAdapterLoaded(MediationAdapter adapter) {
        Callback cb = getCallback(adapter.pid);
        if (cb != null) cb.onLoadSuccess(adapter);
    }

    /** Tries the placement's next adapter; after the last one the callback gets the failure. */
    static void onAdapterLoadFailed(MediationAdapter adapter, int code, String message) {
        List<MediationAdapter> adapters = adaptersOf(adapter.pid);
        int index = adapters == null ? -1 : adapters.indexOf(adapter);
        // With three adapters, a failure at index 0 loads index 1, and a failure at index 1 loads
        // index 2. A failure at index 2 clears current and reports that adapter's code and
        // message. An adapter missing from the list (index -1) also goes straight to the report.
        if (index >= 0 && index + 1 < adapters.size()) {
            loadAt(adapter.pid, adapters, index + 1, null);
            return;
        }
        current.remove(adapter.pid);
        Callback cb = getCallback(adapter.pid);
        if (cb != null) cb.onLoadFailure(code, message);
    }

    public static void show(String placement, Activity activity, ViewGroup container) {
        MediationAdapter adapter = getAdapter(placement);
        if (adapter == null || !isLoaded(placement)) {
            Callback cb = getCallback(placement);
            if (cb != null) cb.onShowFailure(adapter, placement + " is not loaded");
            return;
        }
        adapter.show(activity, container);
    }

    public static void release(String placement) {
        List<MediationAdapter> adapters = adaptersOf(placement);
        if (adapters == null) return;
        // Each adapter goes back to state 0 and frees its ad through releaseInternal; removing
        // current keeps isLoaded false until the next load.
        for (MediationAdapter a : adapters) a.release();
        current.remove(placement);
    }

    public static void d(String format, Object... args) {
        if (debuggable) Log.d(TAG, format(format, args));
    }

    public static void i(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void w(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void w(Throwable t, String format, Object... args) {
        Log.w(TAG, format(format, args), t);
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void e(Throwable t, String format, Object... args) {
        Log.e(TAG, format(format, args), t);
    }

    private static String format(String format, Object... args) {
        // Without arguments the text is logged as is, so a literal % in a plain message is not
        // read as a format specifier.
        if (args == null || args.length == 0) return format;
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
