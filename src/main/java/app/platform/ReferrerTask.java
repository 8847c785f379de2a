package app.platform;

import com.google.android.gms.analytics.Tracker;

/**
 * Posted by ReferrerListener on the launcher's main thread with the install referrer string. It
 * reports the referrer as an analytics event; the send itself runs on the tracker's executor.
 */
public class ReferrerTask implements Runnable {
    public final AnalyticsTracker owner;
    public final String data;

    public ReferrerTask(AnalyticsTracker owner, String data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        final Tracker tracker = owner.getTracker(owner.target);
        owner.executor.execute(() -> AnalyticsTracker.sendEvent(tracker, "install", "referrer", data));
    }
}
