package app.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds default remote-config values and throttles fetching: {@link #fetchIfStale()} runs the
 * {@link RemoteFetcher} when more than two hours have passed since the time stored under
 * {@code last.remote.config.fetch} by {@link #markFetched()}. Without a fetcher set, a no-op one
 * is used.
 */
public class RemoteConfigTimer {
    public static Map<String, Object> defaults = new HashMap<>();
    public static RemoteFetcher fetcher;

    static {
        defaults.put("level_version", "maps");
        defaults.put("one_time_event", "");
        defaults.put("rewarded_on_lose", "");
    }

    public static void fetchIfStale() {
        long lastFetchMillis = GameApp.getPrefs().prefs.getLong("last.remote.config.fetch", 0);

        // Two hours is 7,200,000 ms. With no stored time the default is 0, so the first call
        // fetches. This method never records the time, so markFetched must be called or every
        // later call fetches again.
        if (System.currentTimeMillis() - lastFetchMillis > 1000 * 60 * 60 * 2) {
            if (fetcher == null) {
                fetcher = new NoOpFetcher();
            }
            fetcher.run();
        }
    }

    public static void markFetched() {
        GameApp.getPrefs().prefs.putLong("last.remote.config.fetch", System.currentTimeMillis()).flush();
    }

    public interface RemoteFetcher {
        void run();
    }

    public static class NoOpFetcher implements RemoteFetcher {
        @Override
        public void run() {
        }
    }
}
