/*
 * Tracks the last resumed activity and a count of started activities through lifecycle callbacks,
 * and answers ContextProvider queries from them. getForegroundActivity returns the recorded
 * activity only while the count is positive.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

public final class DefaultActivityLifecycleCallbacks implements ContextProvider, Application.ActivityLifecycleCallbacks {
    /**
     * Counts started minus stopped activities. For example, start A (1), start B (2), stop A (1)
     * still reports the last resumed activity.
     */
    private int foregroundActivityCount;
    private Activity currentActivity;

    @Override
    public Activity getCurrentContext() {
        return this.currentActivity;
    }

    public final Activity getCurrentActivity() {
        return this.currentActivity;
    }

    @Override
    public Activity getForegroundActivity() {
        return this.foregroundActivityCount > 0 ? this.currentActivity : null;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        // do nothing
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // This reference is never cleared, so it stays set after that activity stops.
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        // do nothing
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        this.foregroundActivityCount += 1;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        this.foregroundActivityCount -= 1;
    }
}
