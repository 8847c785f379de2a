/*
 * Records a successful consume by setting the token to true in the consumed_token_prefs store,
 * which PurchaseManager.handlePurchases reads to skip tokens it has seen.
 */
package app.billing;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.Preferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeResponseListener;

public class ConsumeListener implements ConsumeResponseListener {
    public final BillingClientWrapper manager;

    public ConsumeListener(BillingClientWrapper manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeResponse(int responseCode, String token) {

        // A failed consume leaves the false written by handlePurchases, so the token still counts
        // as handled.
        if (responseCode == BillingClient.BillingResponse.OK) {
            // mark the token as consumed
            Preferences prefs = Gdx.app.getPreferences("consumed_token_prefs");
            prefs.putBoolean(token, true);
            prefs.flush();
        }
    }
}
