// Stand-in for Google AdMob (com.google.android.gms.ads, play-services-ads), which is not served here:
// only the members the app calls. No networking: loads end in "no fill" or give a plain placeholder ad.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.PlaceholderAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener paidEventListener;

    public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        PlaceholderAds.post(() -> {
            if (PlaceholderAds.fills()) callback.onAdLoaded(new RewardedAd());
            else callback.onAdFailedToLoad(PlaceholderAds.noFill());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { fullScreenContentCallback = callback; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { paidEventListener = listener; }
    public ResponseInfo getResponseInfo() { return new ResponseInfo(); }

    /**
     * Unlike AdMob, which grants the ad unit's reward once the user has watched, this grants a
     * fixed reward of 1 coins at once, before any full-screen callback.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (listener != null) listener.onUserEarnedReward(new RewardItem() {
            public String getType() { return "coins"; }
            public int getAmount() { return 1; }
        });
        PlaceholderAds.showFullScreen(fullScreenContentCallback);
    }
}
