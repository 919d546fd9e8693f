// Stand-in for Google's User Messaging Platform (com.google.android.ump), which is not served here:
// only the members the app calls. The consent "form" is a plain dialog; the choice is kept in SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final String PREFS = "ump_stand_in";
    private static final String KEY = "consent_status";

    private UserMessagingPlatform() {}

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        final SharedPreferences prefs = prefs(context);
        return new ConsentInformation() {
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                 OnConsentInfoUpdateSuccessListener success,
                                                 OnConsentInfoUpdateFailureListener failure) {
                // Unlike the UMP server check, an unknown status always becomes REQUIRED and the
                // failure listener is never called, and success is posted to the main looper.
                if (prefs.getInt(KEY, ConsentStatus.UNKNOWN) == ConsentStatus.UNKNOWN) {
                    prefs.edit().putInt(KEY, ConsentStatus.REQUIRED).apply();
                }
                new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
            }

            public int getConsentStatus() { return prefs.getInt(KEY, ConsentStatus.UNKNOWN); }

            public boolean canRequestAds() {
                int s = getConsentStatus();
                return s == ConsentStatus.OBTAINED || s == ConsentStatus.NOT_REQUIRED;
            }

            public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
                return getConsentStatus() == ConsentStatus.UNKNOWN
                        ? PrivacyOptionsRequirementStatus.UNKNOWN : PrivacyOptionsRequirementStatus.REQUIRED;
            }

            public void reset() { prefs.edit().remove(KEY).apply(); }
        };
    }

    /** Shows the plain consent dialog when consent is required; else reports at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (prefs(activity).getInt(KEY, ConsentInformation.ConsentStatus.UNKNOWN) != ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        showForm(activity, listener);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        showForm(activity, listener);
    }

    /**
     * Unlike the UMP form, which offers ways to withhold consent, this dialog cannot be cancelled
     * and has only a consent button, so closing it always stores OBTAINED.
     */
    private static void showForm(final Activity activity, final ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy consent")
                .setMessage("This app shows ads. Do you consent to the use of your data for ads?")
                .setCancelable(false)
                .setPositiveButton("Consent", (d, w) -> {
                    prefs(activity).edit().putInt(KEY, ConsentInformation.ConsentStatus.OBTAINED).apply();
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
