package app.platform;

import app.ui2.IdPool;

public class AdManager {
    public static IdPool helper = new IdPool();

    /** The same pool as helper (never reassigned), under the name other callers read. */
    public static final IdPool provider = helper;

    public static boolean paused = false;

    public static AdHandler instance = null;

    public interface AdHandler {}

    public static class NoOpAdHandler implements AdHandler {}

    /**
     * Lazily installs a no-op handler when none is set.
     */
    public static AdHandler getInstance() {
        if (null == instance) {
            instance = new NoOpAdHandler();
        }
        return instance;
    }

    /**
     * The cast throws ClassCastException if instance was set to a handler other than
     * NoOpAdHandler.
     */
    public static void reset() {
        // creates the handler on first use
        if (((NoOpAdHandler) getInstance()) != null) {
        }
        // Clears the paused state and all tracked ids together.
        paused = false;
        helper.clearIds();
    }

    /**
     * The id is released whether or not ads are paused.
     */
    public static void update(int id) {
        helper.releaseId(id);
        if (paused && !helper.hasIds()) {
            if (((NoOpAdHandler) getInstance()) != null) {
            }
        }
    }
}
