package app.platform;

import a.d.b.b_2;
import app.ads.GameApp;
import b.b.a.a_2;

import java.util.Timer;

public class WatchState {
    public static Timer watchTimer;

    public static boolean watching;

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
    }

    /**
     * Desktop always allows watching. Elsewhere, both watching and state 2 are required.
     */
    public static boolean isWatchAllowed() {
        if (b_2.c.getType() == a_2.a_3.Desktop) {
            return true;
        }
        if (!watching || state != 2) {
            return false;
        }
        return true;
    }

    /**
     * When not allowed, returns early and keeps the previous listener.
     */
    public static void startWatch(WatchListener listener) {
        if (!isWatchAllowed()) {
            return;
        }
        WatchState.listener = listener;
        GameApp.sendEvent("watch.ad");
    }
}
