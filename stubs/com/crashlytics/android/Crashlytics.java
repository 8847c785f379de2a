// Stand-in for the Crashlytics crash reporter, which is not served here: messages and exceptions
// are only logged (android.util.Log); nothing is sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void log(String msg) {
        Log.i("Crashlytics", String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logged exception", throwable);
    }
}
