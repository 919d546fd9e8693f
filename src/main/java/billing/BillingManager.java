/*
 * Builds one BillingClient through startConnection and publishes the connection state as LiveData.
 * Product queries run subscriptions first, then one-time products, and cache each ProductDetails
 * by id for launchPurchase. Purchase queries chain the same two types and acknowledge purchased
 * items on the way. A new list replaces the stored purchases only when both queries succeed.
 * Results go to the single volatile listener, so a screen must set it before querying and clear it
 * when done. getAccountStatus derives an end time from the first active purchase and the
 * catalogue's month count.
 */
package billing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dorvirix.android.donate.vo.Sku;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import pro.ProductCatalog;
import purchase.PurchaseRecord;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.VCProduct;

/**
 * The app's one way to Play Billing: connection state, product details, the user's purchases and
 * purchase flows. The purchases it holds are the ones Play reported, and nothing else sets them.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /** getAccountStatus states. */
    public static final int STATE_ACTIVE = 1;
    /**
     * Returned by getAccountStatus when no purchase is active; STATE_ACTIVE when one is.
     */
    public static final int STATE_FREE = 2;

    private final Context context;
    private final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
    /**
     * Filled only by queryProductDetails. A product must have been queried before launchPurchase
     * can buy it.
     */
    private final Map<String, ProductDetails> detailsById = new ConcurrentHashMap<>();
    private BillingClient billingClient;
    /**
     * Set from screens and read on billing callbacks. Each report copies it to a local first, so
     * clearing it between the null check and the call cannot fail.
     */
    private volatile BillingListener listener;
    /**
     * Starts empty and is swapped whole, never edited. Readers iterate a stable snapshot.
     */
    private volatile List<PurchaseRecord> purchases = Collections.emptyList();

    public BillingManager(Context context) {
        // The client outlives screens, so it keeps the application context rather than the caller,
        // when one is available.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setListener(BillingListener listener) {
        this.listener = listener;
    }

    /** true once connected, false when the connection failed or was lost. */
    public LiveData<Boolean> getLiveData() {
        return liveData;
    }

    /** The active purchases Play last reported. */
    public List<PurchaseRecord> getActivePurchases() {
        // Returns a new filtered list; changing it does not touch the stored purchases.
        List<PurchaseRecord> active = new ArrayList<>();
        for (PurchaseRecord record : purchases) {
            if (record.isActive()) {
                active.add(record);
            }
        }
        return active;
    }

    public synchronized void startConnection() {
        // A ready client is reused, and the state is sent again so new observers see true.
        if (billingClient != null && billingClient.isReady()) {
            setConnected(true);
            return;
        }
        // Otherwise a fresh client is built. Purchase-flow results reach onPurchasesUpdated
        // through setListener(this).
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                boolean ok = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                if (ok) {
                    // Purchases are queried before the connection is announced, so the listener
                    // hears about owned items without waiting for an observer.
                    queryActivePurchases();
                }
                setConnected(ok);
            }

            @Override
            public void onBillingServiceDisconnected() {
                setConnected(false);
            }
        });
    }

    private void setConnected(boolean connected) {
        // LiveData.setValue is allowed only on the main thread. Billing callbacks may come on
        // other threads and use postValue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(connected);
        } else {
            liveData.postValue(connected);
        }
    }

    private boolean ready() {
        return billingClient != null && billingClient.isReady();
    }

    /** Queries the given product ids; the listener gets them as VCProducts (empty on failure). */
    public void queryProductDetails(List<String> productIds) {
        List<QueryProductDetailsParams.Product> subs = new ArrayList<>();
        List<QueryProductDetailsParams.Product> inapp = new ArrayList<>();
        for (String id : productIds) {
            Sku sku = ProductCatalog.find(id);
            // An id missing from the catalogue is treated as a subscription. Only ids the
            // catalogue marks INAPP go to the one-time list.
            String type = sku != null ? sku.getType() : BillingClient.ProductType.SUBS;
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id).setProductType(type).build();
            (BillingClient.ProductType.INAPP.equals(type) ? inapp : subs).add(product);
        }
        if (!ready()) {
            // Without a ready client, nothing is queried and the listener gets an empty list at
            // once.
            notifyProducts(Collections.emptyList());
            return;
        }
        // Subscriptions are queried first and one-time products in their callback. The listener is
        // told once, with both results together.
        queryDetails(subs, subsDetails -> queryDetails(inapp, inappDetails -> {
            List<VCProduct> products = new ArrayList<>();
            List<ProductDetails> all = new ArrayList<>(subsDetails);
            all.addAll(inappDetails);
            for (ProductDetails details : all) {
                detailsById.put(details.getProductId(), details);
                Sku sku = ProductCatalog.find(details.getProductId());
                // Products the catalogue lacks get 0 months, no unit and are not hottest.
                int months = sku != null ? sku.getMonths() : 0;
                ProductTimeUnit unit = sku != null ? sku.getTimeUnit() : ProductTimeUnit.NONE;
                boolean hottest = sku != null && sku.isHottest();
                products.add(VCProduct.Companion.create(details, months, unit, hottest, 0f, ""));
            }
            notifyProducts(products);
        }));
    }

    private void queryDetails(List<QueryProductDetailsParams.Product> products, Consumer<List<ProductDetails>> done) {
        // An empty group skips Play entirely, so the chain continues with an empty result.
        if (products.isEmpty()) {
            done.accept(Collections.emptyList());
            return;
        }
        // A failed response or a null list both reach the callback as an empty list.
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, list) -> done.accept(
                        result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null
                                ? list : Collections.emptyList()));
    }

    private void notifyProducts(List<VCProduct> products) {
        BillingListener l = listener;
        if (l != null) {
            l.onProductsQueried(products);
        }
    }

    /** Product details of one type, waiting up to 10 s for Play's answer; empty on failure. */
    public List<ProductDetails> querySkuDetailsByType(String type, List<QueryProductDetailsParams.Product> products) {
        if (!ready()) {
            // startConnection connects asynchronously. A call that finds no ready client usually
            // returns empty, and later calls can use the new connection.
            startConnection();
        }
        if (!ready()) {
            return Collections.emptyList();
        }
        CompletableFuture<List<ProductDetails>> future = new CompletableFuture<>();
        queryDetails(products, future::complete);
        try {
            // Blocks the calling thread up to 10 seconds. Timeout, interruption and failure all
            // give an empty list.
            return future.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /** Queries subscriptions and one-time purchases; the listener gets them in onPurchasesQueried. */
    public void queryActivePurchases() {
        queryOwned(records -> {
            BillingListener l = listener;
            if (l != null) {
                l.onPurchasesQueried(records);
            }
        });
    }

    private void queryOwned(Consumer<List<PurchaseRecord>> done) {
        if (!ready()) {
            // Without a ready client, the last stored purchases are handed back unchanged.
            done.accept(purchases);
            return;
        }
        // The subscriptions callback fills this list first, then the one-time callback. So it
        // holds subscriptions before one-time purchases.
        List<PurchaseRecord> records = new ArrayList<>();
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (subsResult, subs) -> {
                    addRecords(records, subsResult, subs, true);
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                            (inappResult, inapp) -> {
                                addRecords(records, inappResult, inapp, false);
                                if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                        && inappResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // If either query failed, the partly collected records are
                                    // dropped and the callback gets the previous list. For
                                    // example, subscriptions OK but one-time failing keeps the
                                    // older snapshot.
                                    purchases = Collections.unmodifiableList(records);
                                }
                                done.accept(purchases);
                            });
                });
    }

    private void addRecords(List<PurchaseRecord> records, BillingResult result, List<Purchase> list, boolean subscription) {
        // A failed response or null list adds nothing for that type.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
            return;
        }
        for (Purchase purchase : list) {
            // Each purchase is acknowledged as it is read, and the result of the acknowledgement
            // is ignored.
            acknowledge(purchase);
            records.add(new PurchaseRecord(purchase, subscription));
        }
    }

    private void acknowledge(Purchase purchase) {
        // Only completed purchases are acknowledged; pending ones wait for a later query.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    result -> { });
        }
    }

    /**
     * Starts Play's purchase flow for productId. oldProductId, when given, names the subscription
     * that the new one replaces.
     */
    public void launchPurchase(Activity activity, String productId, String oldProductId) {
        ProductDetails details = detailsById.get(productId);
        // Without a connection or cached details, no flow starts and the listener is told the
        // purchase was canceled.
        if (!ready() || details == null) {
            BillingListener l = listener;
            if (l != null) {
                l.onPurchasesCanceled();
            }
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder item = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        // Subscriptions use their first offer's token. One-time products have no offers and pass
        // none.
        if (offers != null && !offers.isEmpty()) {
            item.setOfferToken(offers.get(0).getOfferToken());
        }
        BillingFlowParams.Builder params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(item.build()));
        // An upgrade needs the old product's purchase token. If several records match, the last
        // one's token wins; if none match, the flow is a plain purchase.
        if (oldProductId != null && !oldProductId.equals(productId)) {
            for (PurchaseRecord record : purchases) {
                if (record.getProductId().equals(oldProductId)) {
                    params.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(record.getPurchaseToken()).build());
                }
            }
        }
        billingClient.launchBillingFlow(activity, params.build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // On success the list Play passed is not used; all purchases are queried again, so the
        // listener receives the full current set.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            queryOwned(records -> {
                BillingListener l = listener;
                if (l != null) {
                    l.onPurchasesUpdated(records);
                }
            });
        } else {
            // Any other result, including the user backing out, counts as a cancel.
            BillingListener l = listener;
            if (l != null) {
                l.onPurchasesCanceled();
            }
        }
    }

    /** The first active purchase's state: free, or active until its term ends. */
    public AccountStatus getAccountStatus() {
        List<PurchaseRecord> active = getActivePurchases();
        if (active.isEmpty()) {
            return new AccountStatus(STATE_FREE, BillingClient.BillingResponseCode.OK, "free", 0L);
        }
        // With subscriptions collected first, an active subscription takes precedence over a
        // one-time purchase.
        PurchaseRecord record = active.get(0);
        Sku sku = ProductCatalog.find(record.getProductId());
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(record.getPurchaseTime());
        // A yearly sku adds 12 calendar months to the purchase time. With 0 months or an unknown
        // product, the end is the purchase time itself.
        if (sku != null && sku.getMonths() > 0) {
            end.add(Calendar.MONTH, sku.getMonths());
        }
        return new AccountStatus(STATE_ACTIVE, BillingClient.BillingResponseCode.OK, record.getProductId(), end.getTimeInMillis());
    }

    /** Opens Play's subscription page, for one product when sku is given. */
    public void openSubscriptionManagement(Activity activity, String sku) {
        // The app's package is always named; the sku parameter is added only when one is given.
        String url = "https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName();
        if (sku != null) {
            url += "&sku=" + sku;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built only by getAccountStatus. code is always OK there; info is the product id, or "free"
     * with an expireTime of 0.
     */
    public static final class AccountStatus {
        private final int state;
        private final int code;
        private final Object info;
        private final long expireTime;

        AccountStatus(int state, int code, Object info, long expireTime) {
            this.state = state;
            this.code = code;
            this.info = info;
            this.expireTime = expireTime;
        }

        public int getState() {
            return state;
        }

        public int getCode() {
            return code;
        }

        public Object getInfo() {
            return info;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }
}
