package com.zentafen.three.game;

import static com.zentafen.three.game.PlayLevelTest.cell;
import static com.zentafen.three.game.PlayLevelTest.gem;
import static com.zentafen.three.game.PlayLevelTest.swap;
import static com.zentafen.three.game.PlayLevelTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.GameApp;
import app.match.core.game.board.progress.GameProgress;
import app.match.gem.board.Gem;
import com.zentafen.three.game.screens.GamePlayScreen;
import game.board.GameBoardStage;
import game.level.registry.LevelRegistry;

/**
 * The match rules on a running board (World 3 level 1, whose gems the test paints): a swap with
 * no match goes back, 3 in a row clear and what falls in clears again (a cascade), 5 in a row make
 * a colour bomb, 4 in a row (by a drag) a line gem, a board with no move is shuffled and a hint
 * shows when the player waits.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {
    /** Colours 0-3 in a pattern with no line and no move: (x % 2) + 2 * (y % 2). */
    static int base(int x, int y) {
        return (x % 2) + 2 * (y % 2);
    }

    /** Paints every gem plain in the base pattern, then the given cells: {x, y, colour}... */
    static void paint(int[]... cells) {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                gem(x, y).setType(0);
                gem(x, y).setColorIndex(base(x, y));
            }
        }
        for (int[] c : cells) {
            gem(c[0], c[1]).setColorIndex(c[2]);
        }
    }

    static boolean gone(Gem gem, int x, int y) {
        return gem(x, y) != gem || gem.isRemoving();
    }

    @Test
    public void matchesClearMakeSpecialsAndTheBoardIsShuffled() {
        Host host = Host.intoFirstLevel(3);
        // World 3 level 1 (20 moves, no tutorial), loaded as the result's next-level button does
        GameApp.getPrefs().saveLevel(9);
        LevelRegistry.loadLevelByIndex(9);
        GamePlayScreen.instance.restart();
        host.waitSeconds(4);
        GameBoardStage board = GameBoardStage.instance;
        assertEquals(20, GameProgress.movesLeft);

        // a swap that lines nothing up goes back and costs no move
        paint(new int[] {0, 0, 5}, new int[] {1, 0, 4}, new int[] {2, 0, 4}, new int[] {1, 1, 5},
            new int[] {2, 1, 5}, new int[] {3, 1, 4});
        host.frame();
        Gem left = gem(5, 0);
        Gem right = gem(6, 0);
        swap(host, 5, 0, 6, 0);
        host.waitSeconds(1.5);
        assertSame(left, gem(5, 0));
        assertSame(right, gem(6, 0));
        assertEquals(20, GameProgress.movesLeft);
        assertEquals(0, GameProgress.movesCount);

        // 3 red in row 0 clear; the purple of row 1 falls in next to the purple at (0,0): they clear
        Gem[] red = {gem(1, 0), gem(2, 0), gem(3, 1)};
        Gem[] purple = {gem(0, 0), gem(1, 1), gem(2, 1)};
        swap(host, 3, 0, 3, 1);
        waitFor(host, 10, () -> gone(red[0], 1, 0) && gone(red[1], 2, 0) && gone(red[2], 3, 0));
        waitFor(host, 10, () -> gone(purple[0], 0, 0) && gone(purple[1], 1, 0) && gone(purple[2], 2, 0));
        assertEquals(19, GameProgress.movesLeft);
        assertTrue(GameProgress.movesCount >= 100);
        waitFor(host, 10, board::hasNoMoves);

        // 5 purple in row 2 (taps): a colour bomb where the moved gem lands
        paint(new int[] {0, 2, 5}, new int[] {1, 2, 5}, new int[] {3, 2, 5}, new int[] {4, 2, 5},
            new int[] {2, 3, 5}, new int[] {0, 0, 4}, new int[] {1, 0, 4}, new int[] {3, 0, 4},
            new int[] {2, 1, 4});
        host.frame();
        swap(host, 2, 2, 2, 3);
        waitFor(host, 10, () -> gem(2, 2).type == 4);
        // 4 red in row 0, by a drag from (2,1) down: a line gem
        host.waitSeconds(1.5);
        float[] from = cell(host, 2, 1);
        float[] to = cell(host, 2, 0);
        long t = SystemClock.uptimeMillis();
        host.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        host.frame();
        host.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        host.frame();
        host.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, to[0], to[1], 0));
        host.frame();
        waitFor(host, 10, () -> gem(2, 0).type == 2 || gem(2, 0).type == 3);
        assertEquals(17, GameProgress.movesLeft);
        waitFor(host, 10, board::hasNoMoves);

        // no move left on the board: the gems are shuffled into a board with a move and no line
        List<Integer> colours = new ArrayList<>();
        List<Gem> before = new ArrayList<>();
        paint();
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                colours.add(gem(x, y).color);
                before.add(gem(x, y));
            }
        }
        waitFor(host, 6, () -> !board.hasNoMoves());
        waitFor(host, 15, board::hasNoMoves);
        List<Integer> after = new ArrayList<>();
        boolean moved = false;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                after.add(gem(x, y).color);
                moved |= gem(x, y) != before.get(x * 8 + y);
            }
        }
        assertTrue(moved);
        Collections.sort(colours);
        Collections.sort(after);
        assertEquals(colours, after);
        assertTrue(board.dropScheduler.setActive(true));
        assertEquals(17, GameProgress.movesLeft);

        // the player waits: a hint marks a gem of a move
        host.waitSeconds(6);
        assertNotNull(board.hintLayer.hint);
        assertNotNull(board.hintLayer.hint.cell);
    }
}
