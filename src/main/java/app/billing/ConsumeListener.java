package app.billing;

import app.game.runtime.GameRuntime;

import b.b.a.n.a.q;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeResponseListener;

public class ConsumeListener implements ConsumeResponseListener {
    public final BillingClientWrapper manager;

    public ConsumeListener(BillingClientWrapper manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeResponse(int responseCode, String token) {

        if (responseCode == BillingClient.BillingResponse.OK) {
            // mark the token as consumed
            q prefs = ((q) GameRuntime.services.a("consumed_token_prefs"));
            prefs.a();
            prefs.b.putBoolean(token, true);
            prefs.b();
        }
    }
}
