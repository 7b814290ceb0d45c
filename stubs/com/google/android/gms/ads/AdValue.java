// Stand-in for the outside ad SDK (package com.google.android.gms.ads), not the real one.
package com.google.android.gms.ads;

/** The value of one paid event. */
public final class AdValue {
    private final String currencyCode;
    private final long valueMicros;

    AdValue(String currencyCode, long valueMicros) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
