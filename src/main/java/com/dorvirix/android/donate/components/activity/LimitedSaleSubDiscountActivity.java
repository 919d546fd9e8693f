package com.dorvirix.android.donate.components.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import base.BaseLimitedSaleSubActivity;

import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.R;

public final class LimitedSaleSubDiscountActivity extends BaseLimitedSaleSubActivity {
    private TextView discountPrice;

    @Override
    public void onProductsLoaded(List productList) {
        // The product list is only null-checked; nothing on this screen shows loaded prices.
        Intrinsics.checkNotNullParameter(productList, "products");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize views
        View price = this.findViewById(R.id.limited_sale_price_discount);
        Intrinsics.checkNotNullExpressionValue(price, "findViewById(...)");
        this.discountPrice = (TextView) price;
        // Not null-checked, so the layout must contain limited_sale_sub_desc or setText throws.
        TextView subDesc = this.findViewById(R.id.limited_sale_sub_desc);
        subDesc.setText(R.string.limited_sale_sub_discount_desc);
    }
}
