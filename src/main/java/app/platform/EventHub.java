/*
 * Fans out ad, reward and status events to a static list of EventListener objects. Most dispatch
 * methods queue one task on a single-thread executor. That task loops over all listeners, so
 * listeners run off the caller's thread and in submission order. dispatchAdStatus instead calls
 * listeners directly on the calling thread. initialize creates the executor once and clears the
 * list; dispatchAdState, dispatchAdAction and dispatchReward run it lazily. The nested enums
 * describe the event payloads, and BoosterType.fromId maps item identifiers to booster types.
 */
package app.platform;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventHub {
    public static boolean initialized;
    public static ExecutorService executor;
    public static LinkedList<EventListener> listeners = new LinkedList<>();

    /**
     * Guarded by the initialized flag, so repeated calls keep the same executor and listener list.
     * The clear runs only on the first call, and it removes any listener added before that call.
     */
    public static void initialize() {
        if (!initialized) {
            initialized = true;
            executor = Executors.newSingleThreadExecutor();
            listeners.clear();
        }
    }

    public static void dispatchAdState(final AdState state, final int domain, final int code) {
        initialize();
        // With no listeners nothing is queued. The lambda reads the static list when it runs, not
        // when it is submitted, so listeners added in between still receive the event.
        if (listeners.size() > 0) {
            executor.submit(() -> {
                for (EventListener listener : listeners) {
                    listener.onAdState(state, domain, code);
                }
            });
        }
    }

    public static void dispatchAdDetail(final AdState state, final String network, final String category,
        final int code) {
        if (listeners.size() > 0) {
            executor.submit(() -> {
                for (EventListener listener : listeners) {
                    listener.onAdDetail(state, network, category, code);
                }
            });
        }
    }

    public static void dispatchAdStatus(final AdState state, final String domain, final int code) {
        // Calls each listener in list order on the caller's thread; with an empty list the loop
        // does nothing.
        for (EventListener listener : listeners) {
            listener.onAdStatus(state, domain, code);
        }
    }

    public static void dispatchAdAction(final AdType type, final AdAction action, final String domain) {
        initialize();
        if (listeners.size() > 0) {
            executor.submit(() -> {
                for (EventListener listener : listeners) {
                    listener.onAdAction(type, action, domain);
                }
            });
        }
    }

    public static void dispatchReward(final RewardKind kind, final BoosterType type, final int domain, final String code) {
        initialize();
        if (listeners.size() > 0) {
            executor.submit(() -> {
                for (EventListener listener : listeners) {
                    listener.onReward(kind, type, domain, code);
                }
            });
        }
    }

    public interface EventListener {
        void onAdState(AdState state, int domain, int code);
        void onAdDetail(AdState state, String network, String category, int code);
        void onAdStatus(AdState state, String domain, int code);
        void onAdAction(AdType type, AdAction action, String domain);
        void onReward(RewardKind kind, BoosterType type, int domain, String code);
    }

    public enum RewardKind {
        Receive,
        Spend,
    }

    public enum BoosterType {
        VerticalLinear("verticalLinear"),
        HorizontalLinear("horizontalLinear"),
        CellEliminator("cellEliminator"),
        Shuffle("shuffle"),
        Hyper("hyper"),
        LinearGem("linearGem"),
        ExplosionGem("explosionGem"),
        Coins("coins");

        BoosterType(String id) {
        }

        /**
         * Maps uppercase identifiers to a constant; for example, "HAMMER_ID" gives CellEliminator.
         * Any unknown identifier returns null. A null argument throws NullPointerException,
         * because a switch on a String dereferences it.
         */
        public static BoosterType fromId(String id) {
            switch (id) {
                case "ROCKET_ID":
                    return VerticalLinear;
                case "ARROW_ID":
                    return HorizontalLinear;
                case "HAMMER_ID":
                    return CellEliminator;
                case "SHUFFLE_ID":
                    return Shuffle;
                case "HYPER_ID":
                    return Hyper;
                case "LIGHTENING_ID":
                    return LinearGem;
                case "DYNAMITE_ID":
                    return ExplosionGem;
                case "COINS_ID":
                    return Coins;
                default:
                    return null;
            }
        }
    }

    public enum AdType {
        Banner,
        Interstitial,
        Rewarded,
        Native,
    }

    public enum AdAction {
        Click,
        View,
        Load,
        Failed,
    }

    public enum AdState {
        Start,
        Fail,
        Success,
    }
}
