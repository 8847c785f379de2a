/*
 * Relays banner ad callbacks from the ads SDK to the game. Each callback sends a Banner action
 * tagged "bottom" to EventHub, and the load outcome is also stored on the launcher's
 * bannerLoadState field.
 */
package app.ads;

import app.platform.EventHub;

import com.google.android.gms.ads.AdListener;
import com.zentafen.three.game.AndroidLauncher;

public class BannerAdListener extends AdListener {

    public final AndroidLauncher launcher;

    public BannerAdListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onAdLoaded() {
        // Set to 1 when a load succeeds and to 2 when it fails.
        launcher.bannerLoadState = 1;

        EventHub.dispatchAdAction(EventHub.AdType.Banner, EventHub.AdAction.Load, "bottom");

        // The view may not exist yet, so the null check guards bringToFront, which lifts the
        // loaded banner above its sibling views.
        if (launcher.bannerAdView != null) {
            launcher.bannerAdView.bringToFront();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        launcher.bannerLoadState = 2;

        EventHub.dispatchAdAction(EventHub.AdType.Banner, EventHub.AdAction.Failed, "bottom");
    }

    @Override
    public void onAdOpened() {
        EventHub.dispatchAdAction(EventHub.AdType.Banner, EventHub.AdAction.View, "bottom");
    }

    @Override
    public void onAdLeftApplication() {
        EventHub.dispatchAdAction(EventHub.AdType.Banner, EventHub.AdAction.Click, "bottom");
    }
}
