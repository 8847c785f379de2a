/*
 * Static state for watching a rewarded ad: a timer, a watching flag, a numeric state, a listener
 * and a handler. startWatch stores the listener and sends the "watch.ad" event only when
 * isWatchAllowed passes. That check always passes on desktop. Elsewhere it needs watching to be
 * set and state to equal 2.
 */
package app.platform;

import com.badlogic.gdx.Gdx;
import app.ads.GameApp;
import com.badlogic.gdx.Application;

import java.util.Timer;

public class WatchState {
    public static Timer watchTimer;

    public static boolean watching;

    /** The same timer and flag as watchTimer and watching; the splash screen sets both. */
    public static Timer timer;
    public static boolean started;

    public static int state;

    public static WatchListener listener;

    public static WatchHandler handler;

    public interface WatchHandler {
        void onTick();
    }

    public interface WatchListener {
        void onReady();
        void onTimeout();

        String getTag();

        /** The same as onReady. */
        default void onReward() {
            onReady();
        }

        /** The same as onTimeout. */
        default void onAdClosed() {
            onTimeout();
        }

        /** The same as getTag. */
        default String getName() {
            return getTag();
        }
    }

    public static boolean isWatchAllowed() {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            return true;
        }
        // Both conditions must hold; for example, watching true with state 1 still returns false.
        if (!watching || state != 2) {
            return false;
        }
        return true;
    }

    public static void startWatch(WatchListener listener) {
        if (!isWatchAllowed()) {
            return;
        }
        WatchState.listener = listener;
        GameApp.sendEvent("watch.ad");
    }
}
