/*
 * Shows a Google Mobile Ads banner inside a host container through the shared AdmobAdapter flow.
 * loadInternal reads optional width and height strings from extras, falls back to full width and
 * automatic height, then creates an AdView whose listeners turn SDK events into state changes and
 * into load, click, paid and failure notifications. show moves the loaded view into a new
 * MediationFrameLayout that replaces the container's contents. That layout's display and dismiss
 * callbacks report show success and closing, and releaseInternal destroys the view.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.welnedor.mediation.sdk.distribution.MediationAds;
import com.welnedor.mediation.sdk.distribution.MediationFrameLayout;

class AdmobBanner extends AdmobAdapter implements MediationFrameLayout.Callback {
    private AdView bannerAd;

    public AdmobBanner(int key, String name, String pid, String unitId) {
        super(key, name, pid, unitId);
    }

    @Override
    public void loadInternal(Context context, String unitId) {
        // The extras values must be decimal strings; a non-string or unparsable value is logged
        // and leaves the dimension at 0, which then falls back below.
        int width = 0;
        if (extras.containsKey("width")) {
            try {
                Object v = extras.get("width");
                if (null != v) {
                    width = Integer.parseInt((String) v);
                }
            } catch (Exception exception) {
                MediationAds.w(exception, "%s on %s obtain width error.", name, pid);
            }
        }
        int height = 0;
        if (extras.containsKey("height")) {
            try {
                Object v = extras.get("height");
                if (null != v) {
                    height = Integer.parseInt((String) v);
                }
            } catch (Exception exception) {
                MediationAds.w(exception, "%s on %s obtain height error.", name, pid);
            }
        }
        // Zero or negative values fall back, so a missing width or "0" gives a full-width banner.
        if (width <= 0) {
            MediationAds.d("adapter<%s,%s> width unspecified", name, type);
            width = AdSize.FULL_WIDTH;
        }
        if (height <= 0) {
            MediationAds.d("adapter<%s,%s> height unspecified", name, type);
            height = AdSize.AUTO_HEIGHT;
        }

        bannerAd = new AdView(context.getApplicationContext());
        bannerAd.setAdUnitId(unitId);
        bannerAd.setAdSize(new AdSize(width, height));
        // Paid events are rewrapped into the mediation layer's AdValue with currency, micros and
        // precision unchanged.
        bannerAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue value) {
                AdmobBanner.this.onPaidEvent(new com.welnedor.mediation.sdk.distribution.observer.AdValue(
                        value.getCurrencyCode(), value.getValueMicros(), value.getPrecisionType()
                ));
            }
        });
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Each listener sets the adapter state first and then fires the matching
                // notification.
                setState(290);
                AdmobBanner.this.onClicked();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adLoadError) {
                String errorMessage = adLoadError.getMessage();
                MediationAds.e("adapter<%s, %s> load failure: %s", name, type, errorMessage);
                setState(4);
                onLoadFailure(adLoadError.getCode(), errorMessage);
            }

            @Override
            public void onAdImpression() {
                // Impressions only update state; show success comes from onDisplay instead.
                setState(802);
            }

            @Override
            public void onAdLoaded() {
                String mediationAdapterClassName = bannerAd.getResponseInfo().getMediationAdapterClassName();
                MediationAds.i("%s on %s banner loaded, adapter: %s", pid, name,
                        null == mediationAdapterClassName ? "unknown" : mediationAdapterClassName);
                setState(2);
                onLoadSuccess();
            }
        });
        bannerAd.loadAd(createRequest());
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // State is set before the checks; any failure below overwrites it with 66 and reports a
        // show failure.
        setState(18);
        if (null == container) {
            setState(66);
            onShowFailure("container is null");
            return;
        }
        // A banner that is still loading counts as not ready, as does one never loaded or already
        // released.
        if (null == bannerAd || bannerAd.isLoading()) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            // Detaches the view from any earlier parent, since a view can have only one parent.
            ViewParent viewParent = bannerAd.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(bannerAd);
            }
            MediationFrameLayout layout = new MediationFrameLayout(container.getContext());
            layout.setCallback(this);
            layout.addView(bannerAd, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            container.addView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // drop every earlier child, keeping only the layout just added at the end
            for (int i = 0, count = container.getChildCount(); i < count - 1; ++i) {
                // Removing index 0 each time works because each removal shifts the children down:
                // count - 1 removals leave only the new layout, so with 3 children the first 2 go.
                container.removeViewAt(0);
            }
        } catch (Exception e) {
            // Any exception while moving the views becomes a show failure carrying its message.
            setState(66);
            onShowFailure(e.getMessage());
        }
    }

    @Override
    public void onDisplay() {
        setState(34);
        onShowSuccess();
    }

    @Override
    public void onDismiss() {
        setState(1058);
        onClosed();
    }

    @Override
    public void releaseInternal() {
        if (null != bannerAd) {
            // The field is cleared before destroy, so a later show sees null and fails as not
            // ready.
            AdView b = bannerAd;
            bannerAd = null;
            b.destroy();
        }
    }

}
