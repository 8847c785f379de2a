/*
 * Routes game-layer event keys to Android handlers for analytics, rewarded and interstitial ads,
 * banner placement, toasts and crash logs. The constructor initializes both analytics trackers and
 * then registers every handler. Rewarded-ad loading shares WatchState.state between loadRewardedAd
 * and the "watch.ad.load" handler, which reads it to decide whether a new load is needed.
 */
package app.ads;

import android.view.ViewGroup;
import android.widget.Toast;

import app.platform.Analytics;
import app.platform.AnalyticsTracker;
import app.platform.SafeRunnable;
import app.platform.WatchState;
import app.util.LayoutUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.analytics.Tracker;
import com.zentafen.three.game.AndroidLauncher;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps string event keys from the game layer to Android-side handlers.
 * All actions are dispatched on the UI thread via launcher.runOnUiThread.
 */
public class GameEventBridge implements GameListener {
    /**
     * Receives the payload given to dispatch, which may be null, as it is for
     * GameApp.dispatchEvent.
     */
    public interface EventAction {
        void handle(Map<String, Object> payload);
    }

    public AndroidLauncher launcher;
    /**
     * Keyed by event string and filled once in the constructor.
     */
    public Map<String, EventAction> callbacks = new HashMap<String, EventAction>();

    /**
     * Not assigned in this class. Every use below checks it for null first.
     */
    public RewardedVideoAd rewardedAd;

    // WatchState.state is 1 while a rewarded ad is loading and 2 once it is loaded
    public final void loadRewardedAd() {
        if (rewardedAd != null) {
            WatchState.state = 1;
            // The ad unit id is built from the configured prefix and unit id, joined by a slash.
            rewardedAd.loadAd(LayoutUtils.newBuilder("ca-app-").append(GameConfig.ADS_PREFIX).append("/").append(GameConfig.REWARDED_AD_UNIT_ID).toString(),
                    new AdRequest.Builder().build());
        }
    }

    public GameEventBridge(AndroidLauncher ctx) {
        launcher = ctx;
        // Both trackers are initialized before any handler that calls their getInstance is
        // registered.
        AnalyticsTracker.initialize(ctx);
        Analytics.initialize(ctx);

        //Firebase Analytics
        callbacks.put("firebase.event", p -> {
            try {
                String eventName = (String) p.get("eventName");
                HashMap<String, String> params = new HashMap<String, String>();
                // Copies every entry except eventName into a string map through toString. Any
                // exception in this handler goes to Crashlytics instead of propagating.
                for (Map.Entry<String, Object> entry : p.entrySet()) {
                    if (!entry.getKey().equals("eventName"))
                        params.put(entry.getKey(), entry.getValue().toString());
                }
                Analytics.getInstance().logEvent(eventName, params);
            } catch (Exception e){
                Crashlytics.logException(e);
            }
        });


        callbacks.put("firebase.userproperty", p -> {
            try {
                String key = (String) p.get("property");
                String val = (String) p.get("value");
                Analytics tracker = Analytics.getInstance();
                // The user property is set only while the GameConfig switch allows it.
                if (!GameConfig.userPropertiesDisabled) {
                    tracker.firebaseAnalytics.setUserProperty(key, val);
                }
            } catch (Exception e){
                Crashlytics.logException(e);
            }
        });

        callbacks.put("firebase.screenview", p -> {
            try {
                String name = (String) p.get("screenName");
                Analytics tracker = Analytics.getInstance();
                tracker.firebaseAnalytics.setCurrentScreen(tracker.launcher, name, null);
            } catch (Exception e){
                Crashlytics.logException(e);
            }
        });

        // Google Analytics
        callbacks.put("ga.event", p -> {
            // Only the tracker lookup runs on the calling thread, and any exception from it is
            // ignored. The send itself runs on the tracker's executor.
            Runnable r = () -> {
                String category = (String)p.get("category");
                String action = (String)p.get("action");
                String label = (String)p.get("label");
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                Tracker tr = tracker.getTracker(tracker.target);
                tracker.executor.execute(()->AnalyticsTracker.sendEvent(tr, category, action, label));
            };
            try {
                r.run();
            } catch (Exception ignored) {}
        });

        callbacks.put("ga.install.referrer", p -> {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            // The referrer connection is started on the tracker's executor, not on the calling
            // thread.
            tracker.executor.execute(()->{ tracker.startReferrerConnection(); });
        });

        callbacks.put("show.test.heyzap", p -> {
            launcher.runOnUiThread(() -> {launcher.showInterstitialAd();});
        });

        callbacks.put("watch.ad", p-> {
            // When offline, a toast is shown and nothing else happens. Otherwise a loaded ad is
            // shown, or a toast is shown and a new load starts.
            if (!launcher.connected) {
                Toast.makeText(launcher.getApplicationContext(), "No internet." + "Try again later", Toast.LENGTH_SHORT).show();
                return;
            }

            if (rewardedAd != null) {
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                } else {
                    Toast.makeText(launcher.getApplicationContext(), "Ad is not available. Try again later", Toast.LENGTH_SHORT).show();
                    loadRewardedAd();
                }
            }
        });

        callbacks.put("watch.ad.load", p -> {
            if (rewardedAd != null) {
                if (rewardedAd.isLoaded()) {
                    WatchState.state = 2;
                } else {
                    // A new load starts only when one is not already in progress (state 1), so
                    // repeated polls do not start overlapping loads.
                    if (WatchState.state != 1){
                        loadRewardedAd();
                    }
                }
            }
        });

        callbacks.put("show.interstitial", p -> {
            launcher.runOnUiThread(() -> {launcher.showInterstitialAd();});
        });

        callbacks.put("reconfigure.ads", p -> {
            launcher.setupAds(true);
        });

        callbacks.put("after.agreement", p -> {
            launcher.enableAds();
        });

        callbacks.put("reset.agreement", p -> {
            launcher.applyPersonalizationConsent();
        });

        callbacks.put("control.banner", p -> {
            // Does nothing when there is no banner view or the player is ads-free. bannerPending
            // decides whether the banner is removed from its parent or, when it is detached, added
            // to the root layout.
            if (launcher.bannerAdView == null) return;
            if (GameApp.getPrefs().adsFree) return;
            if (!GameApp.getPrefs().bannerPending) {
                if (launcher.bannerAdView.getParent() != null && launcher.bannerAdView.getParent() instanceof ViewGroup)
                ((ViewGroup) launcher.bannerAdView.getParent()).removeView(launcher.bannerAdView);
            } else if (launcher.bannerAdView.getParent() == null) {
                launcher.rootLayout.addView(launcher.bannerAdView);
            }
        });

        callbacks.put("tost", p -> {
            launcher.runOnUiThread(() -> {
                Toast.makeText(launcher.getApplicationContext(), (String) p.get("text"), Toast.LENGTH_LONG).show();
            });
        });

        callbacks.put("crash.log", p -> {
            // The message is recorded on a new thread, wrapped in SafeRunnable.
            Runnable r = () -> Crashlytics.log((String) p.get("msg"));
            SafeRunnable safe = new SafeRunnable(r);
            new Thread(safe).start();

        });
    }

    public void dispatch(String event, Map<String, Object> payload) {
        // Unknown keys are ignored. A matching handler runs later on the UI thread, not during
        // this call.
        EventAction a = callbacks.get(event);
        if (a != null) {
            launcher.runOnUiThread(() -> a.handle(payload));
        }
    }
}
