/*
 * Reads the skus from the intent in onCreate and builds the list of product ids to price: the
 * subclass's skus plus the full-price one. In onPostCreate it hooks itself up as BillingManager's
 * listener, connects and queries those ids. Price results go to the subclass through
 * onProductsLoaded. Purchase reports are reduced to the ids of active purchases and, on the UI
 * thread, disable the buy button once the current sku is among them. onDestroy unhooks the
 * listener.
 */
package base;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvirix.android.donate.vo.Sku;

import java.util.ArrayList;
import java.util.List;

import billing.BillingListener;
import billing.BillingManager;
import pro.ProStatus;
import pro.ProductCatalog;
import purchase.PurchaseRecord;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.VCProduct;

/**
 * A sale screen for one product: loads the prices of its skus, buys the current sku with the
 * limited_sale_buy button, and thanks the user once it is owned. Extras: "sku" (default the
 * lifetime product), "sku_compat" and "original_sku" (the full-price product).
 */
public abstract class BaseDonateActivity extends AppCompatActivity implements BillingListener {
    private final int layoutId;
    private String currentSku;
    private String originalSku;
    private BillingManager billingManager;
    private Button buyButton;
    /**
     * Ids queried in onPostCreate: the subclass's skus, then originalSku unless already present.
     */
    private List<String> skuIds;

    protected BaseDonateActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Must return Sku objects; onCreate casts each element to Sku to read its product id.
     */
    public abstract List buildSkus(String sku, String skuCompat);

    public abstract void onProductsLoaded(List products);

    protected String defaultSku() {
        return ProductCatalog.LIFETIME;
    }

    public String getCurrentSku() {
        return currentSku;
    }

    public String getOriginalSku() {
        return originalSku;
    }

    public void showThanks(Button button) {
        button.setEnabled(false);
    }

    /** Product ids the user owns. */
    public void onPurchasedSkus(List skusOwned) {
        // Only the current sku counts; owning the original sku alone leaves the button enabled.
        if (skusOwned.contains(currentSku)) {
            showThanks(buyButton);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        currentSku = getIntent().getStringExtra("sku");
        if (currentSku == null) {
            currentSku = defaultSku();
        }
        originalSku = getIntent().getStringExtra("original_sku");
        if (originalSku == null) {
            originalSku = ProductCatalog.LIFETIME_FULL_PRICE;
        }
        List<String> ids = new ArrayList<>();
        // sku_compat goes only to the subclass; this class never reads it otherwise.
        for (Object sku : buildSkus(currentSku, getIntent().getStringExtra("sku_compat"))) {
            ids.add(((Sku) sku).getProductId());
        }
        // The full-price product is priced too, presumably so the subclass can show it beside the
        // sale price; it is skipped when already built, so no id is queried twice.
        if (!ids.contains(originalSku)) {
            ids.add(originalSku);
        }
        buyButton = findViewById(R.id.limited_sale_buy);
        // billingManager is read when the button is clicked, not here, so assigning it on the next
        // line is enough.
        buyButton.setOnClickListener(v -> billingManager.launchPurchase(this, currentSku, null));
        billingManager = ProStatus.getBillingManager();
        skuIds = ids;
    }

    /** Queries once the subclass's onCreate has bound its views. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        billingManager.setListener(this);
        billingManager.startConnection();
        // The ids were stored in onCreate because the query waits until onPostCreate, after the
        // subclass has set up its views.
        billingManager.queryProductDetails(skuIds);
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener stops BillingManager, which outlives this screen, from reporting
        // to a destroyed activity.
        billingManager.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onProductsQueried(List<VCProduct> products) {
        onProductsLoaded(products);
    }

    @Override
    public void onPurchasesQueried(List<PurchaseRecord> purchases) {
        // Billing reports can arrive off the main thread, so the button is touched only on the UI
        // thread.
        runOnUiThread(() -> onPurchasedSkus(activeIds(purchases)));
    }

    @Override
    public void onPurchasesUpdated(List<PurchaseRecord> purchases) {
        runOnUiThread(() -> onPurchasedSkus(activeIds(purchases)));
    }

    @Override
    public void onPurchasesCanceled() {
        runOnUiThread(() -> Toast.makeText(this, R.string.subs_canceled, Toast.LENGTH_SHORT).show());
    }

    /**
     * Keeps the ids of active records in their given order; an empty list leaves the button as it
     * is.
     */
    private static List<String> activeIds(List<PurchaseRecord> purchases) {
        List<String> ids = new ArrayList<>();
        for (PurchaseRecord record : purchases) {
            if (record.isActive()) {
                ids.add(record.getProductId());
            }
        }
        return ids;
    }
}
