// Stand-in for Google AdMob (com.google.android.gms.ads, play-services-ads), which is not served here:
// only the members the app calls. No networking: loads end in "no fill" or give a plain placeholder ad.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {}

    public static final class Builder {
        public Builder setStartMuted(boolean muted) { return this; }
        public VideoOptions build() { return new VideoOptions(); }
    }
}
