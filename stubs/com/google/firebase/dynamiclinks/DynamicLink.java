// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), which is not served here:
// only the members the app calls. No link service: the "short" link is the long link built locally.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private DynamicLink() {}

    public static final class AndroidParameters {
        private AndroidParameters() {}

        public static final class Builder {
            public Builder(String packageName) {}
            public Builder setFallbackUrl(Uri url) { return this; }
            public AndroidParameters build() { return new AndroidParameters(); }
        }
    }

    public static final class SocialMetaTagParameters {
        private SocialMetaTagParameters() {}

        public static final class Builder {
            public Builder setTitle(String title) { return this; }
            public Builder setDescription(String description) { return this; }
            public Builder setImageUrl(Uri url) { return this; }
            public SocialMetaTagParameters build() { return new SocialMetaTagParameters(); }
        }
    }

    public static final class GoogleAnalyticsParameters {
        private GoogleAnalyticsParameters() {}

        public static final class Builder {
            public Builder setSource(String s) { return this; }
            public Builder setMedium(String s) { return this; }
            public Builder setCampaign(String s) { return this; }
            public GoogleAnalyticsParameters build() { return new GoogleAnalyticsParameters(); }
        }
    }

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;

        public Builder setLink(Uri link) { this.link = link; return this; }
        public Builder setDomainUriPrefix(String prefix) { this.domainUriPrefix = prefix; return this; }
        public Builder setAndroidParameters(AndroidParameters p) { return this; }
        public Builder setSocialMetaTagParameters(SocialMetaTagParameters p) { return this; }
        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters p) { return this; }

        /**
         * Unlike Firebase, the Android, social and analytics parameters are dropped, so the result
         * is the prefix with one link query parameter.
         */
        public Uri buildDynamicLink() {
            return Uri.parse(domainUriPrefix).buildUpon().appendQueryParameter("link", String.valueOf(link)).build();
        }

        /**
         * No service call is made: the task is already complete and holds the long link.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri uri = buildDynamicLink();
            return Tasks.forResult(() -> uri);
        }
    }
}
