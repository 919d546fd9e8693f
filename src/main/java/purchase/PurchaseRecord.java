package purchase;

import com.android.billingclient.api.Purchase;

/** One purchase as Play Billing reports it. */
public final class PurchaseRecord {
    private final Purchase purchase;
    private final boolean subscription;

    public PurchaseRecord(Purchase purchase, boolean subscription) {
        this.purchase = purchase;
        this.subscription = subscription;
    }

    public String getProductId() {
        return purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    /** Paid for (not pending). Play reports an expired subscription no longer. */
    public boolean isActive() {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    public boolean isAutoRenewing() {
        return purchase.isAutoRenewing();
    }

    /** An active subscription, which the Play subscription page manages. */
    public boolean isManaged() {
        return subscription && isActive();
    }

    /** An active subscription that renews. */
    public boolean isSubscribed() {
        return isManaged() && isAutoRenewing();
    }

    @Override
    public String toString() {
        return "PurchaseRecord(" + getProductId() + ", active=" + isActive() + ", renewing=" + isAutoRenewing() + ")";
    }
}
