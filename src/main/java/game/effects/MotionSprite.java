/*
 * Pooled actor that moves under gravity, drag, rotation, fading and scaling, each set up through
 * its public fields. Each act call updates position and velocity, then applies scale and fade once
 * their delays have run out. It frees itself when it is fully transparent or its scale reaches
 * zero. draw can switch the batch to additive blending and optionally switch it back.
 */
package game.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import app.physics.PhysicsUtils;
import app.ui2.DrawUtils;

public class MotionSprite extends Actor implements Pool.Poolable {
    public float velocityX;
    public float velocityY;
    /**
     * Alpha change per second; for example -2 takes alpha from 1 to 0 in half a second.
     */
    public float fadeSpeed;
    public float scaleSpeed;
    public float rotationSpeed;

    /**
     * Fraction of the velocity removed on each act call, so the effect depends on the frame rate;
     * 0.1 removes a tenth every frame.
     */
    public float dragX;
    public float dragY;
    public float dragRotation;

    /**
     * Seconds to wait before scaling or fading starts; both delays count down at the end of act.
     */
    public float scaleDelay;
    public float fadeDelay;

    public boolean additive;
    /**
     * When false, additive blending stays set on the batch after draw, so later draws are also
     * additive.
     */
    public boolean restoreBlend;

    public TextureRegion region;

    public void setVelocity(float velocityX, float velocityY, float rotationSpeed){
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.rotationSpeed = rotationSpeed;
    }

    public static float gravity = -500;
    /**
     * Each instance copies the static gravity when it is created and on reset, so changing the
     * static value affects only sprites created or reset later.
     */
    public float currentGravity = gravity;

    @Override
    public void act(float delta){
        super.act(delta);

        // Vertical movement uses the velocity from before this frame's gravity step, which is
        // applied on the next line.
        this.moveBy(velocityX*delta, PhysicsUtils.positionAfterTime(velocityY, currentGravity, delta));

        this.velocityY += currentGravity * delta;

        this.rotateBy(this.rotationSpeed*delta);

        if(this.scaleDelay <= 0) scaleBy(this.scaleSpeed*delta);
        if(this.fadeDelay <= 0) getColor().a = MathUtils.clamp(getColor().a + this.fadeSpeed * delta, 0, 1);

        // Scale and alpha are checked only after this frame's changes, so the sprite is drawn at
        // least once with its starting values.
        if(this.getColor().a == 0 || getScaleX() <= 0){
            remove();
            Pools.free(this);
        }

        this.velocityX -= dragX*this.velocityX;
        this.velocityY -= dragY*this.velocityY;

        this.rotationSpeed -= dragRotation*this.rotationSpeed;

        this.fadeDelay -= delta;
        this.scaleDelay -= delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        float c = batch.getPackedColor();
        Color color = this.getColor();
        batch.setColor(color.r, color.g, color.b, color.a);
        if(additive) batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        DrawUtils.drawRegionScaled(batch, region, getX(), getY(), getScaleX(), getRotation());
        if(additive && restoreBlend) batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.setPackedColor(c);
    }

    @Override
    public void reset(){
        region = null;
        velocityX = 0;
        velocityY = 0;
        fadeSpeed = 0;
        scaleSpeed = 0;
        rotationSpeed = 0;
        dragX = 0;
        dragY = 0;
        dragRotation = 0;
        scaleDelay = 0;
        fadeDelay = 0;
        currentGravity = gravity;
        additive = false;
        restoreBlend = false;
        setScale(1);
        setRotation(0);
        setPosition(0, 0);
        setColor(1, 1, 1, 1);
    }
}
