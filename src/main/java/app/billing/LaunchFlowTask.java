/*
 * Runnable that opens the store purchase screen for one SKU on the wrapper's activity.
 * PurchaseManager.purchase queues it through runWhenConnected, and the result arrives later in
 * BillingClientWrapper.onPurchasesUpdated.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;

import java.util.ArrayList;

public class LaunchFlowTask implements Runnable {
    public final BillingClientWrapper manager;
    /**
     * Null means no earlier SKU is replaced; PurchaseManager always passes null.
     */
    public final ArrayList oldSkus;
    public final String sku;
    public final String type;


    public LaunchFlowTask(BillingClientWrapper manager, ArrayList oldSkus, String sku, String type) {
        this.manager = manager;
        this.oldSkus = oldSkus;
        this.sku = sku;
        this.type = type;
    }

    @Override
    public void run() {
        // The log shows true only when old SKUs were given.
        Log.d(
                "BillingManager",
                new StringBuilder("Launching in-app purchase flow. Replace old SKU? ")
                        .append(this.oldSkus != null)
                        .toString());
        BillingFlowParams purchaseParams =
                BillingFlowParams.newBuilder()
                        .setSku(this.sku)
                        .setType(this.type)
                        .setOldSkus(this.oldSkus)
                        .build();

        this.manager.client.launchBillingFlow(manager.activity, purchaseParams);
    }
}
