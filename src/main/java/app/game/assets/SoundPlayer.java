/*
 * Loads music tracks by integer index and switches playback between them. loadSound finds a file
 * through the asset manager's folder and extension lists, loads it synchronously if needed, and
 * stores the result, possibly null, in sounds. The sounds map must be assigned before either
 * method runs. play marks the previous track as fading and hands the start of the new one to a
 * single background thread, which restarts it at volume zero and copies the index's loop count and
 * volume step into shared fields. play and the queued task lock the same class monitor, so their
 * updates to this state do not interleave.
 */
package app.game.assets;

import app.ads.GameApp;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SoundPlayer {
   public static final ExecutorService executor = Executors.newSingleThreadExecutor();
   public static final IntMap<String> soundNames = new IntMap(16);
   public static IntMap<Music> sounds;
   public static IntMap<Integer> soundLoops = new IntMap<>(16);
   public static IntMap<Float> soundVolumes = new IntMap<>(16);
   public static Music fadingSound;
   public static Music currentSound;
   public static float fadingVolume;
   public static float loopCount;
   public static float loopLimit;
   public static float volumeStep = 0.1F;
   public static float maxVolume = 1.0F;
   public static float pendingVolume;
   public static float fadeDuration;
   public static boolean muted;

   public static void loadSound(int index) {
      IntMap<Music> loaded = sounds;
      AssetManager2 registry = GameApp.instance.assetManager;
      String name = soundNames.get(index);
      Array folders = registry.folders;
      Array extensions = registry.extensions;
      Music sound = null;
      String path = null;

      // use the first folder/extension combination whose file exists
      search:
      for (int folder = 0; folder < folders.size; folder++) {
         for (int extension = 0; extension < extensions.size; extension++) {
            String candidate = registry.resolvePath((String) folders.get(folder), name, (String) extensions.get(extension));
            boolean exists;
            // A null path or a failing exists() check counts as missing, so the search moves on to
            // the next combination.
            if (candidate != null) {
               try {
                  exists = Gdx.files.internal(candidate).exists();
               } catch (Exception e) {
                  exists = false;
               }
            } else {
               exists = false;
            }

            if (exists) {
               path = registry.resolvePath((String) folders.get(folder), name, (String) extensions.get(extension));
               break search;
            }
         }
      }

      if (path != null) {
         // finishLoading blocks until the load queue is done, so the track is ready when get() is
         // called.
         if (!registry.manager.isLoaded(path, Music.class)) {
            registry.manager.load(path, Music.class);
            registry.manager.finishLoading();
         }

         sound = registry.manager.get(path, Music.class);
      }

      // If no file matched, null is stored for the index, and play() then starts nothing for it.
      loaded.put(index, sound);
   }

   public static synchronized void play(final int index) {
      final Music sound = sounds.get(index);
      // Switching to a different track, even a missing one, marks the old track to fade out from
      // full volume.
      if (currentSound != null && currentSound != sound) {
         fadingSound = currentSound;
         fadingVolume = 1.0F;
      }

      if (GameApp.getPrefs().isMusicEnabled()) {
         muted = false;
         // Asking for the track that is already current queues nothing, so it keeps playing.
         if (sound != null && currentSound != sound) {
            currentSound = sound;
            executor.execute(new Runnable() {
               @Override
               public void run() {
                  try {
                     synchronized (SoundPlayer.class) {
                        // The task checks currentSound when it runs, not when queued; by then a
                        // sound-off call may have cleared it or a later play() may have replaced it.
                        if (SoundPlayer.currentSound != sound) {
                           return;
                        }

                        sound.stop();
                        sound.play();
                        sound.setVolume(0.0F);
                        SoundPlayer.fadeDuration = 7.0F;
                        // A missing loop or volume entry throws on unboxing after the track has
                        // already started, and the catch below ends the task quietly.
                        SoundPlayer.loopCount = SoundPlayer.loopLimit = SoundPlayer.soundLoops.get(index).intValue();
                        SoundPlayer.volumeStep = SoundPlayer.soundVolumes.get(index);
                     }
                  } catch (Exception e) {
                  }
               }
            });
         }
      } else {
         // With music disabled no task is queued and the current track is cleared.
         muted = true;
         currentSound = null;
      }
   }
}
