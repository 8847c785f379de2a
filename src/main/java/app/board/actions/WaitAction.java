package app.board.actions;

import app.board.render.Tile;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * A match next to the tile that Tile.act put off by its delay: it is resolved now on the tile the
 * action runs on.
 */
public class WaitAction extends Action {

    @Override
    public boolean act(float delta) {
        ((Tile) getActor()).resolveGemEffect();
        return true;
    }
}
