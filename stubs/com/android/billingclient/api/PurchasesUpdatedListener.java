// Stand-in for the Play billing client (1.x API), which is not served here: told how a purchase
// flow ended.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
