/*
 * Adds a Google Mobile Ads NativeAd to a MediaItem; equals compares getClass, so it never equals a
 * plain MediaItem.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import com.google.android.gms.ads.nativead.NativeAd;

public final class MediaItemAd extends MediaItem {
    private NativeAd nativeAd;

    public final NativeAd getNativeAd() {
        return nativeAd;
    }

    public final void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
