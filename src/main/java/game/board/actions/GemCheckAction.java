package game.board.actions;

import app.game.effects.burst2.EffectHelper;
import app.game.effects.items.SpecialEffects;
import app.match.core.game.board.progress.GameProgress;
import app.match.gem.board.Gem;
import com.badlogic.gdx.scenes.scene2d.Action;
import game.board2.LimitType;
import game.level.registry.LevelRegistry;

import java.util.HashSet;

/**
 * Sets off a special gem once: line and cross gems blast, the hyper gem clears the colour (and
 * type) it was given, the cracker bursts, the time gem adds seconds, and the shell and charge gems
 * step on. The colour and type come from the partner gem, or are 7 and 31 when there is none.
 */
public class GemCheckAction extends Action {
    public static final float TIME_BONUS = 5.0f;

    public Gem gem;
    public Gem partner;
    public int color;
    public int type;
    public HashSet<Gem> visited;

    public void init(Gem gem, int color, int type, HashSet<Gem> visited) {
        this.gem = gem;
        this.color = color;
        this.type = type;
        this.visited = visited;
    }

    @Override
    public boolean act(float delta) {
        Gem gem = this.gem;
        if (gem == null) {
            return true;
        }
        // The check is over; a gem that turns into another special can be set off again.
        gem.clearFlag(Gem.STATE_CHECKING);
        switch (gem.type) {
            case 1:
                SpecialEffects.blastCellWithSound(gem, visited);
                break;
            case 2:
            case 3:
                SpecialEffects.blastCell(gem, visited);
                break;
            case 4:
                EffectHelper.explode(gem, color, type, true);
                break;
            case 8:
                if (LevelRegistry.INSTANCE.objective.getLimit() == LimitType.Time) {
                    GameProgress.timeLeft += TIME_BONUS;
                }
                gem.animateFall(20);
                if (!gem.isRemoving()) {
                    gem.setRemoving(true);
                }
                break;
            case 9:
                SpecialEffects.playRainbowBurst(gem);
                break;
            case 18:
                SpecialEffects.activateBurst(gem);
                break;
            case 19:
                SpecialEffects.advanceToCharge(gem);
                break;
            case 20:
                SpecialEffects.activateCharge(gem);
                break;
        }
        // Balances the retain that Gem.swapWith took on the partner.
        if (partner != null) {
            partner.releaseRef();
            partner = null;
        }
        this.gem = null;
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        gem = null;
        partner = null;
        color = 0;
        type = 0;
        visited = null;
    }
}
