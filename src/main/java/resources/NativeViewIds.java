/*
 * Constant holder mapping each role in the native ad templates to a view id, so ad code looks
 * views up by role.
 */
package resources;

import radio.fm.live.online.podcasts.player.free.podio.R;

/** View ids the native ad templates use. */
public final class NativeViewIds {
    public static final int media = R.id.ad_media;
    public static final int headline = R.id.ad_title;
    /**
     * The ad's body text goes into the ad_duration view.
     */
    public static final int body = R.id.ad_duration;
    public static final int callToAction = R.id.ad_cta;
    public static final int icon = R.id.ad_icon;
    public static final int advertiser = R.id.ad_advertiser;
    public static final int interstitialClose = R.id.ad_interstitial_close;
    public static final int close = R.id.ad_close;

    private NativeViewIds() {}
}
