package com.welnedor.analytics.superlabanalytics;

import android.content.Context;
import android.os.Bundle;

import java.util.Objects;

import analytics.AnalyticsPlatform;

/**
 * Forwards platform calls to an AnalyticsTracker that exists only after initialize. Until then,
 * every logging and ID call is silently dropped.
 */
public final class AnalyticsTracker2 extends AnalyticsPlatform {
    private String appId;
    private String region;
    private String language;
    private String versionName;
    private Long timestamp = 0L;
    private String packageName;

    private AnalyticsTracker analytics;

    /**
     * Every field must be non-null here, or a NullPointerException is thrown before any tracker is
     * created. The Builder leaves each string null unless its matching with method was called, and
     * withTimestamp(null) also fails here.
     */
    @Override
    public void initialize(Context context) {
        AnalyticsTracker.Companion companion = AnalyticsTracker.Companion;
        String appId = this.appId;
        Objects.requireNonNull(appId);
        String region = this.region;
        Objects.requireNonNull(region);
        String language = this.language;
        Objects.requireNonNull(language);
        Long timestamp = this.timestamp;
        Objects.requireNonNull(timestamp);
        long longValue = timestamp.longValue();
        String packageName = this.packageName;
        Objects.requireNonNull(packageName);
        String versionName = this.versionName;
        Objects.requireNonNull(versionName);
        // Calling initialize again replaces the tracker with a new one built from the same fields.
        this.analytics = companion.create(context, appId, region, language, longValue, packageName, versionName);
    }

    @Override
    public void logEvent(String eventName, Bundle params) {
        AnalyticsTracker analyticsTracker = this.analytics;
        if (analyticsTracker != null) {
            // params is converted with bundleToMap before it is handed over.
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
            // setIdentifier and setPushToken both forward to the tracker's setFireToken.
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
        private String appId;
        private String region;
        private String language;
        private String versionName;
        /**
         * Stays 0 when withTimestamp is never called.
         */
        private Long timestamp = 0L;
        private String packageName;

        @Override
        public AnalyticsPlatform build() {
            AnalyticsTracker2 analyticsTracker = new AnalyticsTracker2();
            AnalyticsTracker2.setAppId(analyticsTracker, appId);
            AnalyticsTracker2.setRegion(analyticsTracker, region);
            AnalyticsTracker2.setLanguage(analyticsTracker, language);
            AnalyticsTracker2.setVersionName(analyticsTracker, versionName);
            AnalyticsTracker2.setTimestamp(analyticsTracker, timestamp);
            AnalyticsTracker2.setPackageName(analyticsTracker, packageName);
            return analyticsTracker;
        }

        public final Builder withRegion(String region) {
            this.region = region;
            return this;
        }

        public final Builder withLanguage(String language) {
            this.language = language;
            return this;
        }

        public final Builder withVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public final Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public final Builder withTimestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public final Builder withPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

    }

    public static final void setRegion(AnalyticsTracker2 tracker, String region) {
        tracker.region = region;
    }

    public static final void setLanguage(AnalyticsTracker2 tracker, String language) {
        tracker.language = language;
    }

    public static final void setVersionName(AnalyticsTracker2 tracker, String versionName) {
        tracker.versionName = versionName;
    }

    public static final void setAppId(AnalyticsTracker2 tracker, String appId) {
        tracker.appId = appId;
    }

    public static final void setTimestamp(AnalyticsTracker2 tracker, Long timestamp) {
        tracker.timestamp = timestamp;
    }

    public static final void setPackageName(AnalyticsTracker2 tracker, String packageName) {
        tracker.packageName = packageName;
    }

}
