/*
 * Holds one lazily created instance that wraps Firebase Analytics for the launcher activity.
 * initialize must run before getInstance, which otherwise throws IllegalStateException. logEvent
 * copies a string map into a Bundle before logging it.
 */
package app.platform;

import android.os.Bundle;

import app.ads.GameConfig;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zentafen.three.game.AndroidLauncher;

import java.util.Map;

public class Analytics {
    public static Analytics instance;
    public AndroidLauncher launcher;
    public FirebaseAnalytics firebase;

    public Analytics(AndroidLauncher launcher) {
        this.launcher = launcher;
        firebase = FirebaseAnalytics.getInstance(launcher);
        firebaseAnalytics = firebase;
    }

    /** The same object as firebase. */
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Synchronized so two first callers cannot both build an instance; later calls keep the first
     * launcher and ignore their argument.
     */
    public static synchronized void initialize(AndroidLauncher launcher) {
        if (null == instance) {
            instance = new Analytics(launcher);
        }
    }

    public static synchronized Analytics getInstance() {
        if (null == instance) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    public void logEvent(String event, Map<String, String> params) {
        // When GameConfig turns analytics off, no Bundle is built and nothing is sent.
        if (GameConfig.analyticsDisabled) {
            return;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        firebase.logEvent(event, bundle);
    }
}
