/*
 * Wraps a mediation ad SDK behind static helpers that add app rules: ad-free users get no ads, and
 * an ad limiter decides whether a placement may show or has reached its daily cap. init starts the
 * SDK with an optional timeout that reports failure if no result arrives in time. Loading passes
 * placement names straight to the SDK; both show methods run on the UI handler, check the activity
 * and ad-free status, then record the show with the limiter or report a show failure to the
 * placement's callback.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.welnedor.mediation.sdk.distribution.Callback;
import com.welnedor.mediation.sdk.distribution.InitializationCallback;
import com.welnedor.mediation.sdk.distribution.MediationAdapter;
import com.welnedor.mediation.sdk.distribution.MediationAds;
import com.tencent.mmkv.MMKV;

import adlimit.AdLimiter;

import pro.ProStatus;

import radio.fm.live.online.podcasts.player.free.podio.RadioApp;

import app.download.TaskExecutor;
import download.UiHandler;

public class AdManager {
    public static MediationAdapter getAdapter(String placement) {
        return MediationAds.getAdapter(placement);
    }

    public static void init(Application application, InitializationCallback initializationCallback, long statsOverTimeOfSeconds) {
        // Stays null when the delay is zero or negative, so no timeout is armed.
        Handler handler = null;
        // Reports a failure when initialization has not finished within the given delay.
        if (statsOverTimeOfSeconds > 0) {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                MediationAds.setInitCallback(null);
                if (initializationCallback != null) {
                    initializationCallback.onFailure("app time out");
                }
            }, statsOverTimeOfSeconds);
        }
        Handler finalHandler = handler;
        MediationAds.initialize(application, "rpp", null, false, false, new InitializationCallback() {
            @Override
            public void onFailure(String str) {
                MediationAds.setInitCallback(null);
                // Cancelling the pending timeout means the caller hears the real result instead of
                // also getting the timeout failure later.
                if (finalHandler != null) {
                    finalHandler.removeCallbacksAndMessages(null);
                }
                if (initializationCallback != null) {
                    initializationCallback.onFailure(str);
                }
            }

            @Override
            public void onSuccess() {
                MediationAds.setInitCallback(null);
                if (finalHandler != null) {
                    finalHandler.removeCallbacksAndMessages(null);
                }
                if (initializationCallback != null) {
                    initializationCallback.onSuccess();
                }
            }
        });
        MediationAds.setContextProvider(RadioApp.getInstance());
    }

    public static boolean isAdAway() {
        return ProStatus.isAdFree();
    }

    public static boolean isAdShowAble(String placement) {
        // Ad-free status wins over the limiter.
        if (isAdAway()) {
            return false;
        }
        return AdLimiter.getInstance().canShow(placement);
    }

    public static boolean isInitialized() {
        return MediationAds.isInitialized();
    }

    public static boolean isLoaded(String placement) {
        return MediationAds.isLoaded(placement);
    }

    public static boolean isNativeAdShowAble() {
        MMKV defaultMMKV = MMKV.defaultMMKV();
        if (defaultMMKV.getBoolean("key_firstshow_nativead", true)) {
            return true;
        }
        return ProStatus.isAdFree();
    }

    public static boolean isOverAdDayMax(String natvice) {
        if (isAdAway()) {
            // Ad-free users count as over the daily maximum, so callers treat the placement as
            // exhausted.
            return true;
        }
        return AdLimiter.getInstance().isOverDayMax(natvice);
    }

    public static boolean isShown(String placement) {
        return MediationAds.isShown(placement);
    }

    public static void load(Activity activity, String placement) {
        MediationAds.load(placement, activity);
    }

    public static void load(Activity a, String b, Callback cb) {
        // The callback is registered before load so events from this load reach it.
        setCallback(b, cb);
        MediationAds.load(b, a);
    }

    public static void markAdPlacementShown(String type) {
        // Marking runs on a background executor, so the limiter update may not be visible right
        // after this returns.
        TaskExecutor.getInstance().execute(() -> {
            if (!isAdAway()) {
                AdLimiter.getInstance().markShown(type);
            }
        });
    }

    public static void release(String placement) {
        MediationAds.release(placement);
    }

    public static void setCallback(String placement, Callback callback) {
        MediationAds.setCallback(placement, callback);
    }

    public static void show(Activity a, ViewGroup vg, String type) {
        // Posting to the UI handler lets callers invoke show from any thread; the checks run when
        // the post executes, not at call time.
        UiHandler.getHandler().post(() -> {
            if (!a.isDestroyed() && !isAdAway()) {
                MediationAds.show(type, a, vg);
                // The show is recorded as soon as the SDK show call returns, without waiting for a
                // display callback.
                AdLimiter.getInstance().recordShown(type);
            } else {
                Callback callback = MediationAds.getCallback(type);
                if (callback != null) {
                    // A destroyed activity or an ad-free user is reported through the placement's
                    // show-failure callback, with a null first argument.
                    callback.onShowFailure(null, "activity.isDestroyed() || isAdAway()");
                }
            }
        });
    }

    // Shows the ad of placement key and counts the show under type.
    public static void show(String type, Activity a, ViewGroup vg, String key) {
        UiHandler.getHandler().post(() -> {
            if (!a.isDestroyed() && !isAdAway()) {
                MediationAds.show(key, a, vg);
                AdLimiter.getInstance().recordShown(type);
                return;
            }
            Callback callback = MediationAds.getCallback(key);
            if (callback != null) {
                callback.onShowFailure(null, "activity.isDestroyed() || isAdAway()");
            }
        });
    }
}
