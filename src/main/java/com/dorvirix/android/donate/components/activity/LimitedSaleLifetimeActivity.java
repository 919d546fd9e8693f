/*
 * Shows a limited-time lifetime offer. It gives the base donate activity the SKU list to query.
 * When the products arrive, it looks up the current and original SKUs and shows both prices, with
 * the original one struck through. After a purchase it saves the owned SKU list to preferences
 * before the base class continues. onCreate must bind both price views before any price update
 * runs, because showPrices throws if either field is still unset.
 */
package com.dorvirix.android.donate.components.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvirix.android.donate.vo.Sku;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;

import pro.ProStatus;

import base.BaseDonateActivity;

import billing.ProductTimeUnit;

import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.VCProduct;

public final class LimitedSaleLifetimeActivity extends BaseDonateActivity {
    private TextView priceNow;
    private TextView originalPrice;

    public LimitedSaleLifetimeActivity() {
        super(R.layout.activity_limited_sale_lifetime);
    }

    /**
     * Runs on the UI thread. productNow must be non-null, while a missing original product leaves
     * the struck-through price empty instead of failing.
     */
    private static void showPrices(LimitedSaleLifetimeActivity _this, VCProduct productNow, VCProduct productOrigin) {
        Intrinsics.checkNotNullParameter(_this, "this$0");
        Intrinsics.checkNotNullParameter(productNow, "$current");
        TextView textView = _this.priceNow;
        TextView textView2 = null;
        // A null field here means the callback fired before onCreate bound the views; the helper
        // call throws, so the assignment below never runs.
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("priceTextView");
            textView = null;
        }
        textView.setText(productNow.getPrice());
        TextView textView3 = _this.originalPrice;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("originalPriceTextView");
            textView3 = null;
        }
        String originPrice = productOrigin != null ? productOrigin.getPrice() : null;
        textView3.setText(originPrice != null ? originPrice : "");
    }

    @Override
    public List buildSkus(String sku, String skuCompat) {
        Intrinsics.checkNotNullParameter(sku, "sku");
        // The primary SKU is always first in the list, with a zero period and no time unit; the
        // optional compatible SKU follows it with a 12-month yearly period.
        List list = CollectionsKt.mutableListOf(new Sku[]{new Sku(sku, 0, ProductTimeUnit.NONE, false, true, false, false, "subs")});
        // 如果存在兼容SKU（如年度订阅），则加入列表
        if (skuCompat != null) {
            list.add(new Sku(skuCompat, 12, ProductTimeUnit.YEAR, true, true, true, false, "subs"));
        }
        return list;
    }

    @Override
    public void showThanks(Button button) {
        Intrinsics.checkNotNullParameter(button, "button");
        // Runs after the base call so that the lifetime thank-you text is the one left on the
        // button.
        super.showThanks(button);
        // 设置按钮文案为“终身会员感谢语”
        button.setText(R.string.thank_for_professional_lifetime);
    }

    @Override
    public void onPurchasedSkus(List skusOwned) {
        Intrinsics.checkNotNullParameter(skusOwned, "list");
        // 将SKU列表以键 donate_ls_l_skus 存储到 SharedPreferences
        SharedPreferences prefs = ProStatus.instance.getPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                // Joins with a comma and no prefix, suffix or limit, so owned entries a and b are
                // stored as "a,b" and an empty list as an empty string. If the preferences or the
                // editor are null nothing is stored, but the base call still runs.
                SharedPreferences.Editor putStringValue =
                        editor.putString(
                                "donate_ls_l_skus", CollectionsKt.joinToString
                                        (skusOwned, ",", "", "", -1, "...", null));
                if (putStringValue != null) {
                    putStringValue.apply();
                }
            }
        }
        super.onPurchasedSkus(skusOwned);
    }

    @Override
    public void onProductsLoaded(List productList) {
        Intrinsics.checkNotNullParameter(productList, "products");

        Iterable iterable = productList;
        Iterator iterator = iterable.iterator();

        Object found;
        while (true) {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }

            Object element = iterator.next();
            VCProduct it = (VCProduct) element;
            // The first product whose id equals the current SKU wins; later duplicates are
            // ignored.
            if (Intrinsics.areEqual(it.getId(), getCurrentSku())) {
                found = element;
                break;
            }
        }

        VCProduct productNow = (VCProduct) found;
        if (productNow == null) {
            // Failed to get current product!
            return;
        } else {
            iterable = productList;
            iterator = iterable.iterator();

            VCProduct origin;
            while (true) {
                if (!iterator.hasNext()) {
                    origin = null;
                    break;
                }

                Object element = iterator.next();
                VCProduct it = (VCProduct) element;
                boolean matches;
                // A second scan looks for the original SKU; no match leaves origin null, which
                // showPrices turns into an empty label.
                if (Intrinsics.areEqual(it.getId(), getOriginalSku())) {
                    matches = true;
                } else {
                    matches = false;
                }

                if (matches) {
                    origin = (VCProduct) element;
                    break;
                }
            }

            VCProduct productOrigin = origin;
            // Prices go through runOnUiThread so the TextViews are touched on the main thread,
            // whichever thread delivered the product list.
            this.runOnUiThread(() -> showPrices(LimitedSaleLifetimeActivity.this, productNow, productOrigin));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize views
        View now = this.findViewById(R.id.limited_sale_price_now);
        Intrinsics.checkNotNullExpressionValue(now, "findViewById(...)");
        this.priceNow = (TextView) now;

        View origin = this.findViewById(R.id.limited_sale_price_original);
        Intrinsics.checkNotNullExpressionValue(origin, "findViewById(...)");
        this.originalPrice = (TextView) origin;
        // Flag value 16 is Paint.STRIKE_THRU_TEXT_FLAG, which draws the original price crossed
        // out.
        this.originalPrice.getPaint().setFlags(16);
    }
}
