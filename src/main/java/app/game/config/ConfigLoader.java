/*
 * Supplies game configuration through one shared Config object. getInstance falls back to
 * defaultConfig on first use. That default reads key=value pairs from config.dat once, on the
 * first call to any of its methods. After that it serves the scale, string values and resource
 * streams from a fixed raw resource folder.
 */
package app.game.config;

import com.badlogic.gdx.Gdx;

import app.platform.Viewport;


import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ConfigLoader {

    /**
     * Set on the first getInstance call if still null, so assigning another Config before then
     * replaces the default.
     */
    public static Config instance;
    public static Config defaultConfig = new Config() {
        public float scale;
        public Map<String, String> values = new HashMap<>();
        public boolean loaded = false;

        @Override
        public InputStream openStream(String name) {
            loadConfig();
            Viewport.getScale();
            String path = "../../res/raw/" + name;
            return Gdx.files.internal(path).read();
        }

        @Override
        public float getScale() {
            loadConfig();
            return scale;
        }

        @Override
        public String getValue(String name) {
            loadConfig();
            return values.get(name);
        }

        public void loadConfig() {
            try {
                if (!loaded) {
                    Viewport.getScale();
                    String path = "../../res/raw/config.dat";
                    try (InputStream is = Gdx.files
                            .internal(path).read();
                         BufferedReader in = new BufferedReader(new InputStreamReader(is), 64)) {
                        String line;
                        while ((line = in.readLine()) != null) {
                            // A line is kept only when splitting gives exactly two parts, so
                            // "a=b=c" and "key=" are skipped; a repeated key keeps its last value.
                            String[] s = line.split("=");
                            if (s != null && s.length == 2) {
                                values.put(s[0], s[1]);
                            }
                        }
                    }
                    // loaded is set before scale is parsed. A missing or non-numeric scale throws,
                    // the catch clears loaded, and the next call reads the file again into the
                    // same map.
                    loaded = true;
                    scale = Float.valueOf(values.get("scale"));
                }
            } catch (Exception e) {
                loaded = false;
                throw new GdxRuntimeException("failed reading config.dat", e);
            }
        }

    };

    public static InputStream openResource(String name) {
        return getInstance().openStream(name);
    }

    public static Config getInstance() {
        if (instance == null) {
            instance = defaultConfig;
        }
        return instance;
    }


    public interface Config {

        InputStream openStream(String name);

        float getScale();

        String getValue(String name);

        /**
         * Delegates to getValue, so a Config that does not override it returns the raw configured
         * string for the key.
         */
        default String translate(String name) {
            return getValue(name);
        }

    }

}
