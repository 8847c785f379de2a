package com.zentafen.three.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;

import app.ads.GameApp;
import app.ads.PlayerProgress;
import app.match.core.game.board.progress.GameProgress;
import app.runtime.GameRuntime;
import game.board.GameBoardStage;

/**
 * The first level played from the start to a win with the moves World 1 level 1 is laid out for:
 * a match of 3 and the cascade it sets off, 5 in a row (a colour bomb), 4 in a row (a line gem),
 * then the bomb swapped with a violet meets the goal; the result shows and the next level opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {
    @Test
    public void theFirstLevelIsPlayedToAWin() {
        Host host = Host.intoFirstLevel(5);
        PlayerProgress progress = GameApp.getPrefs();
        int world = progress.selectedWorld.index;
        assertTrue(host.actors().stream().anyMatch(l -> l.contains("Label \"6\"")));

        swap(host, 4, 3, 4, 4);
        host.waitSeconds(3);
        assertEquals(5, GameProgress.movesLeft);
        // 3 red, then the 3 green that fell in after them
        assertTrue(GameProgress.movesCount >= 100);

        swap(host, 2, 1, 2, 2);
        host.waitSeconds(3);
        assertEquals(4, gem(2, 1).type);

        swap(host, 6, 0, 6, 1);
        host.waitSeconds(3);
        assertTrue(gem(6, 0).type == 2 || gem(6, 0).type == 3);

        swap(host, 2, 1, 2, 0);
        // the level-complete banner, the moves left turned into specials that go off, the result
        waitFor(host, 30, () -> host.actors().stream().anyMatch(l -> l.trim().startsWith("ResultScreen")));
        host.waitSeconds(3);
        assertTrue(GameProgress.won);
        assertTrue(host.actors().stream().anyMatch(l -> l.trim().startsWith("ResultScreen")));
        assertTrue(host.actors().stream().anyMatch(l -> l.contains("\"Level 1\"")));
        assertEquals(3, progress.getStars(world, 1));
        assertEquals(GameProgress.movesCount, progress.getBestScore(world, 1));
        assertEquals(2, progress.getUniqueLevelNumber());
        assertEquals(30, GameRuntime.getCoins());

        host.tapOn("PlayButton");
        host.waitSeconds(4);
        assertEquals("screen: NewArcadeGamePlayScreen  popups: []", host.state());
        assertEquals(2, progress.currentLevel);
        assertEquals(1, GameProgress.movesLeft);
    }

    static app.match.gem.board.Gem gem(int x, int y) {
        return GameBoardStage.instance.getCell(x, y).gem;
    }

    /** The centre of cell (x, y) (from the bottom-left) in screen pixels. */
    static float[] cell(Host host, int x, int y) {
        Vector2 v = host.stage().stageToScreenCoordinates(
            GameBoardStage.instance.localToStageCoordinates(new Vector2(30 + 60 * x, 30 + 60 * y)));
        return new float[] {v.x, v.y};
    }

    /** Plays frames until the condition holds (at most this many seconds). */
    static void waitFor(Host host, double seconds, java.util.function.BooleanSupplier condition) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!condition.getAsBoolean()) {
            assertTrue("still waiting after " + seconds + " s on " + host.state(), System.nanoTime() < end);
            host.waitSeconds(0.05);
        }
    }

    /** Swaps two neighbouring gems as a player does with two taps. */
    static void swap(Host host, int x1, int y1, int x2, int y2) {
        float[] a = cell(host, x1, y1);
        float[] b = cell(host, x2, y2);
        host.tap(a[0], a[1]);
        host.tap(b[0], b[1]);
    }
}
