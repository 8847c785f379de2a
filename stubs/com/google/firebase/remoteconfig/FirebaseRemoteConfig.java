// Stand-in for Firebase Remote Config, which is not served here: answers the defaults that the code
// sets ("" for a key with none). Its server holds nothing unless the host puts values in `served`;
// a fetch activates what it holds.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static FirebaseRemoteConfig instance;
    public final Map<String, Object> defaults = new HashMap<String, Object>();
    public FirebaseRemoteConfigSettings settings;
    /** What the stand-in's server holds: empty unless the host (test code) sets values. */
    public static final Map<String, String> served = new HashMap<String, String>();
    public final Map<String, String> activated = new HashMap<String, String>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return new Task<Void>(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
        return new Task<Void>(null);
    }

    public Task<Boolean> fetchAndActivate() {
        activated.putAll(served);
        Log.d("FirebaseRemoteConfig", served.isEmpty() ? "stand-in fetch: nothing new" : "stand-in fetch: activated " + served);
        return new Task<Boolean>(!served.isEmpty());
    }

    public String getString(String key) {
        Object value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
