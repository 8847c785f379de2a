/*
 * Timer task that sends the "watch.ad.load" event unless WatchState.state equals 2.
 */
package app.platform;

import app.ads.GameApp;

import java.util.TimerTask;

public final class AdLoadWatchdog extends TimerTask {
    @Override
    public void run() {
        if (WatchState.state != 2) {
            GameApp.sendEvent("watch.ad.load");
        }
    }
}
