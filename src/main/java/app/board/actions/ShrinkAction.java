package app.board.actions;

import app.board.render.Tile;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * A hit that Tile.act put off by its delay: it lands now on the tile the action runs on, breaking
 * the tile's prop, or else one of its layers.
 */
public class ShrinkAction extends Action {

    @Override
    public boolean act(float delta) {
        Tile tile = (Tile) getActor();
        if (tile.kind != 0) {
            tile.triggerEffect();
        } else if (tile.tileBits != 0) {
            tile.decrementCount();
        }
        return true;
    }
}
