package app.ads;

import com.badlogic.gdx.LifecycleListener;

/**
 * Clears the {@code "first.session"} preference when the app is disposed, or when it resumes after
 * at least 20 minutes in the background. Construction and such a resume also call
 * {@code refresh()} on the app instance.
 */
public class SessionTracker implements LifecycleListener {
    public long pausedAtMillis;

    public SessionTracker() {
        GameApp.getPrefs().refresh();
    }

    @Override
    public void dispose() {
        // Writes and flushes only while the flag is still true.
        if (GameApp.getPrefs().prefs.getBoolean("first.session", true)) {
            markSessionStarted();
        }
    }

    public final void markSessionStarted() {
        GameApp.getPrefs().prefs.putBoolean("first.session", false).flush();
    }

    @Override
    public void pause() {
        pausedAtMillis = System.currentTimeMillis();
    }

    @Override
    public void resume() {
        // Integer division rounds down, so 19 min 59 s counts as 19. A resume with no earlier
        // pause starts from 0 and counts as far over 20 minutes.
        long pausedMinutes = (System.currentTimeMillis() - pausedAtMillis) / 1000 / 60;
        if (pausedMinutes >= 20 && GameApp.getPrefs().prefs.getBoolean("first.session", true)) {
            markSessionStarted();
        }
        if (pausedMinutes >= 20) {
            GameApp.getPrefs().refresh();
        }
    }
}
