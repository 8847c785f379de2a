/*
 * Plays a short directional burst: spawn builds four trails along a normalized direction and
 * drives each one through child proxy actors whose scene2d actions animate it. The children only
 * carry those actions; draw paints the four trails itself and never calls super.draw, so the
 * children are never drawn. Every child's sequence ends by removing that child. Once spawn has
 * finished and the last child is gone, act removes the group. The resulting setStage(null) then
 * frees the trails and the group to their pools, and reset readies the group for the next spawn.
 */
package app.effect.burst;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.action;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.game.app.core.GameConstants;
import app.game.effects.items.SpecialEffects;
import app.game.trail.ChainProxy;
import app.game.trail.ParticleFlowAction;
import app.game.trail.PositionProxy;
import app.game.trail.TintActor;
import app.game.trail.Trail;
import app.game.trail.TrailActor;

public class BurstGroup extends Group implements Pool.Poolable {
    /**
     * Packed RGBA8888 colors indexed by spawn's color argument, so only indices 0 to 5 are valid
     * and any other index throws.
     */
    public static final Color[] COLORS = new Color[]{
    		new Color(-332884993),
    		new Color(-389076993),
    		new Color(291956479),
    		new Color(97388543),
    		new Color(-432985857),
    		new Color(-1959996929)};
    /**
     * Set anew by every spawn and handed back to the trail pool in setStage; draw reads all four
     * without null checks, so it needs spawn to have run first.
     */
    public Trail sparkOne, sparkTwo, sparkThree, sparkFour;
    /**
     * True only between the end of spawn and the next reset; it gates both self-removal in act and
     * the freeing in setStage.
     */
    public boolean built;

    /**
     * center holds the normalized direction; scratch is reused for every computed point and is
     * rewritten before each use.
     */
    public Vector2 center = new Vector2(), scratch = new Vector2();
    /**
     * Shared working color: it is rewritten before each Trail.create call, never left as a single
     * fixed color.
     */
    public Color tint = new Color();
    public Color baseTint = new Color();
    public TextureRegion regionA, regionB,regionC;
  

    public BurstGroup() {
        // With transform off, the trails are placed in absolute terms by adding getX() and getY()
        // to each computed point.
        setTransform(false);
        regionA = SpecialEffects.starRegion;
        regionB = SpecialEffects.shineRegion;
        regionC = SpecialEffects.sparkleRegion;
       
    }

    public void spawn(float x, float y, Vector2 direction, int color) {
        Color spriteColor = COLORS[color];
        // Relative move: this equals placing the group at (x, y) only because a new or reset group
        // sits at the origin.
        moveBy(x, y);
        center.set(direction);
        // A zero direction stays zero after libGDX's nor(), so every point below would collapse
        // onto the group position.
        center.nor();

        baseTint.set(spriteColor);
        tint.set(baseTint);

        tint.a = 0f;
        // The start point lies a quarter of SPARK_LENGTH ahead along the direction, e.g. center
        // (0,1) with length L gives (0, L/4) plus the group position.
        scratch.set(center).scl(GameConstants.SPARK_LENGTH / 4f);
        scratch.add(getX(), getY());
        sparkOne = Trail.create(regionA, scratch, center, GameConstants.SPARK_LENGTH + 15f,
                tint);
        sparkOne.trimLength = 0.5f;
        sparkOne.update(GameConstants.SPARK_LENGTH / 4f);
        sparkOne.fadeLength = 1f;

        Actor spark = TintActor.obtain(sparkOne);
        addActor(spark);
        spark.addAction(sequence(
                alpha(1f, 0.1f),
                removeActor()
        ));

        Actor spine = ChainProxy.obtain(sparkOne);
        addActor(spine);
        // shrinks the trail back while the proxy returns to the origin
        TrailActor trim = action(TrailActor.class);
        // Scaling by 0.5 makes a percent of 1 give back the starting trimLength of 0.5 set above.
        trim.listener = percent -> sparkOne.trimLength = percent * 0.5f;
        trim.duration = 0.1f;
        trim.setInterpolation(Interpolation.smooth2);
        trim.reverse = true;
        trim.setDuration(trim.duration);
        trim.setReverse(trim.reverse);
        spine.addAction(sequence(
                delay(0.1f),
                parallel(
                        moveTo(getX(), getY(), 0.1f, Interpolation.smooth2),
                        alpha(0, 0.05f, Interpolation.smooth2),
                        trim
                ),
                alpha(0.5f, 0.1f),
                removeActor()
        ));

        // The head's destination is SPARK_REACH ahead of the group position along the direction.
        scratch.set(center).scl(GameConstants.SPARK_REACH);
        scratch.add(getX(), getY());
        Actor trailPos = PositionProxy.obtain(sparkOne);
        addActor(trailPos);
        ParticleFlowAction flow = ParticleFlowAction.obtain(sparkOne, 0.3f);
        flow.factor = 5f;
        trailPos.addAction(sequence(
                delay(0.1f),
                parallel(
                        moveTo(scratch.x, scratch.y, 0.3f, Interpolation.fade),
                        delay(0.2f, flow)
                ),
                removeActor()
        ));

        // Whitened tint: each channel becomes 1 + 0.1 * (base - 1), e.g. a base red of 0.5 gives
        // 0.95, and alpha is forced to 0 afterwards.
        tint.set(Color.WHITE).lerp(baseTint, 0.1f);
        tint.a = 0f;
        scratch.set(center).scl(GameConstants.SPARK_LENGTH / 4f);
        scratch.add(getX(), getY());
        sparkTwo = Trail.create(regionC, scratch, center, GameConstants.SPARK_LENGTH / 6f,
                tint);
        sparkTwo.trimLength = 0.5f;
        sparkTwo.fadeLength = 1f;
        sparkTwo.update(GameConstants.SPARK_LENGTH / 4f + 3f);

        spark = TintActor.obtain(sparkTwo);
        addActor(spark);
        spark.addAction(sequence(
                alpha(1f, 0.1f),
                removeActor()
        ));

        spine = ChainProxy.obtain(sparkTwo);
        addActor(spine);
        trim = action(TrailActor.class);
        trim.listener = percent -> sparkTwo.trimLength = percent * 0.5f;
        trim.duration = 0.3f;
        trim.setInterpolation(Interpolation.smooth2);
        trim.reverse = true;
        trim.setDuration(trim.duration);
        trim.setReverse(trim.reverse);
        spine.addAction(sequence(
                delay(0.1f),
                parallel(
                        moveTo(getX(), getY(), 0.3f, Interpolation.smooth2),
                        alpha(0, 0.1f, Interpolation.smooth2),
                        trim
                ),
                alpha(0.2f, 0.1f),
                removeActor()
        ));

        scratch.set(center).scl(GameConstants.SPARK_REACH);
        scratch.add(getX(), getY());
        trailPos = PositionProxy.obtain(sparkTwo);
        addActor(trailPos);
        flow = ParticleFlowAction.obtain(sparkTwo, 0.3f);
        flow.factor = 5f;
        trailPos.addAction(sequence(
                delay(0.1f),
                parallel(
                        moveTo(scratch.x, scratch.y, 0.3f, Interpolation.fade),
                        delay(0.2f, flow)
                ),
                removeActor()
        ));

        
        tint.set(Color.WHITE).lerp(baseTint, 0.1f);
        tint.a = 0f;
        scratch.set(center).scl(GameConstants.SPARK_LENGTH / 4f + 3f);
        scratch.add(this.getX(), this.getY());
        // offset perpendicular to the direction
        float side = -GameConstants.SPARK_LENGTH / 5f;
        // side * (-center.y, center.x) is the direction turned a quarter-turn counterclockwise,
        // e.g. center (1,0) with side s gives an offset of (0, s).
        scratch.add(-center.y * side, side * center.x);
        sparkFour = Trail.create(regionB, scratch, center, GameConstants.SPARK_LENGTH / 5f,
                tint);
        sparkFour.trimLength = 0.5f;
        sparkFour.fadeLength = 1f;
        sparkFour.update(GameConstants.SPARK_LENGTH / 4f - 3f);

        spark = TintActor.obtain(sparkFour);
        addActor(spark);
        spark.addAction(sequence(
                alpha(1f, 0.1f),
                removeActor()
        ));

        // Same sideways offset as the start point, so this side trail travels parallel to the main
        // one and ends 5 units short of SPARK_REACH.
        scratch.set(center).scl(GameConstants.SPARK_REACH - 5f);
        scratch.add(getX(), getY());
        scratch.add(-center.y * side, side * center.x);
        trailPos = PositionProxy.obtain(sparkFour);
        addActor(trailPos);
        flow = ParticleFlowAction.obtain(sparkFour, 0.3f);
        flow.factor = 5f;
        trailPos.addAction(sequence(
                delay(0.1f),
                parallel(
                        moveTo(scratch.x, scratch.y, 0.3f, Interpolation.fade),
                        delay(0.15f, flow)
                ),
                removeActor()
        ));
        
        tint.set(Color.WHITE).lerp(baseTint, 0.1f);
        tint.a = 0f;
        scratch.set(center).scl(GameConstants.SPARK_LENGTH / 4f + 3f);
        scratch.add(this.getX(), this.getY());
        side = GameConstants.SPARK_LENGTH / 5f;
        scratch.add(-center.y * side, side * center.x);
        sparkThree = Trail.create(regionB, scratch, center, GameConstants.SPARK_LENGTH / 5f,
                tint);
        sparkThree.trimLength = 0.5f;
        sparkThree.fadeLength = 1f;
        sparkThree.update(GameConstants.SPARK_LENGTH / 4f - 3f);

        spark = TintActor.obtain(sparkThree);
        addActor(spark);
        spark.addAction(sequence(
                alpha(1f, 0.1f),
                removeActor()
        ));

        scratch.set(center).scl(GameConstants.SPARK_REACH - 5f);
        scratch.add(getX(), getY());
        scratch.add(-center.y * side, side * center.x);
        trailPos = PositionProxy.obtain(sparkThree);
        addActor(trailPos);
        flow = ParticleFlowAction.obtain(sparkThree, 0.3f);
        flow.factor = 5f;
        trailPos.addAction(sequence(
                delay(0.1f),
                parallel(
                        moveTo(scratch.x, scratch.y, 0.3f, Interpolation.fade),
                        delay(0.15f, flow)
                ),
                removeActor()
        ));
        // Set last, so act cannot remove a group that was staged before spawn ran and therefore
        // has no children yet.
        built = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Empty children after spawn means every proxy's sequence has reached its removeActor
        // step.
        if (built && getChildren().isEmpty())
            remove();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draw order sets layering: sparkThree, drawn last, sits on top; parentAlpha is not
        // applied here.
        sparkOne.draw(batch);
        sparkTwo.draw(batch);
        sparkFour.draw(batch);
        sparkThree.draw(batch);
    }

    @Override
    public void reset() {
        // Clears children and actions and returns to the origin, so the next spawn's moveBy starts
        // from (0,0).
        this.clear();
        built = false;
        setPosition(0, 0);
    }

    // Actions.removeActor() under its plain name: Group.removeActor(Actor) hides a static import
    // of that name inside this class.
    private static com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction removeActor() {
        return Actions.removeActor();
    }

    public void stop() {
        // Null checks let this run before the first spawn, when the fields have not yet been set.
        if (sparkOne != null)
            sparkOne.dirty = true;
        if (sparkTwo != null)
            sparkTwo.dirty = true;
        if (sparkThree != null)
            sparkThree.dirty = true;
        if (sparkFour != null)
            sparkFour.dirty = true;
    }

    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
        // Removal via act reaches here with a null stage. The built check skips freeing for a
        // group that was never spawned, and freeing this group runs reset through the pool.
        if (built && stage == null) {
            Pools.free(sparkOne);
            Pools.free(sparkTwo);
            Pools.free(sparkFour);
            Pools.free(sparkThree);
            Pools.free(this);
        }

    }
    


}
