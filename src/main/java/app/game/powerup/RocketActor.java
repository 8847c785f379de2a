/*
 * Animates the rocket rising up a board line. It starts at startOffsetY with initialVelocity and
 * speeds up at a constant acceleration. A pooled particle trail follows the rocket's base, and
 * drawing is clipped to the scissorBounds band. Once offsetY reaches maxOffsetY the sprite is no
 * longer drawn, but the trail keeps rendering for 2 s. Then the actor frees itself and the trail.
 */
package app.game.powerup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class RocketActor extends Actor implements Pool.Poolable {
    public float velocity;
    public float acceleration;
    public float lifetime;
    public Rectangle scissorBounds = new Rectangle();
    public Rectangle clipBounds = new Rectangle();
    public ParticleEffectPool.PooledEffect trail;
    public TextureRegion rocketRegion;
    public float regionWidth;
    public float regionHeight;
    public float offsetX;
    public float offsetY;
    public float startOffsetY;
    public float maxOffsetY;
    public float initialVelocity;

    @Override
    public void act(float delta) {
        super.act(delta);
        // Position advances with the old velocity before velocity is updated.
        this.offsetY += this.velocity * delta;
        this.velocity += this.acceleration * delta;
        // The trail follows the horizontal centre of the rocket's bottom edge.
        this.trail.setPosition(this.getX() + this.offsetX + this.regionWidth / 2.0f, this.getY() + this.offsetY);
        if (this.offsetY >= this.maxOffsetY) {
            // lifetime only counts up after the rocket has passed maxOffsetY, giving the trail 2 s
            // to finish.
            this.lifetime += delta;
            if (this.lifetime >= 2.0f) {
                this.remove();
                Pools.free(this);
                // reset does not touch trail, so the reference is still valid after Pools.free and
                // can be released here.
                this.trail.free();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Flushing first keeps sprites batched earlier from being clipped by this scissor.
        batch.flush();
        // scissorBounds is mapped to screen-space clipBounds through the stage. This needs the
        // actor to be attached to a stage while it draws.
        this.getStage().calculateScissors(this.scissorBounds, this.clipBounds);
        // pushScissors returns false for an empty clip area. In that case nothing is drawn and
        // nothing needs popping.
        if (ScissorStack.pushScissors(this.clipBounds)) {
            float packedColor = batch.getPackedColor();
            batch.setColor(this.getColor().r, this.getColor().g, this.getColor().b, this.getColor().a * parentAlpha);
            if (this.offsetY < this.maxOffsetY) {
                batch.draw(this.rocketRegion, this.getX() + this.offsetX, this.getY() + this.offsetY, this.regionWidth, this.regionHeight);
            }
            this.trail.draw(batch, Gdx.graphics.getDeltaTime());
            batch.setPackedColor(packedColor);
            // The trail's draw can change the batch blend function, so it is set explicitly before
            // the scissor is popped.
            batch.setBlendFunction(770, 771);
            ScissorStack.popScissors();
        }
    }

    @Override
    public void reset() {
        // This runs from Pools.free and restores the launch state stored in startOffsetY and
        // initialVelocity.
        this.offsetY = this.startOffsetY;
        this.velocity = this.initialVelocity;
        this.lifetime = 0.0f;
    }
}
