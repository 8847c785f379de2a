// Stand-in for Google Analytics, which is not served here: each hit is logged (android.util.Log)
// and kept in memory in `hits`; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    public static final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    public final String trackingId;

    public Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        String entry = "hit " + trackingId + " " + new TreeMap<String, String>(params);
        Log.i("Tracker", entry);
        hits.add(entry);
    }
}
