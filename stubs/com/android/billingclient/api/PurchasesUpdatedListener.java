// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here): the members
// the app calls. It answers UNPAID: no purchase exists unless a test's own call records one.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
