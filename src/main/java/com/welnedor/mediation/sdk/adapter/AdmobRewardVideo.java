/*
 * Loads and shows an AdMob rewarded ad for one mediation slot, choosing between the plain rewarded
 * format and the rewarded interstitial format from the "style" extra. loadInternal reads the style
 * and hands off to one of two loaders. Each loader stores the loaded ad in its own field and
 * attaches paid-event and full-screen callbacks that move the adapter state and notify the base
 * class. show must follow a successful load and branches on the same style field, so the format
 * that was loaded is the one shown. Reward callbacks pass the reward type and amount to
 * onRewarded.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.welnedor.mediation.sdk.distribution.MediationAds;

class AdmobRewardVideo extends AdmobAdapter {
    private RewardedAd rewardedAd;
    private RewardedInterstitialAd interstitialAd;
    /**
     * Format selector read from extras: 1 selects the rewarded interstitial and any other value
     * the plain rewarded ad. It starts at 0 and keeps its last value between loads.
     */
    private int style;

    public AdmobRewardVideo(int id, String name, String placementName,
                            String type) {
        super(id, name, placementName, type);
    }


    @Override
    public void loadInternal(final Context context, final String unitId) {
        // The extra must be a numeric string, so "1" parses to 1. A non-String value throws
        // ClassCastException and a non-numeric string throws NumberFormatException; both are
        // caught and logged, and style keeps its previous value.
        if (extras.containsKey("style")) {
            try {
                Object value = extras.get("style");
                if (value != null) {
                    style = Integer.parseInt((String) value);
                }
            } catch (Exception e) {
                MediationAds.w(e, "%s on %s obtain style error.", name, pid);
            }
        }

        // show branches on this same field, so an ad loaded here is displayed through the matching
        // show method.
        if (style == 1) {
            loadRewardedInterstitial(context, unitId);
        } else {
            loadRewardedNormal(context, unitId);
        }

    }

    private void loadRewardedInterstitial(final Context context, final String unitId) {
        RewardedInterstitialAd.load(context, unitId, createRequest(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                // The mediation adapter class name may be null, and it is logged as "unknown" in
                // that case.
                String adapterClassName = rewardedInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                MediationAds.i("%s on %s rewarded interstitial loaded, adapter: %s",
                        pid, name, adapterClassName == null ? "unknown" : adapterClassName);
                interstitialAd = rewardedInterstitialAd;
                // Each paid event is converted from the SDK value type into the mediation layer's
                // own AdValue, keeping the currency code, the value in micros and the precision
                // type.
                rewardedInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdmobRewardVideo.this.onPaidEvent(new com.welnedor.mediation.sdk.distribution.observer.AdValue(adValue.getCurrencyCode(), adValue.getValueMicros(), adValue.getPrecisionType()));
                    }
                });
                // These callbacks drive the state after show: 34 with onShowSuccess when the ad is
                // displayed, 66 with onShowFailure when display fails, and 1058 with onClosed when
                // it is dismissed.
                rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        setState(1058);
                        AdmobRewardVideo.this.onClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        setState(66);
                        onShowFailure(adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        setState(34);
                        AdmobRewardVideo.this.onShowSuccess();
                    }
                });
                // The listeners are attached before state 2 and onLoadSuccess, so a show started
                // from the success callback already has its callbacks in place.
                setState(2);
                onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                String message = loadAdError.getMessage();
                MediationAds.e("adapter<%s, %s> load failure: %s", name, type, message);
                // State 4 marks the load failure, and the SDK error code and message are passed on
                // unchanged.
                setState(4);
                onLoadFailure(loadAdError.getCode(), message);
            }
        });
    }

    private void loadRewardedNormal(final Context context, final String unitId) {
        // Same flow as the rewarded interstitial loader, but the result is kept in rewardedAd,
        // which showRewardedNormal reads.
        RewardedAd.load(context, unitId, createRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                AdmobRewardVideo.this.rewardedAd = rewardedAd;
                String adapterClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                MediationAds.i("%s on %s rewarded loaded, adapter: %s",
                        pid, name, adapterClassName == null ? "unknown" : adapterClassName);
                rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdmobRewardVideo.this.onPaidEvent(new com.welnedor.mediation.sdk.distribution.observer.AdValue(adValue.getCurrencyCode(), adValue.getValueMicros(), adValue.getPrecisionType()));
                    }
                });
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        setState(1058);
                        AdmobRewardVideo.this.onClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        setState(66);
                        onShowFailure(adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        setState(34);
                        AdmobRewardVideo.this.onShowSuccess();
                    }
                });
                setState(2);
                onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                String message = loadAdError.getMessage();
                MediationAds.e("adapter<%s,%s> load failure: %s", name, type, message);
                setState(4);
                onLoadFailure(loadAdError.getCode(), message);
            }
        });
    }

    @Override
    public void show(final Activity activity, ViewGroup targetView) {
        int state = getState();
        // 如果已经被展示或者失败过，不再处理。
        if (state >= 18) {
            return;
        }
        // State 18 is written before the activity check, so any later call returns at the guard
        // even if this attempt fails. The values 18, 34, 66 and 1058 are all at least 18, while 2
        // after a load and 4 after a load failure still let show proceed.
        setState(18);
        // A null, finishing or destroyed activity ends the attempt with state 66 and a failure
        // callback before any ad is touched.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            setState(66);
            onShowFailure("activity is finishing or destroyed");
            return;
        }

        if (style == 1) {
            showRewardedInterstitial(activity, targetView);
        } else {
            showRewardedNormal(activity, targetView);
        }
    }

    private void showRewardedNormal(final Activity activity, ViewGroup targetView) {
        // Null means no plain rewarded ad has loaded, for example when the last load failed or
        // when style selected the other format.
        if (rewardedAd == null) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }

        // Exceptions thrown synchronously by the show call become state 66 and onShowFailure.
        // Errors during display arrive through the full-screen callback instead.
        try {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // The reward type and amount go to onRewarded, separately from the show and
                    // close callbacks.
                    onRewarded(rewardItem.getType(), rewardItem.getAmount());
                }
            });
        } catch (Exception e) {
            setState(66);
            onShowFailure(e.getMessage());
        }
    }

    private void showRewardedInterstitial(final Activity activity, ViewGroup targetView) {
        // Null means no rewarded interstitial has loaded under style 1.
        if (interstitialAd == null) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }

        try {
            interstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    onRewarded(rewardItem.getType(), rewardItem.getAmount());
                }
            });
        } catch (Exception e) {
            setState(66);
            onShowFailure(e.getMessage());
        }
    }

    /**
     * Performs no work, so rewardedAd and interstitialAd keep their references after release.
     */
    @Override
    public void releaseInternal() {

    }
}
