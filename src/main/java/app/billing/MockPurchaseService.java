/*
 * Purchase service that grants the item at once through GameRuntime and reports success with an OK
 * code, without contacting the billing service; it never calls onUserCancel or onError.
 */
package app.billing;

import app.game.message.ShopHelper;
import app.game.message.ShopItem;
import app.runtime.GameRuntime;
import com.badlogic.gdx.Gdx;

import com.android.billingclient.api.BillingClient.BillingResponse;

public class MockPurchaseService implements PurchaseService {
    @Override
    public void purchase(String sku, PurchaseListener listener) {
        Gdx.app.log("PurchaseService", "buying " + sku);
        ShopItem item = ShopHelper.findItem(sku);
        GameRuntime.grantItem(item);
        listener.onSuccess(new BillingResult(BillingResponse.OK, "Mockup success"), sku);
    }

    @Override
    public void clearListener() {

    }
}
