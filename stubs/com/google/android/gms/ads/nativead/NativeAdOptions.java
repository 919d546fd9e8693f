// Stand-in for Google AdMob (com.google.android.gms.ads, play-services-ads), which is not served here:
// only the members the app calls. No networking: loads end in "no fill" or give a plain placeholder ad.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    private NativeAdOptions() {}

    public static final class Builder {
        public Builder setVideoOptions(VideoOptions options) { return this; }
        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
