// Stand-in for Google AdMob (com.google.android.gms.ads, play-services-ads), which is not served here:
// only the members the app calls. No networking: loads end in "no fill" or give a plain placeholder ad.
package com.google.android.gms.ads;

public final class AdValue {
    private final String currencyCode;
    private final long valueMicros;
    private final int precisionType;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public String getCurrencyCode() { return currencyCode; }
    public long getValueMicros() { return valueMicros; }
    public int getPrecisionType() { return precisionType; }
}
