/*
 * Base for one network's ad unit: subclasses supply initialization, loading, showing and release,
 * while this class keeps the shared state and routes events. load and release first set the state
 * to 1 or 0 and then call the subclass hook. Load results go to MediationAds, which decides
 * whether to try the next adapter. Show, close, click and reward events go straight to the
 * Callback registered for pid, and are dropped when none is registered.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.welnedor.mediation.sdk.distribution.observer.AdValue;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad unit of one network on one placement. States: 0 idle, 1 loading, 2 loaded, 4 load
 * failed, 18 showing, 34 shown, 66 show failed, 290 clicked, 802 impression, 1058 closed.
 */
public abstract class MediationAdapter {
    public final int id;
    public final String name;
    public final String pid;
    public final String type;
    protected Map<String, Object> extras = new HashMap<>();
    /**
     * Volatile, so a write made on one thread is seen by readers on any other thread.
     */
    private volatile int state;

    public MediationAdapter(int id, String name, String pid, String type) {
        this.id = id;
        this.name = name;
        this.pid = pid;
        this.type = type;
    }

    public abstract void initialize(Context context, AdapterInitializationCallback callback);

    public abstract String getVersion();

    public abstract void loadInternal(Context context, String unitId);

    public abstract void show(Activity activity, ViewGroup container);

    public abstract void releaseInternal();

    public void setExtras(Map<String, Object> extras) {
        // A null map becomes an empty one, so getUnitId never has to check extras for null.
        this.extras = extras != null ? extras : new HashMap<>();
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public String getUnitId() {
        // The unit id is read from the extras key unit_id; a non-string value such as the number
        // 42 comes back as "42", and a missing key gives null.
        Object unitId = extras.get("unit_id");
        return unitId == null ? null : String.valueOf(unitId);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * State 1 is set before loadInternal runs, so MediationAds.load sees a load in progress and
     * does not start a second one.
     */
    final void load(Context context) {
        setState(1);
        loadInternal(context, getUnitId());
    }

    final void release() {
        setState(0);
        releaseInternal();
    }

    public void onLoadSuccess() {
        MediationAds.onAdapterLoaded(this);
    }

    public void onLoadFailure(int code, String message) {
        MediationAds.onAdapterLoadFailed(this, code, message);
    }

    public void onShowSuccess() {
        Callback cb = MediationAds.getCallback(pid);
        if (cb != null) cb.onShowSuccess(this);
    }

    public void onShowFailure(String message) {
        Callback cb = MediationAds.getCallback(pid);
        if (cb != null) cb.onShowFailure(this, message);
    }

    public void onClosed() {
        onClosed(false);
    }

    public void onClosed(boolean rewarded) {
        Callback cb = MediationAds.getCallback(pid);
        if (cb != null) cb.onClosed(this, rewarded);
    }

    public void onClicked() {
        Callback cb = MediationAds.getCallback(pid);
        if (cb != null) cb.onClicked(this);
    }

    public void onRewarded(String type, int amount) {
        Callback cb = MediationAds.getCallback(pid);
        if (cb != null) cb.onRewarded(this, type, amount);
    }

    public void onPaidEvent(AdValue value) {
        MediationAds.d("%s on %s paid %d micros %s", name, pid, value.valueMicros, value.currencyCode);
    }

    @Override
    public String toString() {
        return name + "/" + type;
    }
}
