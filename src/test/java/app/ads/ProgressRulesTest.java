package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.zentafen.three.game.screen.world.logic.GameInfo;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The level results kept in progress.data and the preferences, saved by their rules and read back by a new start. */
@RunWith(RobolectricTestRunner.class)
public class ProgressRulesTest {
    /**
     * What a start does with the stores (SplashLogoScreen): a new ProgressStore reads progress.data
     * and a new PlayerProgress reads the preferences. Worlds of 2 and 3 levels.
     */
    private static PlayerProgress start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Gdx.files = new DefaultAndroidFiles(context.getAssets(), (ContextWrapper) context, true);
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
            (proxy, method, args) -> method.getName().equals("getPreferences")
                ? new AndroidPreferences(context.getSharedPreferences((String) args[0], Context.MODE_PRIVATE)) : null);
        GameApp.instance.gameInfo = GameInfo.fromJson("{worlds: [{name: A, levels: [1, 2]}, {name: B, levels: [1, 2, 3]}]}");
        GameApp.instance.progressStore = settled(new ProgressStore());
        return GameApp.instance.playerProgress = new PlayerProgress();
    }

    /** Waits until the store's thread has read the file and written every queued record. */
    private static ProgressStore settled(ProgressStore store) throws Exception {
        store.executor.submit(() -> { }).get();
        return store;
    }

    @Test
    public void resultsAreKeptByTheirRulesAndReadBackByANewStart() throws Exception {
        PlayerProgress progress = start();
        assertEquals(1, progress.getUniqueLevelNumber());

        // A first win opens the next level; fewer stars, or the same stars with a lower score,
        // keep the better result; more stars replace it and move the world's star total.
        progress.selectUniqueLevel(1);
        progress.completeLevel(2, 900);
        assertEquals(2, progress.getUniqueLevelNumber());
        progress.completeLevel(1, 5000);
        progress.completeLevel(2, 800);
        assertEquals(2, progress.getStars(0, 1));
        assertEquals(900, progress.getBestScore(0, 1));
        progress.completeLevel(3, 700);
        assertEquals(3, progress.getStars(0, 1));
        assertEquals(3, progress.getWorldStars(GameApp.instance.gameInfo.worlds.get(0)));

        // The last level of world A opens world B; a win there moves the saved world on.
        progress.selectUniqueLevel(2);
        progress.completeLevel(1, 20);
        assertEquals(3, progress.getUniqueLevelNumber());
        progress.selectUniqueLevel(3);
        progress.completeLevel(2, 30);
        assertEquals(4, progress.getUniqueLevelNumber());
        settled(GameApp.instance.progressStore);

        // A new start reads the same results: records at their offsets in progress.data (the
        // header, then 5 bytes a level in world order), the open level and the star totals.
        progress = start();
        assertEquals(4 + 3 * 5, Gdx.files.local("progress.data").length());
        assertEquals(4, progress.getUniqueLevelNumber());
        assertEquals(3, progress.getStars(0, 1));
        assertEquals(700, progress.getBestScore(0, 1));
        assertEquals(1, progress.getStars(0, 2));
        assertEquals(2, progress.getStars(1, 1));
        assertEquals(30, progress.getBestScore(1, 1));
        assertNull(GameApp.instance.progressStore.records[1][1]);
        assertEquals(4, progress.getWorldStars(GameApp.instance.gameInfo.worlds.get(0)));
        assertEquals(2, progress.getWorldStars(GameApp.instance.gameInfo.worlds.get(1)));
    }
}
