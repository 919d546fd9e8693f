/*
 * Adapts the AnalyticsPlatform interface to an AnalyticsTracker. The nested Builder collects URL,
 * app key, channel, language and version data, and build copies these into a new instance through
 * the static setters. initialize must run before anything is tracked, because it creates the
 * underlying tracker from those fields; until then logEvent, setDeviceId, setIdentifier and
 * setPushToken do nothing. Event bundles are converted with bundleToMap before being passed on,
 * and release does nothing.
 */
package com.welnedor.analytics.superlabanalytics;

import android.content.Context;
import android.os.Bundle;

import java.util.Objects;

import analytics.AnalyticsPlatform;

public final class AnalyticsTracker2 extends AnalyticsPlatform {
    private String url;
    private String appKey;
    private String channel;
    private String language;
    /**
     * Starts at 0, but build always overwrites it with the Builder's value, which can be null.
     */
    private Long versionCode = 0L;
    private String versionName;

    /**
     * Null until initialize succeeds; each forwarding method checks it, so calls made earlier are
     * dropped rather than queued.
     */
    private AnalyticsTracker analytics;

    /**
     * Every field must be non-null here, or a NullPointerException is thrown before any tracker is
     * created. The Builder leaves each string null unless its matching with method was called, and
     * withVersionCode(null) also fails here.
     */
    @Override
    public void initialize(Context context) {
        AnalyticsTracker.Companion companion = AnalyticsTracker.Companion;
        String url = this.url;
        Objects.requireNonNull(url);
        String appKey = this.appKey;
        Objects.requireNonNull(appKey);
        String channel = this.channel;
        Objects.requireNonNull(channel);
        Long versionCode = this.versionCode;
        Objects.requireNonNull(versionCode);
        // Unboxed only after the null check and passed on as a primitive long.
        long longValue = versionCode.longValue();
        String versionName = this.versionName;
        Objects.requireNonNull(versionName);
        String language = this.language;
        Objects.requireNonNull(language);
        // Calling initialize again replaces the tracker with a new one built from the current
        // fields.
        this.analytics = companion.create(context, url, appKey, channel, longValue, versionName, language);
    }

    @Override
    public void logEvent(String eventName, Bundle params) {
        AnalyticsTracker analyticsTracker = this.analytics;
        if (analyticsTracker != null) {
            // params goes through bundleToMap before tracking, while the event name is passed
            // unchanged.
            analyticsTracker.trackEventMap(eventName, bundleToMap(params));
        }
    }

    @Override
    public void release(Context context) {
    }

    @Override
    public void setDeviceId(String deviceID) {
        AnalyticsTracker analyticsTracker = this.analytics;
        if (analyticsTracker != null) {
            analyticsTracker.setDeviceId(deviceID);
        }
    }

    @Override
    public void setIdentifier(String identifier) {
        AnalyticsTracker analyticsTracker = this.analytics;
        if (analyticsTracker != null) {
            // Forwards the identifier as the tracker's fire token, the same call that setPushToken
            // makes.
            analyticsTracker.setFireToken(identifier);
        }
    }


    public final void setPushToken(String pushToken) {
        AnalyticsTracker analyticsTracker = this.analytics;
        if (analyticsTracker != null) {
            analyticsTracker.setFireToken(pushToken);
        }
    }

    public static class Builder extends AnalyticsPlatform.Builder {
        private String url;
        private String appKey;
        private String channel;
        private String language;
        /**
         * Stays 0 when withVersionCode is never called.
         */
        private Long versionCode = 0L;
        private String versionName;

        @Override
        public AnalyticsPlatform build() {
            // Each build makes a fresh instance carrying the Builder's current values; nothing is
            // checked until initialize.
            AnalyticsTracker2 analyticsTracker = new AnalyticsTracker2();
            AnalyticsTracker2.setUrl(analyticsTracker, url);
            AnalyticsTracker2.setAppKey(analyticsTracker, appKey);
            AnalyticsTracker2.setChannel(analyticsTracker, channel);
            AnalyticsTracker2.setLanguage(analyticsTracker, language);
            AnalyticsTracker2.setVersionCode(analyticsTracker, versionCode);
            AnalyticsTracker2.setVersionName(analyticsTracker, versionName);
            return analyticsTracker;
        }

        /**
         * Each with method stores its argument as given, null included, and returns this for
         * chaining.
         */
        public final Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public final Builder withChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public final Builder withLanguage(String language) {
            this.language = language;
            return this;
        }

        public final Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public final Builder withVersionCode(Long versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public final Builder withVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

    }

    /**
     * build uses these static setters to copy the Builder values into a tracker's private fields.
     */
    public static final void setAppKey(AnalyticsTracker2 tracker, String appKey) {
        tracker.appKey = appKey;
    }

    public static final void setChannel(AnalyticsTracker2 tracker, String channel) {
        tracker.channel = channel;
    }

    public static final void setLanguage(AnalyticsTracker2 tracker, String language) {
        tracker.language = language;
    }

    public static final void setUrl(AnalyticsTracker2 tracker, String url) {
        tracker.url = url;
    }

    public static final void setVersionCode(AnalyticsTracker2 tracker, Long versionCode) {
        tracker.versionCode = versionCode;
    }

    public static final void setVersionName(AnalyticsTracker2 tracker, String versionName) {
        tracker.versionName = versionName;
    }

}
