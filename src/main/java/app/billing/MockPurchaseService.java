package app.billing;

import app.game.message.ShopHelper;
import app.game.message.ShopItem;
import app.game.runtime.GameRuntime;

import com.android.billingclient.api.BillingClient.BillingResponse;

public class MockPurchaseService implements PurchaseService {
    @Override
    public void purchase(String sku, PurchaseListener listener) {
        GameRuntime.services.a("PurchaseService", "buying " + sku);
        ShopItem item = ShopHelper.findItem(sku);
        GameRuntime.grantItem(item);
        listener.onSuccess(new BillingResult(BillingResponse.OK, "Mockup success"), sku);
    }

    @Override
    public void clearListener() {

    }
}
