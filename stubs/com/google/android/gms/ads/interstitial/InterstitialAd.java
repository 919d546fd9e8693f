// Stand-in for Google AdMob (com.google.android.gms.ads, play-services-ads), which is not served here:
// only the members the app calls. No networking: loads end in "no fill" or give a plain placeholder ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.PlaceholderAds;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener paidEventListener;

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        PlaceholderAds.post(() -> {
            if (PlaceholderAds.fills()) callback.onAdLoaded(new InterstitialAd());
            else callback.onAdFailedToLoad(PlaceholderAds.noFill());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { fullScreenContentCallback = callback; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { paidEventListener = listener; }
    public ResponseInfo getResponseInfo() { return new ResponseInfo(); }

    public void show(Activity activity) {
        PlaceholderAds.showFullScreen(fullScreenContentCallback);
    }
}
