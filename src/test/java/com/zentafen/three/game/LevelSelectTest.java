package com.zentafen.three.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.ads.GameApp;
import app.ads.PlayerProgress;
import app.game.assets.SoundManager;
import app.runtime.GameRuntime;
import game.level.registry.LevelRegistry;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
    /** The centres of the visible actors of this class, in drawing order. */
    private static List<float[]> all(Host host, String what) {
        return host.actors().stream().filter(line -> line.trim().startsWith(what + " ["))
            .map(line -> {
                String[] box = line.substring(line.lastIndexOf('[') + 1, line.length() - 1).split("[ ,x]");
                return new float[] {Float.parseFloat(box[0]) + Float.parseFloat(box[2]) / 2,
                    Float.parseFloat(box[1]) + Float.parseFloat(box[3]) / 2};
            }).collect(Collectors.toList());
    }

    /** Taps and tells whether the locked sound (18) was played by the tap. */
    private static boolean tapPlaysLockedSound(Host host, float[] at) {
        host.waitSeconds(0.2);
        SoundManager.volume = 0;
        host.tap(at[0], at[1]);
        return SoundManager.playCounts[18] == 1;
    }

    @Test
    public void theMapOpensAnOpenLevelThroughTheStartPopupAndLockedOnesNot() throws Exception {
        Host host = new Host();
        host.waitSeconds(2);
        host.tapOn("Accept");
        host.waitSeconds(1);
        // The entrance's rate button opens the store page and goes away.
        List<float[]> icons = all(host, "IconButton");
        host.tap(icons.get(icons.size() - 1)[0], icons.get(icons.size() - 1)[1]);
        host.waitSeconds(0.2);
        assertEquals(icons.size() - 1, all(host, "IconButton").size());
        assertTrue(shadowOf(host.activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        host.tapOn("PlayButton");
        host.waitSeconds(3);
        // Level 1 is won (stored as a win stores it) with coins, and today's daily bonus is taken.
        PlayerProgress progress = GameApp.getPrefs();
        int level1Moves = LevelRegistry.INSTANCE.targetScore;
        GameApp.instance.progressStore.executor.submit(() -> { }).get();
        progress.selectUniqueLevel(1);
        progress.completeLevel(3, 900);
        GameRuntime.addCoins(120);
        progress.preferences.putLong("LAST_REWARD_TIME", System.currentTimeMillis());
        host.back();
        host.tapOn("Menu");
        host.waitSeconds(3);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());

        // The coins on the top panel; the map: three worlds, the first one's levels shown (1 won,
        // 2 open, 3 and 4 closed).
        for (String name : new String[] {"120", "World 1", "World 2", "World 3", "1", "2"}) {
            assertNotNull(name, host.center(name));
        }
        List<float[]> levels = all(host, "LevelButton");
        assertEquals(4, levels.size());
        float world2 = host.center("World 2")[1];

        // A locked world answers with the locked sound and shows no levels.
        assertTrue(tapPlaysLockedSound(host, host.center("World 2")));
        host.waitSeconds(1);
        assertEquals(4, all(host, "LevelButton").size());
        assertEquals(world2, host.center("World 2")[1], 0.5f);

        // The open world folds its levels away (the worlds below move up) and unfolds them again.
        host.tapOn("World 1");
        host.waitSeconds(1.5);
        assertEquals(0, all(host, "LevelButton").size());
        assertEquals(world2 - 92 * 1.5f, host.center("World 2")[1], 1f);
        host.tapOn("World 1");
        host.waitSeconds(1.5);
        assertEquals(4, all(host, "LevelButton").size());
        assertEquals(world2, host.center("World 2")[1], 1f);

        // A closed level answers with the locked sound and opens nothing.
        assertTrue(tapPlaysLockedSound(host, levels.get(2)));
        host.waitSeconds(0.5);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());
        assertEquals(1, progress.selectedUniqueLevel);

        // The open level: the start popup, closed by its close button and by back.
        host.tapOn("2");
        host.waitSeconds(0.5);
        assertTrue(host.state(), host.popups().contains("StartLevelPopup"));
        assertNotNull(host.center("Level 2"));
        assertEquals(2, progress.selectedUniqueLevel);
        host.tapOn("RunnableButton");
        host.waitSeconds(0.5);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());
        host.tapOn("2");
        host.waitSeconds(0.5);
        host.back();
        host.waitSeconds(0.5);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());

        // Back on the menu itself asks whether to quit.
        host.back();
        host.waitSeconds(0.5);
        assertEquals("screen: NewMenuScreen  popups: [GameExitPopup]", host.state());
        host.back();
        host.waitSeconds(1);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());

        // Play: level 2 of world 1, with its moves, on the play screen.
        host.tapOn("2");
        host.waitSeconds(0.5);
        List<float[]> buttons = all(host, "MinSizeButton");
        float[] play = buttons.get(buttons.size() - 1);
        host.tap(play[0], play[1]);
        host.waitSeconds(3);
        assertEquals("screen: NewArcadeGamePlayScreen  popups: []", host.state());
        assertEquals("World 1", progress.selectedWorld.name);
        assertEquals(2, progress.selectedLevel);
        assertNotEquals(level1Moves, LevelRegistry.INSTANCE.targetScore);
        assertNotNull(host.center(String.valueOf(LevelRegistry.INSTANCE.targetScore)));
    }
}
