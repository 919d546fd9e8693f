/*
 * Requests an AdMob native ad with AdLoader, then draws it inside a MediationFrameLayout whose
 * layout is chosen by a style number. Lifecycle changes go to the AdmobAdapter base through
 * setState and the on* callbacks. loadInternal parses the "style" extra and starts loading;
 * onNativeAdLoaded keeps the ad, which show later binds to inflated views. show either overlays
 * the interstitial template on the activity's content view (style 1) or adds a template to the
 * given container and keeps it as that container's only child. The adapter registers itself as the
 * frame's callback, so display and dismissal of the rendered view update adapter state.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.welnedor.mediation.sdk.distribution.MediationAds;
import com.welnedor.mediation.sdk.distribution.MediationFrameLayout;

import resources.AndroidLayoutIds;
import resources.NativeViewIds;

public class AdmobNativeExpress extends AdmobAdapter implements NativeAd.OnNativeAdLoadedListener, MediationFrameLayout.Callback {

    /**
     * Currently held ad; null until onNativeAdLoaded runs, after releaseInternal, and during a
     * reload because loadInternal destroys the previous one first.
     */
    private NativeAd nativeAd;
    /**
     * Layout selector from the "style" extra; 0 (default layout) unless a parsable String arrives,
     * and left unchanged when parsing fails.
     */
    private int style;
    /**
     * Template view most recently built by show.
     */
    private MediationFrameLayout root;

    public AdmobNativeExpress(int type, String name, String pid, String unitId) {
        super(type, name, pid, unitId);
    }

    @Override
    public void loadInternal(final Context context, String unitId) {
        // Destroy any ad left from an earlier load before starting the next request.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (extras.containsKey("style")) {
            try {
                Object styleValue = extras.get("style");
                if (styleValue != null) {
                    // The value must be a String holding an integer; anything else throws and is
                    // caught and logged below. For example, "3" gives style 3, which show maps to
                    // fourthDimenId.
                    style = Integer.parseInt((String) styleValue);
                }
            } catch (Exception e) {
                MediationAds.w(e, "%s on %s obtain style error.", name, pid);
            }
        }

        // Video in the ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // Ad delivery goes to this adapter's onNativeAdLoaded, while the anonymous AdListener
        // handles clicks, closes, failures and impressions.
        AdLoader adLoader = new AdLoader.Builder(context, unitId)
                .forNativeAd(this)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        setState(290);
                        onClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        onClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        String errorMsg = loadAdError.getMessage();
                        MediationAds.e("adapter<%s, %s> load failure: %s", name, type, errorMsg);
                        // State 4 is recorded before the SDK error code and message are forwarded
                        // to onLoadFailure.
                        setState(4);
                        onLoadFailure(loadAdError.getCode(), errorMsg);
                    }

                    @Override
                    public void onAdImpression() {
                        setState(802);
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        adLoader.loadAd(createRequest());
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Store the ad first, since show and getNativeAd read this field. The paid listener then
        // turns each SDK AdValue into the mediation AdValue with the same currency, micros and
        // precision.
        this.nativeAd = nativeAd;
        this.nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                com.welnedor.mediation.sdk.distribution.observer.AdValue value = new com.welnedor.mediation.sdk.distribution.observer.AdValue(adValue.getCurrencyCode(), adValue.getValueMicros(), adValue.getPrecisionType());
                AdmobNativeExpress.this.onPaidEvent(value);
            }
        });
        // Logs which mediation adapter class served the ad, falling back to "unknown".
        String adapterName = nativeAd.getResponseInfo().getMediationAdapterClassName();
        MediationAds.i("%s on %s native loaded, adapter: %s", pid, name, adapterName == null ? "unknown" : adapterName);
        setState(2);
        // nativeAd is already assigned, so a show invoked from within onLoadSuccess sees a loaded
        // ad.
        onLoadSuccess();
    }

    @Override
    public void releaseInternal() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Inflates the layout as a NativeAdView inside a clickable, focusable frame and registers the
     * asset views found by NativeViewIds. It then copies headline, media, body, call to action and
     * icon from the nativeAd field, so it requires a loaded ad. Being focusable lets the frame
     * receive the back key that the interstitial template handles.
     */
    protected MediationFrameLayout renderCustomTemplate(Context context, int templateLayoutResId) {
        MediationFrameLayout container = new MediationFrameLayout(context);
        container.setClickable(true);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot false, the inflated view only borrows the container's layout
        // parameters; it is added at the end as MATCH_PARENT wide and WRAP_CONTENT tall.
        NativeAdView nativeAdView = (NativeAdView) inflater.inflate(templateLayoutResId, container, false);
        MediaView mediaView = nativeAdView.findViewById(NativeViewIds.media);
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(NativeViewIds.headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(NativeViewIds.body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(NativeViewIds.callToAction));
        nativeAdView.setIconView(nativeAdView.findViewById(NativeViewIds.icon));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(NativeViewIds.advertiser));

        // Each asset view may be absent from the layout and is then skipped; an asset the ad lacks
        // is hidden with INVISIBLE, so its space is kept.
        TextView headlineView = (TextView) nativeAdView.getHeadlineView();
        if (headlineView != null) headlineView.setText(nativeAd.getHeadline());
        MediaContent mediaContent = nativeAd.getMediaContent();
        MediaView mediaView1 = nativeAdView.getMediaView();
        if (mediaContent != null && mediaView1 != null) mediaView1.setMediaContent(mediaContent);
        // The ad is bound only after all asset views are registered on the ad view.
        nativeAdView.setNativeAd(nativeAd);
        View bodyView = nativeAdView.getBodyView();
        if (bodyView != null) {
            String body = nativeAd.getBody();
            if (body == null) {
                bodyView.setVisibility(View.INVISIBLE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.getBodyView()).setText(body);
            }
        }

        Button callToActionView = (Button) nativeAdView.getCallToActionView();
        if (callToActionView != null) {
            String cta = nativeAd.getCallToAction();
            if (cta == null) {
                callToActionView.setVisibility(View.INVISIBLE);
            } else {
                callToActionView.setVisibility(View.VISIBLE);
                callToActionView.setText(cta);
            }
        }

        ImageView iconView = (ImageView) nativeAdView.getIconView();
        if (iconView != null) {
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon == null) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(icon.getDrawable());
            }
        }

        container.addView(nativeAdView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    /**
     * Builds the firstDimenId template and detaches it from its parent on the back key or on a
     * click of interstitialClose. Neither path changes adapter state.
     */
    protected MediationFrameLayout renderInterstitialTemplate(Context context) {
        final MediationFrameLayout template = renderCustomTemplate(context, AndroidLayoutIds.firstDimenId);
        template.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed only when there is a ViewGroup parent to remove the
                // template from; otherwise false lets it propagate.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ViewParent parent = template.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) parent;
                        group.removeView(template);
                        return true;
                    }
                }
                return false;
            }
        });
        // firstDimenId must contain interstitialClose, because the listener is attached to the
        // lookup result without a check.
        final View closeView = template.findViewById(NativeViewIds.interstitialClose);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewParent parent = template.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) parent;
                    group.removeView(template);
                }
            }
        });
        return template;
    }

    @Override
    public void onDisplay() {
        setState(34);
        onShowSuccess();
    }

    @Override
    public void onDismiss() {
        onClosed();
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // State 18 marks a show attempt. A null container, no loaded ad, or any exception while
        // rendering each end in state 66 with onShowFailure.
        setState(18);
        if (container == null) {
            setState(66);
            onShowFailure("container is null");
            return;
        }
        if (nativeAd == null) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            int layoutId;
            // Style mapping: 1 uses the interstitial template, 2 uses thirdDimenId, 3 and 4 use
            // fourthDimenId, and 0 or any unlisted value uses secondDimenId.
            switch (style) {
                case 1:
                    root = renderInterstitialTemplate(activity);
                    root.setCallback(this);
                    // Style 1 attaches to the activity's content view instead of the container and
                    // returns before the close wiring and child trimming below.
                    ViewGroup rootView = activity.getWindow().findViewById(android.R.id.content);
                    rootView.addView(root, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return;
                case 2:
                    layoutId = AndroidLayoutIds.thirdDimenId;
                    break;
                case 3:
                    layoutId = AndroidLayoutIds.fourthDimenId;
                    break;
                case 4:
                    layoutId = AndroidLayoutIds.fourthDimenId;
                    break;
                case 0:
                default:
                    layoutId = AndroidLayoutIds.secondDimenId;
                    break;
            }
            MediationFrameLayout customTemplate = renderCustomTemplate(activity, layoutId);
            root = customTemplate;
            // These layouts need not contain a close view. When one exists, a click records state
            // 1058 and calls onClosed(true), whereas the SDK close event calls onClosed().
            View closeView = customTemplate.findViewById(NativeViewIds.close);
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setState(1058);
                        onClosed(true);
                    }
                });
            }
            customTemplate.setCallback(this);
            container.addView(customTemplate, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Everytime, only one ad component in a container.
            int childCount = container.getChildCount();
            // Removes every older child from the front. If 1 earlier child was present, childCount
            // is 2, one removal runs, and only the new template remains.
            for (int i = 0; i < childCount - 1; i++) {
                container.removeViewAt(0);
            }
        } catch (Exception e) {
            // Errors from inflating, casting asset views or adding views are reported as a show
            // failure here.
            MediationAds.w(e, "show admob native ad error");
            setState(66);
            onShowFailure(e.getMessage());
        }
    }

    /**
     * Returns the held ad, or null when none is loaded.
     */
    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
