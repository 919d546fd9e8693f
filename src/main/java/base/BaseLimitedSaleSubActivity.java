/*
 * Sets the yearly sale layout, makes the yearly product the default sku and prices a single
 * twelve-month subscription built from the chosen sku. sku_compat is ignored here.
 */
package base;

import com.dorvirix.android.donate.vo.Sku;

import java.util.ArrayList;
import java.util.List;

import billing.ProductTimeUnit;
import pro.ProductCatalog;
import radio.fm.live.online.podcasts.player.free.podio.R;

/** A sale screen for the yearly subscription (extra "sku", default the yearly product). */
public abstract class BaseLimitedSaleSubActivity extends BaseDonateActivity {

    protected BaseLimitedSaleSubActivity() {
        super(R.layout.activity_limited_sale_sub);
    }

    @Override
    protected String defaultSku() {
        return ProductCatalog.YEAR;
    }

    @Override
    public List buildSkus(String sku, String skuCompat) {
        List<Sku> list = new ArrayList<>();
        // Twelve months, yearly unit, marked hottest and visible, not compat or trial, Play type
        // "subs".
        list.add(new Sku(sku, 12, ProductTimeUnit.YEAR, true, true, false, false, "subs"));
        return list;
    }
}
