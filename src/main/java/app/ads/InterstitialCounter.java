package app.ads;

/**
 * Counts calls to {@link #maybeShowInterstitial()} and sends the {@code "show.interstitial"} event
 * on the second call and on every later one. The count is kept in memory only.
 */
public class InterstitialCounter {
    public static final int MIN_RANDOM = 2;
    /**
     * Static, so every caller shares this count, and this class never resets it.
     */
    public static int count;

    public static void maybeShowInterstitial() {
        if (++count >= MIN_RANDOM) {
            GameApp.sendEvent("show.interstitial");
        }
    }

    /** The same as maybeShowInterstitial. */
    public static void onLevelRestart() {
        maybeShowInterstitial();
    }

    /** The same as maybeShowInterstitial (a level won counts as a level played). */
    public static void track() {
        maybeShowInterstitial();
    }
}
