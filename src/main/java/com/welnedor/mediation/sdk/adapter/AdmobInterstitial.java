/*
 * Loads and shows a Google Mobile Ads full-screen interstitial through the shared AdmobAdapter
 * flow. loadInternal asks the SDK to load with a default request. On success it keeps the ad,
 * attaches paid-event and full-screen callbacks that map SDK events to state changes and to show,
 * close or failure notifications, then reports the load. show only triggers the SDK display, and
 * success arrives later through onAdShowedFullScreenContent.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welnedor.mediation.sdk.distribution.MediationAds;

class AdmobInterstitial extends AdmobAdapter {
    private InterstitialAd interstitialAd;

    public AdmobInterstitial(int key, String name, String pid, String unitId) {
        super(key, name, pid, unitId);
    }

    @Override
    public void loadInternal(Context context, String unitId) {
        InterstitialAd.load(context, unitId, createRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // Stored first, so the ad is available to show by the time onLoadSuccess is
                // reported.
                interstitialAd = ad;
                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue value) {
                        AdmobInterstitial.this.onPaidEvent(new com.welnedor.mediation.sdk.distribution.observer.AdValue(
                                value.getCurrencyCode(), value.getValueMicros(), value.getPrecisionType()
                        ));
                    }
                });
                // Full-screen events drive the show lifecycle: showing reports success, a show
                // error reports failure, and dismissal reports closing.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        setState(1058);
                        onClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        setState(66);
                        onShowFailure(adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        // Impressions only update state; no notification is sent.
                        setState(802);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        setState(34);
                        onShowSuccess();
                    }
                });
                // A null adapter class name is logged as "unknown".
                String mediationAdapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                MediationAds.i("%s on %s interstitial loaded, adapter: %s", pid, name,
                        null == mediationAdapterClassName ? "unknown" : mediationAdapterClassName);
                setState(2);
                onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                String errorMessage = loadAdError.getMessage();
                // The error code is logged and also passed to onLoadFailure.
                MediationAds.e("adapter<%s, %s> load failure: %d, %s", name, type, loadAdError.getCode(), errorMessage);
                setState(4);
                onLoadFailure(loadAdError.getCode(), errorMessage);
            }
        });
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        setState(18);
        // Until a load succeeds, or after release, the field is null and show fails at once.
        if (null == interstitialAd) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            // Exceptions thrown directly by the SDK show call become a show failure; later errors
            // arrive through onAdFailedToShowFullScreenContent.
            interstitialAd.show(activity);
        } catch (Exception e) {
            setState(66);
            onShowFailure(e.getMessage());
        }
    }

    @Override
    public void releaseInternal() {
        // Only the reference is cleared; a later show fails as not ready until a new load
        // succeeds.
        interstitialAd = null;
    }

}
