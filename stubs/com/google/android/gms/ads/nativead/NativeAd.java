// Stand-in for Google AdMob (com.google.android.gms.ads, play-services-ads), which is not served here:
// only the members the app calls. No networking: loads end in "no fill" or give a plain placeholder ad.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

/** A plain placeholder native ad. */
public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
        public abstract Uri getUri();
        public double getScale() { return 1.0; }
    }

    private boolean destroyed;
    private OnPaidEventListener paidEventListener;

    protected NativeAd() {}

    public static NativeAd placeholder() { return new NativeAd(); }

    /**
     * Unlike AdMob, where these come from the served ad, the text is fixed, and after destroy()
     * the three text getters return null.
     */
    public String getHeadline() { return destroyed ? null : "Placeholder ad"; }
    public String getBody() { return destroyed ? null : "A plain stand-in ad"; }
    public String getCallToAction() { return destroyed ? null : "Open"; }
    public Double getStarRating() { return null; }
    public List<Image> getImages() { return Collections.emptyList(); }

    /**
     * Each call builds a new gray icon that has no Uri.
     */
    public Image getIcon() {
        return new Image() {
            public Drawable getDrawable() { return new ColorDrawable(Color.GRAY); }
            public Uri getUri() { return null; }
        };
    }

    public MediaContent getMediaContent() { return () -> 16f / 9f; }
    public ResponseInfo getResponseInfo() { return new ResponseInfo(); }
    public void setOnPaidEventListener(OnPaidEventListener listener) { paidEventListener = listener; }
    public void destroy() { destroyed = true; }
}
