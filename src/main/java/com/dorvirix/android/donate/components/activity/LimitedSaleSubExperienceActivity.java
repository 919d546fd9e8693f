/*
 * Shows the experience variant of the limited-time subscription screen. onCreate binds the
 * discount price view and card and sets the experience description, and when products load, the
 * current SKU's price is posted to the price view on the UI thread.
 */
package com.dorvirix.android.donate.components.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import base.BaseLimitedSaleSubActivity;

import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.VCProduct;

public final class LimitedSaleSubExperienceActivity extends BaseLimitedSaleSubActivity {
    private TextView discountPrice;
    private View discountCard;

    @Override
    public void onProductsLoaded(List productList) {
        Intrinsics.checkNotNullParameter(productList, "products");
        for (Object element : productList) {
            VCProduct product = (VCProduct) element;
            // The first product whose id equals the current SKU supplies the price and the loop
            // returns at once; an empty list or no match changes nothing on screen.
            if (Intrinsics.areEqual(product.getId(), getCurrentSku())) {
                runOnUiThread(() -> discountPrice.setText(product.getPrice()));
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize views
        View priceView = this.findViewById(R.id.limited_sale_price_discount);
        // checkNotNullExpressionValue throws if the layout lacks this id, so a missing view fails
        // in onCreate and not later when prices arrive.
        Intrinsics.checkNotNullExpressionValue(priceView, "findViewById(...)");
        this.discountPrice = (TextView) priceView;
        View cardView = this.findViewById(R.id.limited_sale_price_discount_card);
        Intrinsics.checkNotNullExpressionValue(cardView, "findViewById(...)");
        this.discountCard = cardView;
        TextView subDesc = this.findViewById(R.id.limited_sale_sub_desc);
        subDesc.setText(R.string.limited_sale_sub_experience_desc);
    }
}
