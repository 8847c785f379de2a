/*
 * Draws the current frame of the shared highlight animation at the actor's position, using elapsed
 * as the animation time. Once elapsed passes the animation's duration, the actor frees itself.
 * Removal from a parent clears its stage, so setStage frees it; if there is no parent to remove it
 * from, act frees it directly.
 */
package game.fx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pools;
import app.game.effects.items.SpecialEffects;
import app.ui2.DrawUtils;

// Plays the highlight animation once, then removes itself and goes back to the pool.
public class TimedEffect extends Actor {
    public float elapsed;

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        if (elapsed > SpecialEffects.highlightTexture.getAnimationDuration()) {
            if (!remove()) Pools.free(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        DrawUtils.drawRegionSized(batch, (com.badlogic.gdx.graphics.g2d.TextureRegion) SpecialEffects.highlightTexture.getKeyFrame(elapsed), getX(), getY(),0f);
    }

    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
        if(stage == null) Pools.free(this);
    }
}
