// Stand-in for Google's User Messaging Platform (com.google.android.ump), which is not served here:
// only the members the app calls. The consent "form" is a plain dialog; the choice is kept in SharedPreferences.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
