package billing;

import java.util.List;

import purchase.PurchaseRecord;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.VCProduct;

/** What BillingManager reports to the screen that listens. */
public interface BillingListener {
    /** Product details with prices; empty when the query failed. */
    void onProductsQueried(List<VCProduct> products);

    /** The user's purchases, as queried. */
    void onPurchasesQueried(List<PurchaseRecord> purchases);

    /** The user's purchases after a purchase flow completed. */
    void onPurchasesUpdated(List<PurchaseRecord> purchases);

    /** A purchase flow ended without a purchase. */
    void onPurchasesCanceled();
}
