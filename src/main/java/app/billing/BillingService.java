// The shop's purchase service: a purchase goes to the purchase service the launcher set
// (ShopHelper.loader, the PurchaseManager over the billing client); with none set, it ends
// unpaid at once (user cancelled).
package app.billing;

import app.game.message.ShopHelper;

import com.android.billingclient.api.BillingClient.BillingResponse;

public class BillingService implements PurchaseService {
    @Override
    public void purchase(String sku, PurchaseListener listener) {
        if (ShopHelper.loader instanceof PurchaseManager) {
            ShopHelper.loader.purchase(sku, listener);
        } else {
            listener.onUserCancel(new BillingResult(BillingResponse.USER_CANCELED, "User canceled"), sku);
        }
    }

    @Override
    public void clearListener() {
        if (ShopHelper.loader instanceof PurchaseManager) {
            ShopHelper.loader.clearListener();
        }
    }
}
