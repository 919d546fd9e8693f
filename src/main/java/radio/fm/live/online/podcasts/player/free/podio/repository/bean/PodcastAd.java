/*
 * A Podcast that also carries a Google Mobile Ads NativeAd, which the getter returns exactly as
 * the setter stored it.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import com.google.android.gms.ads.nativead.NativeAd;

public final class PodcastAd extends Podcast {

    private NativeAd nativeAd;

    public final NativeAd getNativeAd() {
        return nativeAd;
    }

    public final void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
