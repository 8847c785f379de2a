/*
 * Connects the game's shop to Play Billing. It owns a BillingClientWrapper, loads store prices
 * into shop items and preferences, launches purchases, and turns verified purchases into granted
 * items. A purchase call stores the listener and launches the flow; the result returns through the
 * wrapper into handlePurchases. For each new token, handlePurchases grants the item on the libGDX
 * thread and notifies the listener. Tokens are tracked in the consumed_token_prefs preferences so
 * that each one is acted on once.
 */
package app.billing;

import android.app.Activity;

import app.game.message.ShopHelper;
import app.game.message.ShopItem;
import app.runtime.GameRuntime;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Preferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PurchaseManager implements PurchaseService, LifecycleListener, BillingClientWrapper.BillingCallback {
    /**
     * The listener from the most recent purchase call. clearListener resets it, and results that
     * arrive while it is null are dropped.
     */
    public PurchaseListener purchaseListener;

    /**
     * Purchases sent for consumption, keyed by token; entries are added here but not read.
     */
    public HashMap<String, Purchase> purchasesByToken = new HashMap<>();
    public BillingClientWrapper billing;

    public PurchaseManager(Activity activity) {
        new HashSet();
        // Creating the wrapper starts connecting at once, and a successful setup calls
        // loadSkuDetails back on this object.
        billing = new BillingClientWrapper(activity, this);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void purchase(String sku, PurchaseListener listener) {
        purchaseListener = listener;
        // Fails at once unless setup returned 0 and the connection is up. In that case onError
        // gets code -1, the disconnected message and a null SKU.
        if (billing.setupResult != 0 || !billing.connected) {
            purchaseListener.onError(new BillingResult(-1, getResponseMessage(BillingClient.BillingResponse.SERVICE_DISCONNECTED)), null);
        } else {
            // No SKU is replaced, and the item is bought as a one-time in-app product.
            billing.runWhenConnected(new LaunchFlowTask(billing, null, sku, BillingClient.SkuType.INAPP));
        }
    }

    @Override
    public void clearListener() {
        purchaseListener = null;
    }

    /**
     * Queries store details for every shop SKU, then stores each price and currency code both in
     * ShopHelper.settings and on the matching ShopItem.
     */
    public void loadSkuDetails () {
        List<String> skus = new ArrayList<>();
        for (ShopItem item : Collections.unmodifiableList(ShopHelper.getItems())) {
            skus.add(item.sku);
        }
        billing.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skus, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // Results are applied through postRunnable, so shop items and settings are
                    // updated on the libGDX application thread.
                    Gdx.app.postRunnable(() -> {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            // price in micros, written as a decimal without trailing zeros
                            long price = skuDetails.getPriceAmountMicros();
                            // Example: 1990000 micros gives major 1 and minor 990000, and
                            // stripping trailing zeros leaves "99", so the price reads "1.99". A
                            // whole amount such as 3000000 gives minor 0 and just "3".
                            long major = price / 1000000;
                            long minor = price % 1000000;
                            String p = ("" + minor).replaceAll("0*$", "");
                            StringBuilder sb = new StringBuilder();
                            if (minor != 0) {
                                sb.append(major);
                                sb.append(".");
                                sb.append(p);
                            } else {
                                sb.append("");
                                sb.append(major);
                            }
                            String priceStr = sb.toString();
                            String sku = skuDetails.getSku();
                            String currency = skuDetails.getPriceCurrencyCode();
                            // Items are refreshed once per returned SKU before the search for the
                            // match. The price key is the SKU, and the currency key is the SKU
                            // plus "_currency".
                            ShopHelper.refreshItems(false);
                            for(ShopItem item: ShopHelper.shopItems) {
                                if (item.sku.equals(sku)) {
                                    Preferences prefs = ShopHelper.settings;
                                    prefs.putString(sku, priceStr);
                                    prefs.flush();
                                    Preferences currencyPrefs = ShopHelper.settings;
                                    currencyPrefs.putString(sku + "_currency", currency);
                                    currencyPrefs.flush();
                                    item.price = priceStr;
                                    item.currency = currency;
                                    break;
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * With an OK code, each purchase whose SKU maps to a shop item is handled, and the list must
     * not be null. Other codes go to the listener as a cancel or an error.
     */
    public void handlePurchases(int resultCode, List<Purchase> purchases) {
        if (resultCode == BillingResponse.OK) {
            for (final Purchase purchase : purchases) {
                final ShopItem item = ShopHelper.findItem(purchase.getSku());
                if (item == null){
                    continue;
                }
                String token = purchase.getPurchaseToken();
                // each purchase token is handled only once
                if (!Gdx.app.getPreferences("consumed_token_prefs").contains(token)){
                    Preferences prefs = Gdx.app.getPreferences("consumed_token_prefs");
                    // Written as false before consuming; ConsumeListener sets it to true once the
                    // consume succeeds.
                    prefs.putBoolean(token, false);
                    prefs.flush();

                    // Only visible items are consumed. Hidden items are still granted, but their
                    // purchase is not consumed.
                    if (item.visible) {
                        purchasesByToken.put(purchase.getPurchaseToken(), purchase);
                        billing.consume(purchase.getPurchaseToken());
                    }

                    // Granting and the success callback run on the libGDX thread. The listener is
                    // checked there because it may have been cleared by then.
                    Gdx.app.postRunnable(() -> {
                        GameRuntime.grantItem(item);
                        String purchaseData = purchase.getOriginalJson();
                        String dataSignature = purchase.getSignature();
                        if (purchaseListener != null) {
                            purchaseListener.onSuccess(new BillingResult(BillingResponse.OK, getResponseMessage(BillingResponse.OK)), item.sku);
                        }
                    });
                }
            }

        } else {
            if (purchaseListener != null) {
                if (resultCode == BillingClient.BillingResponse.USER_CANCELED) {
                    purchaseListener.onUserCancel(new BillingResult(resultCode, getResponseMessage(resultCode)), null);
                } else {
                    purchaseListener.onError(new BillingResult(resultCode, getResponseMessage(resultCode)), null);
                }
            }
        }
    }

    @Override
    public void dispose() {
        billing.destroy();
    }

    /**
     * Behaves like dispose and ends the billing connection.
     */
    public void destroy() {
        dispose();
    }

    /**
     * Maps a billing response code to the short text used in BillingResult; any code not listed
     * returns "unknown".
     */
    public static String getResponseMessage(int resultCode) {
        String msg;
        switch (resultCode) {
            case BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED:
                msg = "Feature not supported";
                break;
            case BillingClient.BillingResponse.SERVICE_DISCONNECTED:
                msg = "Service disconnected";
                break;
            case BillingClient.BillingResponse.OK:
                msg = "Success";
                break;
            case BillingClient.BillingResponse.USER_CANCELED:
                msg = "User canceled";
                break;
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                msg = "Service unavailable";
                break;
            case BillingClient.BillingResponse.BILLING_UNAVAILABLE:
                msg = "Billing unavailable";
                break;
            case BillingClient.BillingResponse.ITEM_UNAVAILABLE:
                msg = "Item Unavailable";
                break;
            case BillingClient.BillingResponse.DEVELOPER_ERROR:
                msg = "Developer error";
                break;
            case BillingClient.BillingResponse.ERROR:
                msg = "Internal error";
                break;
            case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                msg = "Item already owned";
                break;
            case BillingClient.BillingResponse.ITEM_NOT_OWNED:
                msg = "Item not owned";
                break;
            default:
                msg = "unknown";
        }
        return msg;
    }
}
