// Stand-in for Firebase Analytics, which is not served here: events, user properties and screens
// are logged (android.util.Log) and kept in memory in `events`; nothing is sent.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class FirebaseAnalytics {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public static void record(String entry) {
        Log.i("FirebaseAnalytics", entry);
        events.add(entry);
    }

    /**
     * Records any name, unlike Firebase, which rejects invalid or reserved event names.
     */
    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<String, Object>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        record("event " + name + " " + values);
    }

    public void setUserProperty(String name, String value) {
        record("user property " + name + "=" + value);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        record("screen " + screenName);
    }

    /**
     * Later events are still recorded here, whereas Firebase stops collecting once disabled.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        record("collection enabled=" + enabled);
    }
}
