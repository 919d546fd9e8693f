// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here): the members
// the app calls. It answers UNPAID: no purchase exists unless a test's own call records one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Builds one product from an id, type, title, micros price and billing period, as a subscription
 * with one offer and one pricing phase or as a one-time offer.
 */
public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId, String productType, String title, long priceMicros, String billingPeriod) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        // Prices are always formatted as US dollars in US style, not in the user's currency as
        // Play supplies them: 4_990_000 micros gives "US$4.99".
        String formatted = String.format(java.util.Locale.US, "US$%.2f", priceMicros / 1_000_000.0);
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            PricingPhase phase = new PricingPhase(formatted, priceMicros, billingPeriod);
            // The single offer token is made from the id, so product "pro" gets "offer-pro", while
            // Play may list several offers with its own tokens.
            subscriptionOfferDetails = Collections.singletonList(
                    new SubscriptionOfferDetails("offer-" + productId, new PricingPhases(Collections.singletonList(phase))));
            oneTimePurchaseOfferDetails = null;
        } else {
            subscriptionOfferDetails = null;
            oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(formatted, priceMicros);
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String billingPeriod;

        PricingPhase(String formattedPrice, long priceAmountMicros, String billingPeriod) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }
}
