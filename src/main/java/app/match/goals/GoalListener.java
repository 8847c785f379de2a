/*
 * Callbacks through which goal events reach a listener: cell value changes and object removals,
 * each in a non-animated form and an animated form that takes a mirror flag, plus board setup and
 * per-frame updates. The default methods send alternate event names to these eight methods.
 */
package app.match.goals;

import app.board.render.Tile;
import app.match.gem.board.Gem;
import game.board.GameBoardStage;

public interface GoalListener {
    void onBoardChanged(GameBoardStage board);

    void onCellCollected(Tile cell, int oldValue, int newValue);

    void onCellCollectedAnimated(Tile cell, int oldValue, int newValue, boolean mirror);

    void onCellSwapped(Tile cell, int oldValue, int newValue);

    void onCellSwappedAnimated(Tile cell, int oldValue, int newValue, boolean mirror);

    void onObjectRemoved(Gem gem);

    void onObjectRemovedAnimated(Gem gem, boolean mirror);

    void onUpdate(float delta);

    // The same events under the names other callers use.
    default void onItemCollected(Tile cell, int oldValue, int newValue, boolean mirror) {
        onCellCollectedAnimated(cell, oldValue, newValue, mirror);
    }

    default void onEvent(Tile cell, int oldValue, int newValue, boolean mirror) {
        onCellSwappedAnimated(cell, oldValue, newValue, mirror);
    }

    default void onMarked(Gem gem, boolean mirror) {
        onObjectRemovedAnimated(gem, mirror);
    }

    default void onBlast(Gem gem) {
        onObjectRemoved(gem);
    }

    default void update(float delta) {
        onUpdate(delta);
    }

    /**
     * Same target as onEvent, so a tile kind change is counted exactly like an animated cell swap.
     */
    default void onTileKindChanged(Tile cell, int oldValue, int newValue, boolean mirror) {
        onCellSwappedAnimated(cell, oldValue, newValue, mirror);
    }
}
