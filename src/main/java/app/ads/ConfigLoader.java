/*
 * Reads "key=value" lines from the raw resource R.raw.config into a map that backs getValue and an
 * optional "scale" override. It also opens other raw resources by name. A fallback scale is
 * derived from Viewport only when reading the file throws an IOException.
 */
package app.ads;

import android.app.Activity;

import app.platform.Viewport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import teskin.candy.deluxe.R;

public class ConfigLoader implements app.game.config.ConfigLoader.Config {
    public Map<String, String> config = new HashMap<String, String>();
    public float scale = 1f;
    public Activity activity;

    public ConfigLoader(Activity activity) {
        this.activity = activity;
        InputStream inputStream = activity.getResources().openRawResource(R.raw.config);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 64);
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines that split into exactly two parts are kept. For example "a=b" is
                // stored, while "a=b=c", "a=" and "flag" are skipped. A repeated key overwrites
                // the earlier value.
                String[] parts = line.split("=");
                if (parts != null && parts.length == 2) {
                    config.put(parts[0], parts[1]);
                }

            }
        } catch (IOException e) {
            // now, guess the scale factor
            float result = Viewport
                    .getScale();
            // A Viewport scale of 2.5 gives 2.0 and 1.7 gives 1.0. Below 1.5 the field keeps its
            // default of 1.
            if (result >= 2.0f) {
                scale = 2.0f;
            } else if (result >= 1.5f) {
                scale = 1.0f;
            }
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public float getScale() {
        // A "scale" entry in the file takes precedence over the field. Float.parseFloat throws
        // NumberFormatException if that entry is not a number.
        if (!config.containsKey("scale")) {
            return scale;
        }
        return Float.parseFloat(config.get("scale"));
    }

    @Override
    public String getValue(String name) {
        return config.get(name);
    }

    @Override
    public InputStream openStream(String assetName) {
        // The resource id is resolved by name at runtime. getIdentifier returns 0 for an unknown
        // name, and openRawResource then throws Resources.NotFoundException.
        return activity.getResources().openRawResource(activity.getResources().getIdentifier(assetName, "raw", activity.getPackageName()));
    }
}
