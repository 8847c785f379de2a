// Stand-in for the Play billing client's helper, which is not served here: logs a warning.
package com.android.billingclient.util;

import android.util.Log;

public class BillingHelper {
    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
