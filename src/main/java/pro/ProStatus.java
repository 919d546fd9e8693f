package pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorvirix.android.donate.vo.Sku;

import java.util.ArrayList;
import java.util.List;

import billing.BillingManager;

/**
 * Whether the user is pro, derived only from the active purchases that Play Billing reports
 * through the BillingManager; the app has no other source for it.
 */
public final class ProStatus {
    public static final ProStatus instance = new ProStatus();
    /** The shared billing manager, set by init at app start. */
    public static BillingManager billingManager;
    /** The catalogue products, each with its id and term. */
    public static final List<Sku> skuList = ProductCatalog.getSkuList();
    private static Context appContext;

    private ProStatus() {
    }

    /** Called once at app start. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (billingManager == null) {
            billingManager = new BillingManager(appContext);
        }
    }

    public static BillingManager getBillingManager() {
        return billingManager;
    }

    /** An active subscription or lifetime purchase. */
    public static boolean isPro() {
        BillingManager manager = billingManager;
        return manager != null && !manager.getActivePurchases().isEmpty();
    }

    public static boolean isVip() {
        return isPro();
    }

    public static boolean isProUser() {
        return isPro();
    }

    /** Pro removes ads. */
    public static boolean isAdFree() {
        return isPro();
    }

    public static boolean hasProductIds() {
        return !instance.getProductIds().isEmpty();
    }

    public static List<String> productIds() {
        return instance.getProductIds();
    }

    public static List<String> getSubscriptionIds() {
        List<String> ids = new ArrayList<>();
        for (Sku sku : skuList) {
            if ("subs".equals(sku.getType())) {
                ids.add(sku.getProductId());
            }
        }
        return ids;
    }

    public List<String> getProductIds() {
        return ProductCatalog.getDefaultProductIds();
    }

    public SharedPreferences getPreferences() {
        return appContext == null ? null : appContext.getSharedPreferences("pro_status", Context.MODE_PRIVATE);
    }

    /** Opens the pro offer screen. */
    public static void openPro(Activity activity, String from) {
        activity.startActivity(new Intent()
                .setClassName(activity, "com.dorvirix.billing.ProfessionalSubActivity")
                .putExtra("from", from));
    }

    public static void openUpgradePage(Activity activity, String from) {
        openPro(activity, from);
    }
}
