/*
 * Wraps the UMP consent SDK in a process-wide singleton that requests consent status, shows the
 * consent form and offers a privacy options entry inside a WebView page. requestConsentInfo first
 * updates consent info; on success it publishes true through consentResult and then asks UMP to
 * load and show the form if needed, while failure publishes false. For the privacy page,
 * addPrivacyBridge registers the JavaScript object that the link added by
 * injectPrivacySettingsLink calls, so both use the name PrivacyFormBridge and the same URL check.
 * The AdMob app id is read from manifest meta-data at construction.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import app.util.DebugLog
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.MainScope
import radio.fm.live.online.podcasts.player.free.podio.RadioApp

class PrivacyConsentManager {
    private val tag = PrivacyConsentManager::class.java.simpleName
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(RadioApp.getInstance())
    /**
     * Reset on each consent request and set by getAndSet, so the canRequestAds log runs at most
     * once per request cycle.
     */
    private var adsRequested = AtomicBoolean(false)
    private var mobAppId = ""
    /**
     * Starts false, so observers read false until a consent info update succeeds.
     */
    private var consentResult = MutableLiveData(false)

    init {
        val ai: ApplicationInfo = RadioApp.getInstance().packageManager.getApplicationInfo(
                RadioApp.getInstance().packageName,
                PackageManager.GET_META_DATA
        )
        // Falls back to an empty id when the manifest entry is missing.
        mobAppId = ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID", "")
        DebugLog.logger.debug(tag, "PrivacyAlertHelper init mobAppId = $mobAppId");
    }


    companion object {
        /**
         * SYNCHRONIZED lazy builds exactly one instance even when first requested from several
         * threads.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PrivacyConsentManager() }

        /**
         * 获取单例
         */
        fun getInstance(): PrivacyConsentManager {
            return instanceHolder.value
        }
    }

    private fun onConsentRequestSuccess() {
        DebugLog.logger.debug(tag, "request sucess");
        consentResult.value = true
    }

    private fun onConsentRequestFailed(p0: FormError) {
        DebugLog.logger.debug(tag, "request fail");
        consentResult.value = false
    }

    private fun onLoadAndShowFormResult(p0: FormError?) {
        if (p0 != null) {
            // Consent gathering failed.
            DebugLog.logger.debug(tag, "load andshow FormError code = ${p0.errorCode} message = ${p0.message}");
            return
        }

        // Consent has been gathered.
        if (consentInformation.canRequestAds()) {
            if (!adsRequested.getAndSet(true)) {
                DebugLog.logger.debug(tag, "load and show consentInformation canRequestAds");
            }
        }

    }

    /**
     * The appended paragraph calls window.PrivacyFormBridge.openUMPprivacySettings(), which only
     * resolves if addPrivacyBridge registered that name for this page.
     */
    fun injectPrivacySettingsLink(webView: WebView, url: String?) {
        // Inject Javascript into WebView to open the security settings popup.
        if (url != null && url.contains("privacy/gp_index.html") && isPrivacyOptionsRequired(webView.context)) {
            webView.evaluateJavascript(
                "javascript:(function(){" +
                        "document.body.innerHTML += '<p onclick=\"window.PrivacyFormBridge.openUMPprivacySettings()\"  style=\"color:blue;text-align:center\">Privacy Settings</p>';" +
                        "})()", null
            )
        }
    }

    /**
     * Objects added with addJavascriptInterface become visible to page scripts only after the next
     * page load, so this runs before the URL loads, while injectPrivacySettingsLink runs on the
     * loaded page.
     */
    fun addPrivacyBridge(activity: Activity, webView: WebView, url: String) {
        if (isPrivacyOptionsRequired(activity) && url.contains("privacy/gp_index.html")) {
            webView.addJavascriptInterface(PrivacySettingsBridge(activity), "PrivacyFormBridge");
        }
    }

    /**
     * Call order is update, then form: the form load is started only from the success callback.
     */
    fun requestConsentInfo(activity: Activity) {
        adsRequested.set(false)
        // Initialize UMPplatform and call the consent information update call.
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false)
            .setAdMobAppId(mobAppId).build()
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                onConsentRequestSuccess()
                // The form shows only when consent is still required.
                loadAndShowConsentForm(activity)
            },
            { p0 -> onConsentRequestFailed(p0) }
        )
    }

    fun getConsentResult(): MutableLiveData<Boolean> {
        return consentResult
    }

    /**
     * Reads the status through the given context instead of the cached consentInformation field;
     * true only when UMP reports REQUIRED.
     */
    fun isPrivacyOptionsRequired(context: Context): Boolean {
        return (ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                == UserMessagingPlatform.getConsentInformation(context)
            .privacyOptionsRequirementStatus)
    }

    fun loadAndShowConsentForm(activity: Activity) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity
        ) { p0 -> onLoadAndShowFormResult(p0) }
    }

    fun showPrivacyOptionsForm(activity: Activity) {
        // A destroyed activity is skipped because the form needs a live activity to attach to.
        if(activity.isDestroyed) return
        MainScope().launchInMain {
            // Show the privacy options form and log any error it reports.
            UserMessagingPlatform.showPrivacyOptionsForm(activity
            ) { formError -> onPrivacyOptionsFormError(formError) }
        }
    }

    private fun onPrivacyOptionsFormError(formError: FormError?) {
        DebugLog.logger.debug(tag, "showPrivacyOptionsForm error code = ${formError?.errorCode} message = ${formError?.message}");
    }
}
