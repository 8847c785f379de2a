/*
 * Runnable that asks the billing client for details on a list of SKUs of one type and hands the
 * reply to the caller's listener. BillingClientWrapper.querySkuDetailsAsync queues it through
 * runWhenConnected.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class SkuDetailsTask implements Runnable {
    public final BillingClientWrapper manager;
    public final List skus;
    public final String skuType;
    public final SkuDetailsResponseListener listener;

    public SkuDetailsTask(
            BillingClientWrapper manager,
            List skus,
            String skuType,
            final SkuDetailsResponseListener listener) {

        this.manager = manager;
        this.skus = skus;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Once destroy has cleared the client, the task does nothing and the listener is never
        // called.
        if (this.manager.client == null) {
            return;
        }

        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(this.skus).setType(this.skuType);
        // The reply is passed on unchanged, with the same code and list, to the stored listener.
        this.manager.client.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                listener.onSkuDetailsResponse(responseCode, skuDetailsList);
            }
        });
    }
}
