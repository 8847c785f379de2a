/*
 * Wraps a Play Billing client so that work runs only once the billing service is connected, and
 * turns purchase updates into signature-checked lists for the purchase manager. The constructor
 * starts a connection, and a successful setup starts a price load. Later calls such as consume and
 * querySkuDetailsAsync go through runWhenConnected, which either runs a task at once or reconnects
 * first. Connection state lives in the connected and setupResult fields: ConnectionListener writes
 * them and PurchaseManager reads them before it launches a purchase.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import app.game.message.ShopHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BillingClientWrapper implements PurchasesUpdatedListener {
    /**
     * destroy sets this to null when the connection was ready, and SkuDetailsTask checks for that
     * before it queries.
     */
    public BillingClient client;

    /**
     * True after a setup reply of OK and false after a disconnect; it decides whether
     * runWhenConnected runs a task directly or reconnects first.
     */
    public boolean connected;
    /**
     * Tokens already handed to consume. The set is created on first use so that a token queued
     * twice is consumed once; entries are never removed here.
     */
    public Set<String> consumingTokens;
    /**
     * The last setup response code. It stays -1 until the first setup reply arrives.
     */
    public int setupResult;
    public final BillingCallback purchaseManager;
    public final Activity activity;
    /**
     * Verified purchases collected by onPurchasesUpdated; the whole list is passed on with each
     * update.
     */
    public final List<Purchase> purchases;

    /**
     * Receives the setup result for one connection attempt and runs its task only when setup
     * succeeds.
     */
    public static class ConnectionListener implements BillingClientStateListener {
        public final Runnable runnable;
        public final BillingClientWrapper wrapper;

        public ConnectionListener(BillingClientWrapper wrapper, Runnable runnable) {
            this.wrapper = wrapper;
            this.runnable = runnable;
        }

        @Override
        public void onBillingSetupFinished(int responseCode) {
            Log.d("BillingManager", "Setup finished. Response code: " + responseCode);

            // A failed setup leaves connected unchanged and drops the task, so a caller waiting on
            // runWhenConnected gets no result.
            if (responseCode == BillingClient.BillingResponse.OK) {
                wrapper.connected = true;
                if (this.runnable != null) {
                    this.runnable.run();
                }
            }

            // Stored after the task runs, so the task still sees the previous value, for example
            // -1 during the first connection.
            wrapper.setupResult = responseCode;
        }

        @Override
        public void onBillingServiceDisconnected() {
            wrapper.connected = false;
        }
    }

    public BillingClientWrapper(Activity activity, BillingCallback purchaseManager) {
        this.purchases = new ArrayList();

        this.setupResult = -1;
        Log.d("BillingManager", "Creating Billing client.");
        this.activity = activity;
        this.purchaseManager = purchaseManager;
        this.connected = false;
        // The wrapper registers itself as the purchase listener, so every purchase result comes
        // back through onPurchasesUpdated.
        this.client = BillingClient.newBuilder(activity).setListener(this).build();

        Log.d("BillingManager", "Starting setup.");
        // The first successful setup loads prices. The callback must be a PurchaseManager, or the
        // cast fails when this task runs.
        Runnable setupTask = new Runnable() {
            @Override
            public void run() {
                ((PurchaseManager) purchaseManager).loadSkuDetails ();
                Log.d("BillingManager", "Setup successful.");
            }
        };
        this.client.startConnection(new ConnectionListener(this, setupTask));
    }

    /**
     * When connected, the task runs on the calling thread. Otherwise a new connection starts, and
     * the task runs from the setup callback only if setup succeeds.
     */
    public final void runWhenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            client.startConnection(new ConnectionListener(this, runnable));
        }
    }

    /**
     * Behaves exactly like runWhenConnected.
     */
    public final void runWhenReady(Runnable runnable) {
        runWhenConnected(runnable);
    }

    public void consume(String token) {
        ConsumeListener listener = new ConsumeListener(this);
        ConsumeTask consumeTask = new ConsumeTask(this, token, listener);
        if (this.consumingTokens == null) {
            this.consumingTokens = new HashSet();
        } else if (this.consumingTokens.contains(token)) {
            Log.i("BillingManager", "Token was already scheduled to be consumed - skipping...");
            return;
        }

        // The token is recorded before any connection exists, so a repeat call made while
        // reconnecting is still skipped.
        this.consumingTokens.add(token);
        this.runWhenConnected(consumeTask);
    }

    void querySkuDetailsAsync(
            @BillingClient.SkuType final String skuType,
            final List<String> skuList,
            final SkuDetailsResponseListener listener) {
        this.runWhenConnected(new SkuDetailsTask(this, skuList, skuType, listener));
    }

    public void startConnection(Runnable runnable) {
        client.startConnection(new ConnectionListener(this, runnable));
    }

    public void destroy() {
        Log.d("BillingManager", "Destroying the manager.");
        // The client is ended and cleared only when it reports ready; otherwise the reference is
        // left in place.
        if (this.client != null && this.client.isReady()) {
            this.client.endConnection();
            this.client = null;
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            // Each purchase's JSON and signature are checked with ShopHelper.verifyPurchase, and
            // an IOException counts as invalid. Only valid purchases are kept, and the accumulated
            // list then goes to handlePurchases.
            Iterator iterator = purchases.iterator();

            while (iterator.hasNext()) {
                Purchase purchase = (Purchase) iterator.next();
                String purchaseData = purchase.getOriginalJson();
                String dataSignature = purchase.getSignature();
                boolean valid = false;

                try {
                    valid = ShopHelper.verifyPurchase(
                            "YOUR_BASE64_ENCODED_PUBLIC_KEY",
                            purchaseData, dataSignature);
                } catch (IOException e) {
                    Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
                    valid = false;
                }

                if (!valid) {
                    Log.i("BillingManager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                } else {
                    Log.d("BillingManager", "Got a verified purchase: " + purchase);
                    this.purchases.add(purchase);
                }
            }

            ((PurchaseManager) this.purchaseManager).handlePurchases(responseCode, this.purchases);
        } else {
            // Both a cancel and any other code reach handlePurchases with a null list; only the
            // log level differs.
            if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                Log.i("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                ((PurchaseManager) this.purchaseManager).handlePurchases(responseCode, null);
            } else {
                Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + responseCode);
                ((PurchaseManager) this.purchaseManager).handlePurchases(responseCode, null);
            }

        }
    }

    public interface BillingCallback {
    }
}
