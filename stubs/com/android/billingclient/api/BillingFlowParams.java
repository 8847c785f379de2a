// Stand-in for the Play billing client (1.x API), which is not served here: what a purchase flow
// is asked to buy.
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {
    public final String sku;
    public final String skuType;
    public final ArrayList<String> oldSkus;

    public BillingFlowParams(String sku, String skuType, ArrayList<String> oldSkus) {
        this.sku = sku;
        this.skuType = skuType;
        this.oldSkus = oldSkus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only the SKU has a getter in this stub, unlike the billing library, whose class also has
     * getters for the type and old SKUs.
     */
    public String getSku() {
        return sku;
    }

    public static class Builder {
        public String sku;
        public String skuType;
        public ArrayList<String> oldSkus;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public Builder setOldSkus(ArrayList<String> oldSkus) {
            this.oldSkus = oldSkus;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, skuType, oldSkus);
        }
    }
}
