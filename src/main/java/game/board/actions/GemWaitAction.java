package game.board.actions;

import app.match.gem.board.Gem;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Ends the wait that Gem.fadeOut started: drops the hold it took with retain(), so a removing gem
 * can be freed once nothing else holds it.
 */
public class GemWaitAction extends Action {

    @Override
    public boolean act(float delta) {
        ((Gem) getActor()).releaseRef();
        return true;
    }
}
