/*
 * Turns rewarded-video SDK callbacks into updates of the shared WatchState. Load results set
 * WatchState.state to 0 on failure and 2 on success. A reward completes the pending listener
 * through onReady, and closing the ad reports a timeout to any listener still pending. Listener
 * work is posted through owner.launcher. If the reward runnable runs first, it clears the
 * listener, so the close runnable then finds nothing and reports no failure.
 */
package app.ads;

import app.platform.EventHub;
import app.platform.WatchState;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedAdListener implements RewardedVideoAdListener {

    public final GameEventBridge owner;

    public RewardedAdListener(GameEventBridge owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        WatchState.state = 0;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        WatchState.state = 2;

        // The onTick notification is posted rather than called directly. It is skipped when no
        // launcher or handler is set.
        if (owner.launcher != null) {
            owner.launcher.post(new Runnable() {
                @Override
                public void run() {
                    if (WatchState.handler != null) {
                        WatchState.handler.onTick();
                    }
                }
            });
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Every close starts loading the next rewarded ad before the pending listener is handled.
        owner.loadRewardedAd();

        owner.launcher.post(new Runnable() {
            @Override
            public void run() {
                if (WatchState.listener != null) {
                    EventHub.dispatchAdAction(EventHub.AdType.Rewarded, EventHub.AdAction.Failed,
                            WatchState.listener.getTag());
                    // The listener is cleared after onTimeout so that each pending request is
                    // answered only once.
                    WatchState.listener.onTimeout();
                    WatchState.listener = null;
                }
            }
        });

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        owner.launcher.post(new Runnable() {
            @Override
            public void run() {
                if (WatchState.listener != null) {
                    // onReady runs before the View action is dispatched, and the listener is then
                    // cleared so a later close cannot also time it out.
                    WatchState.listener.onReady();
                    EventHub.dispatchAdAction(EventHub.AdType.Rewarded, EventHub.AdAction.View,
                            WatchState.listener.getTag());
                    WatchState.listener = null;
                }
            }
        });
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
