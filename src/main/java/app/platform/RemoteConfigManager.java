/*
 * Fetches Firebase Remote Config and copies three values into the game preferences. The
 * constructor sets a minimum fetch interval of 43200 seconds (12 hours) and loads the defaults
 * from RemoteConfigTimer. run is the RemoteConfigTimer fetcher. It fetches and activates, and on
 * success marks the fetch as done. It then stores level_version, one_time_event and a flag derived
 * from rewarded_on_lose.
 */
package app.platform;

import android.app.Activity;

import app.ads.GameApp;
import app.ads.RemoteConfigTimer;
import com.badlogic.gdx.Preferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager implements RemoteConfigTimer.RemoteFetcher {
    public FirebaseRemoteConfig remoteConfig = null;
    public Activity activity = null;

    public RemoteConfigManager(final Activity activity) {
        try {
            this.activity = activity;
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(43200)
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.setDefaultsAsync(RemoteConfigTimer.defaults);
        } catch (Exception ignored) {}
    }

    @Override
    public void run() {
        // remoteConfig is null only when FirebaseRemoteConfig.getInstance threw in the
        // constructor; in that case nothing is fetched.
        if (remoteConfig == null) {
            return;
        }
        // Both listeners are tied to the activity, so the Tasks API removes them when that
        // activity stops.
        remoteConfig.fetchAndActivate()
                .addOnFailureListener(activity, e -> {

                })
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        RemoteConfigTimer.markFetched();
                        final String variant = remoteConfig.getString("level_version");
                        // The value is written only when it differs from the stored one, so an
                        // unchanged level version causes no flush.
                        if (!GameApp.getPrefs().getLevelsPrefixPath().equals(variant)) {
                            Preferences prefs = GameApp.getPreferences();
                            prefs.putString("levels.prefix.path", variant);
                            prefs.flush();
                        }
                        final String oneTime = remoteConfig.getString("one_time_event");
                        if (!GameApp.getPreferences().getString("one.time.event", "").equals(oneTime)) {
                            Preferences prefs = GameApp.getPreferences();
                            prefs.putString("one.time.event", oneTime);
                            prefs.flush();
                        }
                        final String lose = remoteConfig.getString("rewarded_on_lose");
                        // Any non-empty string enables the end-level offer, whatever it contains;
                        // an empty value disables it. This flag is written and flushed on every
                        // successful fetch.
                        final boolean flag = !lose.isEmpty();
                        Preferences prefs = GameApp.getPreferences();
                        prefs.putBoolean("flag.endlevel.offer", flag);
                        prefs.flush();
                    }
                });
    }
}
