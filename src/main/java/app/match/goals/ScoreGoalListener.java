/*
 * Goal listener for score levels: every update sets GameProgress.dirty once movesCount reaches the
 * level's bonus value, and board changes are ignored.
 */
package app.match.goals;

import game.board.GameBoardStage;
import game.level.registry.LevelRegistry;
import app.match.core.game.board.progress.GameProgress;

public class ScoreGoalListener extends GoalListenerAdapter {
    @Override
    public void onUpdate(float delta) {
        if(GameProgress.movesCount >= LevelRegistry.INSTANCE.bonus) {
           GameProgress.dirty = true;
        }

    }

    @Override
    public void onBoardChanged(GameBoardStage board) {
    }
}
