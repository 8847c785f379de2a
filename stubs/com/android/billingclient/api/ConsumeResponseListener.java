// Stand-in for the Play billing client (1.x API), which is not served here: told how consuming a
// purchase token ended.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
