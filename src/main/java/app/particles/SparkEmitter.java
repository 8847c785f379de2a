/*
 * An action that, on run, spawns count pooled MotionSprite sparks scattered around a point and
 * adds them to a target group. Each spark gets random motion and rotation, a white tint at 0.3
 * alpha and unit scale. Its scale then shrinks, and it carries a downward gravity.
 */
package app.particles;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Pools;
import game.board.action.BaseAction;
import game.effects.MotionSprite;

public final class SparkEmitter extends BaseAction {
    public final float originX;
    public final float originY;
    public final TextureRegion texture;
    public final int count;
    public final Group target;

    public SparkEmitter(float x, float y, TextureRegion tex, int targetCount, Group actorGroup) {
        originX = x;
        originY = y;
        texture = tex;
        count = targetCount;
        target = actorGroup;
    }

    @Override
    public void run() {
        spawn();
    }

    @Override
    public void spawn() {
        int i = count;
        // Runs exactly count times, so a count of zero or less spawns nothing.
        while (--i >= 0) {
            // Each spark starts within 12 units of the origin on each axis. For example, origin
            // (100, 50) gives x in 88..112 and y in 38..62.
            float startX = MathUtils.random(-12.0f, 12.0f) + originX;
            float startY = MathUtils.random(-12.0f, 12.0f) + originY;
            float scale = MathUtils.random(0.3f, 0.5f);

            // MathUtils.random with int bounds returns whole numbers with both bounds included.
            float driftX = MathUtils.random(-300, 300);
            float driftY = MathUtils.random(-300, 300);
            float rotSpeed = (float) MathUtils.random(400, 900);

            // Sprites come from a libGDX pool and may be reused, so each field used below is
            // assigned explicitly.
            MotionSprite sprite = Pools.obtain(MotionSprite.class);
            sprite.setX(startX);
            sprite.setY(startY);
            sprite.velocityX = driftX;
            sprite.velocityY = driftY;
            sprite.rotationSpeed = rotSpeed;
            sprite.fadeSpeed = 1.0f / (-scale);

            sprite.region = texture;
            sprite.setVelocity(
                    (float) MathUtils.random(-300, 300),
                    (float) MathUtils.random(-200, 300),
                    (float) MathUtils.random(400, 900)
            );
            sprite.setColor(1.0f, 1.0f, 1.0f, 0.3f);
            sprite.setScale(1.0f);

            sprite.fadeSpeed = 0.0f;
            // The scale shrinks at a rate drawn between 2 and 3 after a 0.1 delay, with gravity
            // set to -500.
            sprite.scaleSpeed = -MathUtils.random(2.0f, 3.0f);
            sprite.scaleDelay = 0.1f;
            sprite.currentGravity = -500.0f;
            target.addActor(sprite);
        }
    }
}
