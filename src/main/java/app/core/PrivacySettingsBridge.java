/*
 * Exposes one method to WebView page script that opens the privacy options form of
 * PrivacyConsentManager's shared instance for the activity passed in at construction.
 */
package app.core;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacySettingsBridge {

    private Activity activity;

    public PrivacySettingsBridge(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    /**
     * The annotation makes this method callable by name from page JavaScript once the bridge
     * object is added to a WebView.
     */
    @JavascriptInterface
    public final void openUMPprivacySettings() {
        PrivacyConsentManager.Companion companion = PrivacyConsentManager.Companion;
        PrivacyConsentManager manager = companion.getInstance();
        Activity activity = this.activity;
        manager.showPrivacyOptionsForm(activity);
    }
}
