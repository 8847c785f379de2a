// Stand-in for the ads SDK, which is not served here: a rewarded video loads at once and reports
// loaded; showing it plays through (opened, started, completed), hands the reward item to
// onRewarded, then reports closed; when the host set closeNextEarly, the next one is closed after it
// started (opened, started, closed: no reward). Callbacks are posted to the main thread, as the SDK answers.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public RewardedVideoAdListener listener;
    public String adUnitId;
    public boolean loaded;
    /** Set by the host (a script step or a test): the next video shown is closed before its end, with no reward. */
    public static boolean closeNextEarly;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            Log.d("RewardedVideoAd", "stand-in rewarded video loaded: " + adUnitId);
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        boolean early = closeNextEarly;
        closeNextEarly = false;
        Log.d("RewardedVideoAd", "stand-in rewarded video shown" + (early ? " and closed before its end: " : " to its end: ") + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && early) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoAdClosed();
            } else if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem());
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }
}
