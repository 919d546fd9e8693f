// Stand-in for Google AdMob (com.google.android.gms.ads, play-services-ads), which is not served here:
// only the members the app calls. No networking: loads end in "no fill" or give a plain placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Banner: a placeholder text view once loaded. */
public final class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private boolean loading;
    private final ResponseInfo responseInfo = new ResponseInfo();

    public AdView(Context context) { super(context); }

    public void setAdUnitId(String id) { adUnitId = id; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdSize(AdSize size) { adSize = size; }
    public AdSize getAdSize() { return adSize; }
    public void setAdListener(AdListener listener) { adListener = listener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { paidListener = listener; }
    public ResponseInfo getResponseInfo() { return responseInfo; }
    public boolean isLoading() { return loading; }

    public void loadAd(AdRequest request) {
        loading = true;
        PlaceholderAds.post(() -> {
            loading = false;
            if (adListener == null) return;
            if (PlaceholderAds.fills()) {
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("Placeholder ad");
                addView(text);
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(PlaceholderAds.noFill());
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
