/*
 * Implements every GoalListener callback with an empty body. Subclasses override only the events
 * they handle, and the registry returns a plain instance of it as the fallback listener that
 * ignores every event.
 */
package app.match.goals;

import app.board.render.Tile;
import app.match.gem.board.Gem;
import game.board.GameBoardStage;

public class GoalListenerAdapter implements GoalListener {

    @Override
    public void onBoardChanged(GameBoardStage board) {
    }

    @Override
    public void onCellCollected(Tile cell, int oldValue, int newValue) {
    }

    @Override
    public void onCellCollectedAnimated(Tile cell, int oldValue, int newValue, boolean mirror) {
    }

    @Override
    public void onCellSwapped(Tile cell, int oldValue, int newValue) {
    }

    @Override
    public void onCellSwappedAnimated(Tile cell, int oldValue, int newValue, boolean mirror) {
    }

    @Override
    public void onObjectRemoved(Gem gem) {
    }

    @Override
    public void onObjectRemovedAnimated(Gem gem, boolean mirror) {
    }

    @Override
    public void onUpdate(float delta) {
    }
}
