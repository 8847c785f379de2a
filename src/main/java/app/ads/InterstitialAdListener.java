/*
 * Handles interstitial ad callbacks, and each callback sends an Interstitial action tagged "int"
 * to EventHub. A failed load schedules one retry 30 seconds later, and closing an ad requests the
 * next one at once. Openings and app-leaving clicks increment persistent counters in the player's
 * preferences. When a counter first crosses a milestone, a stored flag is set and an analytics
 * event is sent. retryScheduled is read on the SDK callback thread and written on the Timer
 * thread, hence volatile.
 */
package app.ads;

import app.engine.backend.android.PrefsHolder;
import app.platform.EventHub;

import com.google.android.gms.ads.AdListener;
import com.zentafen.three.game.AndroidLauncher;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class InterstitialAdListener extends AdListener {

    /**
     * True while a retry timer is pending; it is set before scheduling and cleared when the timer
     * fires.
     */
    public volatile boolean retryScheduled = false;
    public final AndroidLauncher launcher;

    public InterstitialAdListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onAdLoaded() {
        EventHub.dispatchAdAction(EventHub.AdType.Interstitial, EventHub.AdAction.Load, "int");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        EventHub.dispatchAdAction(EventHub.AdType.Interstitial, EventHub.AdAction.Failed, "int");
        // A retry is queued only when the launcher holds no interstitial, the progress is not
        // adsFree, and no retry is already pending. Repeated failures inside the 30 s window
        // therefore produce a single timer.
        if (launcher.interstitialAd == null && !GameApp.instance.getProgress().adsFree
                && !retryScheduled) {
            retryScheduled = true;
            // Each retry creates a new java.util.Timer, whose thread runs the task after 30000 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // The flag is cleared before the request so that a failure of this new request
                    // can schedule the next retry.
                    retryScheduled = false;
                    AndroidLauncher.requestInterstitialLoad(launcher, false);
                }
            }, 30000);

        }
    }

    @Override
    public void onAdClosed() {
        // Requests a replacement right after an ad closes, using the same call as the timed retry.
        AndroidLauncher.requestInterstitialLoad(launcher, false);
    }

    @Override
    public void onAdOpened() {
        // Each shown interstitial restarts InterstitialCounter.count from zero and sets
        // loadingFlag on the game instance.
        InterstitialCounter.count = 0;
        GameApp.instance.loadingFlag = true;

        // increment total views count stats
        PlayerProgress progress = GameApp.getPrefs();
        // The new total is written under "interstitial.view" through the holder's editor, in the
        // order edit, putInt, flush.
        int updatedViews = progress.getInterstitialViews() + 1;
        PrefsHolder viewPrefs = (PrefsHolder) progress.prefs;
        viewPrefs.edit();
        viewPrefs.editor.putInt("interstitial.view", updatedViews);
        viewPrefs.flush();

        // goal trackin
        int views = GameApp.getPrefs().getInterstitialViews();
        // Milestones are tested from highest to lowest, and the chain stops at the first unflagged
        // match, so an opening sends at most one event. Example: if the count is 120 and no flags
        // are stored, this opening sends conversion_ad_view_100. The next openings send the 50 and
        // then the 20 event. A stored flag stops its event from firing again.
        if (views >= 500 && !((PrefsHolder) GameApp.getPrefs().prefs).sharedPreferences.getBoolean("conversion_ad_view_500", false)) {
            PrefsHolder flagPrefs = (PrefsHolder) GameApp.getPrefs().prefs;
            flagPrefs.edit();
            flagPrefs.editor.putBoolean("conversion_ad_view_500", true);
            flagPrefs.flush();
            GameApp.instance.sendPlayAnalytics("conversion_ad_view_500", (Map) null);
        } else if (views >= 200 && !((PrefsHolder) GameApp.getPrefs().prefs).sharedPreferences.getBoolean("conversion_ad_view_200", false)) {
            PrefsHolder flagPrefs = (PrefsHolder) GameApp.getPrefs().prefs;
            flagPrefs.edit();
            flagPrefs.editor.putBoolean("conversion_ad_view_200", true);
            flagPrefs.flush();
            GameApp.instance.sendPlayAnalytics("conversion_ad_view_200", (Map) null);
        } else if (views >= 100 && !((PrefsHolder) GameApp.getPrefs().prefs).sharedPreferences.getBoolean("conversion_ad_view_100", false)) {
            PrefsHolder flagPrefs = (PrefsHolder) GameApp.getPrefs().prefs;
            flagPrefs.edit();
            flagPrefs.editor.putBoolean("conversion_ad_view_100", true);
            flagPrefs.flush();
            GameApp.instance.sendPlayAnalytics("conversion_ad_view_100", (Map) null);
        } else if (views >= 50 && !((PrefsHolder) GameApp.getPrefs().prefs).sharedPreferences.getBoolean("conversion_ad_view_50", false)) {
            PrefsHolder flagPrefs = (PrefsHolder) GameApp.getPrefs().prefs;
            flagPrefs.edit();
            flagPrefs.editor.putBoolean("conversion_ad_view_50", true);
            flagPrefs.flush();
            GameApp.instance.sendPlayAnalytics("conversion_ad_view_50", (Map) null);
        } else if (views >= 20 && !((PrefsHolder) GameApp.getPrefs().prefs).sharedPreferences.getBoolean("conversion_ad_view_20", false)) {
            PrefsHolder flagPrefs = (PrefsHolder) GameApp.getPrefs().prefs;
            flagPrefs.edit();
            flagPrefs.editor.putBoolean("conversion_ad_view_20", true);
            flagPrefs.flush();
            GameApp.instance.sendPlayAnalytics("conversion_ad_view_20", (Map) null);
        }

        // The View action is sent last, after the counter and any milestone flag are persisted.
        EventHub.dispatchAdAction(EventHub.AdType.Interstitial, EventHub.AdAction.View, "int");
    }

    @Override
    public void onAdLeftApplication() {

        // increment total clicks count stats
        PlayerProgress progress = GameApp.getPrefs();
        // Uses the same read, increment and write sequence as views, under the key
        // "interstitial.click".
        int updatedClicks = progress.getInterstitialClicks() + 1;
        PrefsHolder clickPrefs = (PrefsHolder) progress.prefs;
        clickPrefs.edit();
        clickPrefs.editor.putInt("interstitial.click", updatedClicks);
        clickPrefs.flush();

        int clicks = GameApp.getPrefs().getInterstitialClicks();
        // Uses the same highest-first ladder as views, but through the getFlag and setFlag
        // helpers. With thresholds of 50, 20, 10, 5 and 2, a first click (count 1) sends nothing
        // and the second click sends conversion_ad_click_2.
        if (clicks >= 50 && !GameApp.getPrefs().getFlag("conversion_ad_click_50")) {
            GameApp.getPrefs().setFlag("conversion_ad_click_50", true);
            GameApp.instance.sendPlayAnalytics("conversion_ad_click_50", (Map) null);
        } else if (clicks >= 20 && !GameApp.getPrefs().getFlag("conversion_ad_click_20")) {
            GameApp.getPrefs().setFlag("conversion_ad_click_20", true);
            GameApp.instance.sendPlayAnalytics("conversion_ad_click_20", (Map) null);
        } else if (clicks >= 10 && !GameApp.getPrefs().getFlag("conversion_ad_click_10")) {
            GameApp.getPrefs().setFlag("conversion_ad_click_10", true);
            GameApp.instance.sendPlayAnalytics("conversion_ad_click_10", (Map) null);
        } else if (clicks >= 5 && !GameApp.getPrefs().getFlag("conversion_ad_click_5")) {
            GameApp.getPrefs().setFlag("conversion_ad_click_5", true);
            GameApp.instance.sendPlayAnalytics("conversion_ad_click_5", (Map) null);
        } else if (clicks >= 2 && !GameApp.getPrefs().getFlag("conversion_ad_click_2")) {
            GameApp.getPrefs().setFlag("conversion_ad_click_2", true);
            GameApp.instance.sendPlayAnalytics("conversion_ad_click_2", (Map) null);
        }
        EventHub.dispatchAdAction(EventHub.AdType.Interstitial, EventHub.AdAction.Click, "int");
    }
}
