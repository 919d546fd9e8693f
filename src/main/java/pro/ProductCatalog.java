package pro;

import com.dorvirix.android.donate.vo.Sku;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import billing.ProductTimeUnit;

/** The pro products the app sells, with their terms. */
public final class ProductCatalog {
    public static final String MONTH = "pro.sub.month.v1";
    public static final String SEASON = "pro.sub.season.v1";
    public static final String YEAR = "pro.sub.year.v1";
    public static final String YEAR_TRIAL = "pro.sub.year.v20";
    public static final String YEAR_V21 = "pro.sub.year.v21";
    public static final String LIFETIME = "pro.lifetime.v1";
    /** The lifetime product at its full price, shown struck through beside the sale price. */
    public static final String LIFETIME_FULL_PRICE = "pro.lifetime.v2";

    // The trial product is the first yearly one: the first-run offer and the plans sheet in trial
    // mode take the first yearly product for the one they sell.
    private static final List<Sku> SKUS = Collections.unmodifiableList(Arrays.asList(
            new Sku(MONTH, 1, ProductTimeUnit.MONTH, false, true, false, false, "subs"),
            new Sku(SEASON, 3, ProductTimeUnit.QUARTER, false, true, false, false, "subs"),
            new Sku(YEAR_TRIAL, 12, ProductTimeUnit.YEAR, false, false, false, true, "subs"),
            new Sku(YEAR, 12, ProductTimeUnit.YEAR, true, true, false, false, "subs"),
            new Sku(YEAR_V21, 12, ProductTimeUnit.YEAR, false, false, false, true, "subs"),
            new Sku(LIFETIME, 0, ProductTimeUnit.NONE, false, true, false, false, "inapp"),
            new Sku(LIFETIME_FULL_PRICE, 0, ProductTimeUnit.NONE, false, false, false, false, "inapp")));

    private ProductCatalog() {
    }

    public static List<Sku> getSkuList() {
        return SKUS;
    }

    public static Sku find(String productId) {
        for (Sku sku : SKUS) {
            if (sku.getProductId().equals(productId)) {
                return sku;
            }
        }
        return null;
    }

    /** The trial-offer ids; the second is the one the "try free" offer uses. */
    public static List<String> getTrialProductIds() {
        return Arrays.asList(YEAR_V21, YEAR_TRIAL);
    }

    public static List<String> trialProductIds() {
        return getTrialProductIds();
    }

    public static List<String> nonTrialProductIds() {
        List<String> ids = new ArrayList<>();
        for (Sku sku : SKUS) {
            if (!sku.isTrial()) {
                ids.add(sku.getProductId());
            }
        }
        return ids;
    }

    public static List<String> getDefaultProductIds() {
        List<String> ids = new ArrayList<>();
        for (Sku sku : SKUS) {
            if (sku.isVisible() || sku.isTrial()) {
                ids.add(sku.getProductId());
            }
        }
        return ids;
    }
}
