package app.match.goals;

import app.board.render.Tile;
import app.match.gem.board.Gem;
import game.board.GameBoardStage;

/**
 * Events goal tracking reacts to; oldValue and newValue are a cell's value before and after the
 * change.
 */
public interface GoalListener {
    void onBoardChanged(GameBoardStage board);

    void onCellCollected(Tile cell, int oldValue, int newValue);

    void onCellCollectedAnimated(Tile cell, int oldValue, int newValue, boolean mirror);

    void onCellSwapped(Tile cell, int oldValue, int newValue);

    void onCellSwappedAnimated(Tile cell, int oldValue, int newValue, boolean mirror);

    void onObjectRemoved(Gem gem);

    void onObjectRemovedAnimated(Gem gem, boolean mirror);

    void onUpdate(float delta);
}
