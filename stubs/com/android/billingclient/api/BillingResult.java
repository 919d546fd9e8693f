// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here): the members
// the app calls. It answers UNPAID: no purchase exists unless a test's own call records one.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
