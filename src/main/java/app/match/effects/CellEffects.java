/*
 * Turns a gem into a type 2 or type 3 gem, picked at random, when a bonus trail lands on it. The
 * change plays on the gem's scene2d action queue as a shrink, a white circle flash, then a regrow.
 * The gem also scores 1000 and the trail's id goes back to the pool. The run's counters and timers
 * are public fields, and reset restores their starting values and empties the id pool, so it must
 * run before the object is reused. pendingIds and effectPool are one pool, so a release or clear
 * through either name shows under both.
 */
package app.match.effects;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.board.render.Tile;
import game.effects.groups.CircleEffectGroup;
import app.match.gem.board.Gem;
import app.ui2.IdPool;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import game.board.GameBoardStage;
import game.stage.rules.StageRules;

public class CellEffects {
    public GameBoardStage board;
    public IdPool effectPool;
    public static int activeCount;
    public Array<Gem> cellQueue;
    public float delay;
    public float offsetX;
    public float offsetY;
    public int phase;
    public float posX;
    public int spawnCount;
    public float spread;
    public int stepIndex;

    /**
     * The end-of-level bonus run, under the names the play screen uses: the gems the bonus trails
     * go to, the phase timers, the sweep row and the ids of trails still in flight (the ids
     * playEffect releases).
     */
    public static int soundIndex;
    public Array<Gem> bonusGems;
    public float bonusTimer;
    public float totalTime;
    public float sweepTimer;
    public float sweepInterval;
    public int sweepRow;
    public float fireTimer;
    public float phaseTime;
    public IdPool pendingIds;

    public CellEffects(GameBoardStage board) {
        this.board = board;
        // pendingIds is assigned this same IdPool below, not a second pool.
        this.effectPool = new IdPool();
        this.pendingIds = this.effectPool;
    }

    /**
     * A bonus trail reached its gem: the gem turns into a line gem and scores.
     */
    public void onTrailFinished(Gem gem, int id, float x, float y) {
        playEffect(gem, id, x, y);
    }

    public void playEffect(Gem gem, int id, float x, float y) {
        // The type is drawn once, before the actions are queued, so the later setType lambda
        // applies this value; nextBoolean makes 2 and 3 about equally likely.
        int newType = MathUtils.random.nextBoolean() ? 2 : 3;

        Tile cell = gem.cell;
        // A gem with no cell skips the idle reset and still animates and scores.
        if (cell != null) {
            cell.idleTime = 0.0F;
        }

        // shrink the gem, flash a circle over it, change its type and grow it back
        gem.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.0F, 0.0F, 0.2F, Interpolation.pow3In), Actions.run(() -> {
            Group layer = this.board.ingredientLayer;
            float centerX = gem.getCenterX();
            float centerY = gem.getCenterY();
            // Origin 1 is libGDX Align.center, so the circle scales about the gem's centre from 0.
            // It grows to 0.8 in 0.3 s, then fades while reaching 1 in 0.1 s, and removes itself
            // from the layer. The circle starts at once, because the run sits in parallel with the
            // 0.2 s shrink, while setType waits until the shrink ends.
            Image circle = new Image(CircleEffectGroup.circleRegion);
            circle.setOrigin(1);
            circle.setColor(1.0F, 1.0F, 1.0F, 0.9F);
            circle.setPosition(centerX - circle.getWidth() / 2.0F, centerY - circle.getHeight() / 2.0F);
            circle.setScale(0.0F);
            layer.addActor(circle);
            circle.addAction(Actions.sequence(Actions.scaleTo(0.8F, 0.8F, 0.3F, Interpolation.pow3), Actions.parallel(Actions.fadeOut(0.1F), Actions.scaleTo(1.0F, 1.0F, 0.1F)),
                    Actions.removeActor()));
        })), Actions.run(() -> gem.setType(newType)), Actions.scaleTo(1.0F, 1.0F, 0.2F, Interpolation.pow3)));
        // Counting, scoring and the id release happen immediately, not after the 0.4 s of gem
        // animation, so the id is free again while the gem is still changing.
        ++this.spawnCount;
        StageRules.updateScore(1000);
        this.effectPool.releaseId(id);
    }

    /**
     * Starting values are 0.5 for delay and sweepInterval, 0.2 for spread, and zero or null for
     * everything else, plus an emptied id pool.
     */
    public void reset() {
        this.phase = 0;
        this.delay = 0.5F;
        this.spawnCount = 0;
        this.posX = 0.0F;
        this.spread = 0.2F;
        this.stepIndex = 0;
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.cellQueue = null;
        this.effectPool.clearIds();
        this.bonusGems = null;
        this.bonusTimer = 0.0F;
        this.totalTime = 0.0F;
        this.sweepTimer = 0.0F;
        this.sweepInterval = 0.5F;
        this.sweepRow = 0;
        this.fireTimer = 0.0F;
        this.phaseTime = 0.0F;
    }
}
