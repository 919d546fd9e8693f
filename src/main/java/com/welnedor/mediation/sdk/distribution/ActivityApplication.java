/*
 * Application base class that registers one lifecycle tracker in onCreate and answers
 * current-activity and foreground-activity queries through it. A subclass overriding onCreate must
 * call super.onCreate, or every query returns null.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;
import android.app.Application;

/**
 * 统一记录当前Activity，可同时作为具备Activity能力的Context
 */
public abstract class ActivityApplication extends Application implements ContextProvider {
    private final DefaultActivityLifecycleCallbacks activityLifecycleCallbacks = new DefaultActivityLifecycleCallbacks();

    /**
     * Returns the last resumed activity, even while the app is in the background.
     */
    public final Activity getCurrentActivity() {
        return activityLifecycleCallbacks.getCurrentActivity();
    }

    @Override
    public Activity getForegroundActivity() {
        return activityLifecycleCallbacks.getForegroundActivity();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    @Override
    public Activity getCurrentContext() {
        return activityLifecycleCallbacks.getCurrentContext();
    }
}
