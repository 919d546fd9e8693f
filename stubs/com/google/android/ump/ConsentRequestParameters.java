// Stand-in for Google's User Messaging Platform (com.google.android.ump), which is not served here:
// only the members the app calls. The consent "form" is a plain dialog; the choice is kept in SharedPreferences.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tag) { return this; }
        public Builder setAdMobAppId(String appId) { return this; }
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
