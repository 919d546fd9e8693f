// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not served here:
// only the members the app calls. Nothing is reported anywhere.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean enabled;

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void setCrashlyticsCollectionEnabled(boolean enabled) { this.enabled = enabled; }
}
