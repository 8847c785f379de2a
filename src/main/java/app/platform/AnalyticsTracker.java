/*
 * Holds one instance that caches Google Analytics trackers per Target and starts the install
 * referrer lookup. initialize must run before getInstance, which throws otherwise. getTracker
 * builds a tracker the first time a target is requested and returns the cached one after that.
 * sendEvent sends a category, action and label hit through whichever tracker it is given.
 * startReferrerConnection passes the result on to ReferrerListener, which reads owner.launcher.
 */
package app.platform;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentafen.three.game.AndroidLauncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AnalyticsTracker {
    public static AnalyticsTracker instance;
    public final Executor executor;
    public final AndroidLauncher launcher;
    public final Context context;
    public Target target;
    public final Map<Target, Tracker> trackers;

    public AnalyticsTracker(AndroidLauncher launcher) {
        this.target = Target.APP;
        this.trackers = new HashMap<>();
        this.executor = Executors.newSingleThreadExecutor();
        this.launcher = launcher;
        // The application context rather than the activity is what getTracker later hands to
        // GoogleAnalytics.getInstance.
        this.context = launcher.getApplicationContext();
    }

    public static synchronized void initialize(AndroidLauncher launcher) {
        if (null == instance) {
            instance = new AnalyticsTracker(launcher);
        }
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (null == instance) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first requests for a target create only one tracker. APP is
     * the only handled target; any other value throws IllegalArgumentException before anything is
     * cached.
     */
    public final synchronized Tracker getTracker(Target target) {
        if (!this.trackers.containsKey(target)) {
            switch (target) {
                case APP: {
                    Tracker tracker = GoogleAnalytics.getInstance(this.context).newTracker("UA-00000000-0");
                    this.trackers.put(target, tracker);
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return this.trackers.get(target);
    }

    public static void sendEvent(Tracker tracker, String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public void startReferrerConnection() {
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(launcher).build();
        // The listener gets both this tracker and the client, so it can reach the launcher and end
        // the connection itself.
        referrerClient.startConnection(new ReferrerListener(this, referrerClient));
    }

    public enum Target {
        APP
    }

}
