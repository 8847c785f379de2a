package com.zentafen.three.game.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ads.GameConfig;
import app.match.core.game.board.progress.GameProgress;
import com.badlogic.gdx.math.Vector2;
import com.zentafen.three.game.Host;
import com.zentafen.three.game.screens.ArcadeGamePlayScreen;
import com.zentafen.three.game.screens.GamePlayScreen;
import game.board.GameBoardStage;
import game.level.registry.LevelRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /** Taps the centre of a board cell given as {row, column}, as the tutorial files name cells. */
    static void tapCell(Host host, int[] cell) {
        GameBoardStage board = GameBoardStage.getInstance();
        float half = GameConfig.CELL_SIZE / 2f;
        Vector2 at = host.stage().stageToScreenCoordinates(board.localToStageCoordinates(
            new Vector2(cell[1] * GameConfig.CELL_SIZE + half, cell[0] * GameConfig.CELL_SIZE + half)));
        host.tap(at.x, at.y);
    }

    @Test
    public void firstMoveTutorialBlocksOtherCellsPlaysTheMoveAndIsNotShownAgain() {
        Host host = Host.intoFirstLevel(3);
        ArcadeGamePlayScreen screen = (ArcadeGamePlayScreen) GamePlayScreen.instance;
        for (int i = 0; i < 500 && !screen.tutorialLayer.getFingerClickAnim().animating; i++) {
            host.waitSeconds(0.02);
        }
        GameBoardStage board = GameBoardStage.getInstance();
        int[][] move = LevelRegistry.INSTANCE.tutorialMoves.get("1").expectedMove;
        int moves = GameProgress.movesLeft;

        // World 1 level 1, move 1: the dark layer with its banner, and the finger on the move
        assertTrue(screen.isTutorialVisible());
        assertNotNull(host.center("Swap the two candies to line up three!"));
        assertTrue(screen.tutorialLayer.getFingerClickAnim().animating);
        assertFalse("the step is taken off the pending list once shown", screen.m_isTutorial);

        // a cell outside the shown move takes no touch
        tapCell(host, new int[] {0, 0});
        assertEquals(-1, board.selector.col);

        // the shown move plays: its first cell is picked, the second swaps, a move is spent
        tapCell(host, move[0]);
        assertEquals(move[0][1], board.selector.col);
        assertEquals(move[0][0], board.selector.row);
        tapCell(host, move[1]);
        host.waitSeconds(0.5);
        for (int i = 0; i < 500 && !(screen.isBoardFree() && board.hasNoMoves()); i++) {
            host.waitSeconds(0.02);
        }
        assertEquals(moves - 1, GameProgress.movesLeft);

        // the tutorial is gone, and the next move has no step pending: it is not shown again
        assertFalse(screen.isTutorialVisible());
        assertFalse(screen.isTutorialActive());
        assertFalse(screen.tutorialLayer.getFingerClickAnim().animating);
    }
}
