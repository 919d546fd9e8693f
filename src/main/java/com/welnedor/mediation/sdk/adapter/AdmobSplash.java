/*
 * Loads an AdMob app-open ad in a configurable orientation and shows it full screen for a splash
 * slot. loadInternal resolves the orientation extra, loads the ad, stores it in splashAd and
 * attaches paid-event and full-screen callbacks that update the adapter state and notify the base
 * class. show then displays the stored ad, and releaseInternal drops it so that a later show
 * reports not ready.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.welnedor.mediation.sdk.distribution.MediationAds;

class AdmobSplash extends AdmobAdapter {
    private AppOpenAd splashAd;

    public AdmobSplash(int id, String name, String placementName,
                       String type) {
        super(id, name, placementName, type);
    }

    @Override
    public void loadInternal(final Context context, final String unitId) {
        // Portrait is the default, and it survives any parse error because the variable is only
        // overwritten after a successful parse.
        int orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
        if (extras.containsKey("orientation")) {
            try {
                Object value = extras.get("orientation");
                if (value != null) {
                    orientation = Integer.parseInt((String) value);
                }
                // A parsed number that is neither the SDK landscape constant nor the portrait
                // constant falls back to portrait.
                if (orientation != AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE
                        && orientation != AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT) {
                    orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
                }
            } catch (Exception e) {
                MediationAds.w(e, "%s on %s obtain orientation error.", name, pid);
            }
        }

        final AdRequest adRequest = createRequest();

        AppOpenAd.load(context, unitId, adRequest, orientation, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                // The ad is stored before onLoadSuccess fires below, so show can use it as soon as
                // success is reported.
                AdmobSplash.this.splashAd = appOpenAd;
                appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdmobSplash.this.onPaidEvent(new com.welnedor.mediation.sdk.distribution.observer.AdValue(adValue.getCurrencyCode(), adValue.getValueMicros(), adValue.getPrecisionType()));
                    }
                });
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        setState(1058);
                        AdmobSplash.this.onClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        setState(66);
                        onShowFailure(adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        // The impression only sets state 802 and notifies no one; success is
                        // reported separately by onAdShowedFullScreenContent.
                        setState(802);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        setState(34);
                        AdmobSplash.this.onShowSuccess();
                    }
                });
                String adapterClassName = appOpenAd.getResponseInfo().getMediationAdapterClassName();
                MediationAds.i("%s on %s splash loaded, adapter: %s",
                        pid, name, adapterClassName == null ? "unknown" : adapterClassName);

                setState(2);
                onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // State 4 is set and the SDK code and message are passed on, with no log line on
                // this path.
                setState(4);
                onLoadFailure(loadAdError.getCode(), loadAdError.getMessage());
            }
        });
    }


    @Override
    public void show(final Activity activity, final ViewGroup targetView) {
        // Null when no load has succeeded or after releaseInternal cleared it; the failure message
        // carries the id, name and type.
        if (splashAd == null) {
            setState(66);
            onShowFailure("adapter<" + id + "," + name + "," + type + "> has not ready");
            return;
        }
        try {
            // Synchronous exceptions become state 66 and onShowFailure. Errors during display come
            // through onAdFailedToShowFullScreenContent.
            splashAd.show(activity);
        } catch (Exception e) {
            setState(66);
            onShowFailure(e.getMessage());
        }
    }

    @Override
    public void releaseInternal() {
        this.splashAd = null;
    }
}
