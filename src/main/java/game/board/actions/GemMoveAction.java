package game.board.actions;

import app.boosters.BoosterUtils;
import app.match.gem.board.Gem;
import com.badlogic.gdx.scenes.scene2d.Action;
import game.stage.rules.StageRules;

/**
 * Clears a gem that is being removed: plays its burst, adds its points plus distance extra points
 * to the score (nothing when distance is negative, as for combos that score on their own), and
 * drops the hold the caller took with retain().
 */
public class GemMoveAction extends Action {
    public Gem gem;
    public int distance;

    @Override
    public boolean act(float delta) {
        if (gem != null) {
            BoosterUtils.spawnEffect(gem);
            if (distance >= 0) {
                StageRules.applyCombo(gem, distance);
            }
            gem.releaseRef();
            gem = null;
        }
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        gem = null;
        distance = 0;
    }
}
