package com.zentafen.three.game;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.game.assets.SoundPlayer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.IntMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.badlogic.gdx.Preferences;
import app.ads.GameApp;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Starts the game and plays a script of steps, one a line: `tap X Y` (screen pixels), `back`,
 * `wait SECONDS`, `dump`, `restart` (the activity is destroyed and a new one started on the same
 * saved state), `close-next-ad-early` (the next rewarded video is closed before its end), `remote-config
 * KEY VALUE` (the remote config's server holds this value from its next fetch; before the
 * first step: from the start's fetch), `pref KEY INT` (saves an integer in the game's preferences,
 * as state saved on the device), `prefs KEY...` (the stored values), `music` (the track the game's
 * music player holds); `#` starts a comment. Prints the screen and open popups after each step,
 * and what the stand-in services (ads, analytics, remote config, install referrer) logged since
 * the step before.
 * Run: mvn -B -q test -Pstart -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class HostRunner {
    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script")));
        // What the remote config's server holds at the first start comes before the first step.
        for (String line : lines) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("remote-config")) FirebaseRemoteConfig.served.put(words[1], words[2]);
            else if (!words[0].isEmpty() && !words[0].startsWith("#")) break;
        }
        Host host = new Host();
        System.out.println("start  " + host.state());
        int printed = printServices(0);
        for (String line : lines) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            switch (words[0]) {
                case "tap": host.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
                case "back": host.back(); break;
                case "restart": host = host.restart(); break;
                case "wait": host.waitSeconds(Double.parseDouble(words[1])); break;
                case "dump": host.actors().forEach(System.out::println); break;
                case "close-next-ad-early": RewardedVideoAd.closeNextEarly = true; break;
                case "remote-config": FirebaseRemoteConfig.served.put(words[1], words[2]); break;
                case "pref": {
                    Preferences saved = GameApp.getPreferences();
                    saved.putInteger(words[1], Integer.parseInt(words[2]));
                    saved.flush();
                    break;
                }
                case "prefs": System.out.println("    prefs: " + prefs(Arrays.copyOfRange(words, 1, words.length))); break;
                case "music": System.out.println("    music: " + music()); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            System.out.println(line.trim() + "  ->  " + host.state());
            printed = printServices(printed);
        }
    }

    /** The stored values of these keys in the game's preferences ("match.3.game"), or "-" when unset. */
    static String prefs(String... keys) {
        Map<String, ?> all = RuntimeEnvironment.getApplication().getSharedPreferences("match.3.game", 0).getAll();
        StringBuilder text = new StringBuilder();
        for (String key : keys) text.append(key).append('=').append(all.containsKey(key) ? all.get(key) : "-").append(' ');
        return text.toString().trim();
    }

    /** The track the game's music player holds (SoundPlayer.currentSound), and one that fades out. */
    static String music() {
        return trackName(SoundPlayer.currentSound) + (SoundPlayer.fadingSound == null ? "" : ", fading out: " + trackName(SoundPlayer.fadingSound));
    }

    static String trackName(Music music) {
        if (music == null) return "none";
        for (IntMap.Entry<Music> entry : SoundPlayer.sounds) {
            if (entry.value == music) return SoundPlayer.soundNames.get(entry.key) + " (" + entry.key + ")";
        }
        return music.toString();
    }

    /** The stand-in services' log lines (ads, analytics, remote config, referrer) since the last step. */
    static int printServices(int from) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(from, logs.size())) {
            if (SERVICES.contains(item.tag)) System.out.println("    " + item.tag + ": " + item.msg);
        }
        return logs.size();
    }

    static final List<String> SERVICES = Arrays.asList("MobileAds", "AdView", "InterstitialAd", "RewardedVideoAd",
        "FirebaseAnalytics", "Tracker", "FirebaseRemoteConfig", "InstallReferrerClient", "BillingClient", "BillingManager");
}
