/*
 * Plays sounds stored by integer id in a shared map, queuing each play on one background thread so
 * callers never wait on playback. loadSounds fills ids 22 to 25 on a new thread, and the play
 * methods read the map under the same class lock. Each id plays at most once while its play count
 * stays at 1 or more.
 */
package app.game.assets;

import app.ads.GameApp;
import app.util.LayoutUtils;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.IntMap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SoundManager {
    public static IntMap<Sound> sounds;

    public static final IntMap<String> soundNames = new IntMap<>(103);
    /**
     * Ids index this array, so only 0 to 102 are valid.
     */
    public static final int[] playCounts = new int[103];
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static float volume = 0.0f;

    public static void loadSounds() {
            new Thread(() -> {
                    AssetManager2 assetManager = GameApp.instance.assetManager;
                    // Unloading the cached copy first forces the following load to read the file
                    // again.
                    String path = LayoutUtils.concat("sounds/", soundNames.get(22));
                    // drop the cached sound so that it is loaded again below
                    if (path != null && assetManager.manager.isLoaded(path, Sound.class)) {
                        assetManager.manager.unload(path);
                    }
                    Sound s22 = GameApp.instance.assetManager.loadSound(soundNames.get(22));
                    Sound s23 = GameApp.instance.assetManager.loadSound(soundNames.get(23));
                    Sound s24 = GameApp.instance.assetManager.loadSound(soundNames.get(24));
                    Sound s25 = GameApp.instance.assetManager.loadSound(soundNames.get(25));
                    // Same lock as the synchronized play methods, so a play never sees the map
                    // half updated.
                    synchronized (SoundManager.class) {
                        sounds.put(22, s22);
                        sounds.put(23, s23);
                        sounds.put(24, s24);
                        sounds.put(25, s25);
                    }
            }).start();
    }

    public static synchronized void playSound(int i) {
        // A sound not yet loaded is skipped without raising its count.
        if (GameApp.instance.getProgress().isSoundEnabled() && playCounts[i] < 1) {
            Sound sound = sounds.get(i);
            if (sound != null) {
                playCounts[i] = playCounts[i] + 1;
                executor.execute(() -> sound.play());
            }
        }
    }

    public static void play(int i) {
        playSound(i);
    }

    public static synchronized void playSoundWithVolume(int i, float f) {
        if (GameApp.instance.getProgress().isSoundEnabled() && playCounts[i] < 1) {
            Sound sound = sounds.get(i);
            if (sound != null) {
                playCounts[i] = playCounts[i] + 1;
                // The volume is applied to the instance id that play returns.
                executor.execute(() -> sound.setVolume(sound.play(), f));
            }
        }
    }
}
