// Stand-in for the Play billing client (1.x API), which is not served here: the SKU, price (in
// micros) and currency that the stand-in client lists.
package com.android.billingclient.api;

public class SkuDetails {
    public final String sku;
    public final long priceAmountMicros;
    public final String priceCurrencyCode;

    public SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
