/*
 * A fixed catalogue entry for one product: its id, term, display flags and Play product type.
 * BillingManager splits queries by type and turns months into an end time.
 */
package com.dorvirix.android.donate.vo;

import billing.ProductTimeUnit;

/** One product of the catalogue: its id, term and Play product type ("subs" or "inapp"). */
public final class Sku {
    private final String productId;
    /**
     * Length in months. getAccountStatus adds it to the purchase time, and 0 means no end.
     */
    private final int months;
    private final ProductTimeUnit timeUnit;
    /**
     * Passed on to VCProduct when prices are loaded.
     */
    private final boolean hottest;
    private final boolean visible;
    private final boolean compat;
    private final boolean trial;
    /**
     * Decides which Play query the id joins; only the INAPP value goes to the one-time query.
     */
    private final String type;

    public Sku(String productId, int months, ProductTimeUnit timeUnit, boolean hottest, boolean visible,
               boolean compat, boolean trial, String type) {
        this.productId = productId;
        this.months = months;
        this.timeUnit = timeUnit;
        this.hottest = hottest;
        this.visible = visible;
        this.compat = compat;
        this.trial = trial;
        this.type = type;
    }

    public String getProductId() {
        return productId;
    }

    public int getMonths() {
        return months;
    }

    public ProductTimeUnit getTimeUnit() {
        return timeUnit;
    }

    public boolean isHottest() {
        return hottest;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isCompat() {
        return compat;
    }

    public boolean isTrial() {
        return trial;
    }

    public String getType() {
        return type;
    }
}
