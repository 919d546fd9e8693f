package com.welnedor.mediation.sdk.distribution.observer;

/** Revenue of one paid event, in micros of the currency. */
public final class AdValue {
    public final String currencyCode;
    public final long valueMicros;
    public final int precisionType;

    public AdValue(String currencyCode, long valueMicros, int precisionType) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
        this.precisionType = precisionType;
    }
}
