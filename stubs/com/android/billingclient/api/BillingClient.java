// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here): the members
// the app calls. It answers UNPAID: no purchase exists unless a test's own call records one
// (recordPurchaseForTest, or approveNextPurchaseForTest before the app launches a purchase flow);
// without that, every purchase flow ends as cancelled by the user. A flow's result reaches the
// listener after launchBillingFlow returns, posted to the main looper. Product details come from the
// store's own product list below, the part that the Play Console would hold.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingClient {
    /** The store's product list: id -> {type, title, price in micros, billing period}. */
    private static final Map<String, Object[]> STORE_PRODUCTS = new LinkedHashMap<>();
    private static final List<Purchase> OWNED = new CopyOnWriteArrayList<>();
    private static final List<BillingClient> CONNECTED = new CopyOnWriteArrayList<>();
    private static volatile boolean approveNextFlow;
    private static int nextToken = 1;

    static {
        product("pro.sub.month.v1", ProductType.SUBS, "Pro monthly", 2_990_000L, "P1M");
        product("pro.sub.season.v1", ProductType.SUBS, "Pro quarterly", 6_990_000L, "P3M");
        product("pro.sub.year.v1", ProductType.SUBS, "Pro yearly", 19_990_000L, "P1Y");
        product("pro.sub.year.v20", ProductType.SUBS, "Pro yearly, free trial", 14_990_000L, "P1Y");
        product("pro.sub.year.v21", ProductType.SUBS, "Pro yearly", 19_990_000L, "P1Y");
        product("pro.lifetime.v1", ProductType.INAPP, "Pro lifetime", 49_990_000L, null);
        product("pro.lifetime.v2", ProductType.INAPP, "Pro lifetime", 79_990_000L, null);
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static void product(String id, String type, String title, long micros, String period) {
        STORE_PRODUCTS.put(id, new Object[]{type, title, micros, period});
    }

    /**
     * The context is ignored in this stub; the real builder needs it to bind to the Play Store's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Connects at once and calls onBillingSetupFinished with OK before returning, where the real
     * client binds to the Play billing service and reports the setup result later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        CONNECTED.add(this);
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        CONNECTED.remove(this);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        if (!ready) {
            l.onProductDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), Collections.emptyList());
            return;
        }
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            Object[] row = STORE_PRODUCTS.get(p.productId);
            if (row != null && row[0].equals(p.productType)) {
                list.add(new ProductDetails(p.productId, (String) row[0], (String) row[1], (Long) row[2], (String) row[3]));
            }
        }
        l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        if (!ready) {
            l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), Collections.emptyList());
            return;
        }
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : OWNED) {
            Object[] row = STORE_PRODUCTS.get(p.getProducts().get(0));
            if (row != null && row[0].equals(params.productType)) {
                list.add(p);
            }
        }
        l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    /**
     * No purchase screen is shown in this stub; the real call opens Google Play's purchase UI over
     * the activity, while here only the listener call below is posted.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        if (params.productDetailsParamsList.isEmpty()) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "no product");
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (!approveNextFlow) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
        approveNextFlow = false;
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        if (params.subscriptionUpdateParams != null) {
            for (Purchase p : OWNED) {
                if (p.getPurchaseToken().equals(params.subscriptionUpdateParams.oldPurchaseToken)) {
                    OWNED.remove(p);
                }
            }
        }
        Purchase purchase = addOwned(details.getProductId());
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        for (Purchase p : OWNED) {
            if (p.getPurchaseToken().equals(params.purchaseToken)) {
                p.acknowledged = true;
            }
        }
        l.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
    }

    private static synchronized Purchase addOwned(String productId) {
        boolean subs = ProductType.SUBS.equals(STORE_PRODUCTS.get(productId)[0]);
        Purchase purchase = new Purchase(productId, "token-" + (nextToken++), System.currentTimeMillis(),
                Purchase.PurchaseState.PURCHASED, subs);
        OWNED.add(purchase);
        return purchase;
    }

    /** Test hook: the next purchase flow the app launches completes as paid. */
    public static void approveNextPurchaseForTest() {
        approveNextFlow = true;
    }

    /** Test hook: records an owned purchase of a store product and tells connected clients. */
    public static void recordPurchaseForTest(String productId) {
        if (!STORE_PRODUCTS.containsKey(productId)) {
            throw new IllegalArgumentException("not a store product: " + productId);
        }
        Purchase purchase = addOwned(productId);
        for (BillingClient c : CONNECTED) {
            c.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        }
    }

    /** Test hook: forgets every purchase and drops every connection. */
    public static void resetForTest() {
        OWNED.clear();
        for (BillingClient c : CONNECTED) {
            c.ready = false;
        }
        CONNECTED.clear();
        approveNextFlow = false;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; the real builder turns on support for pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public @interface ProductType {
        String SUBS = "subs";
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }
}
