/*
 * Pooled actor for short ballistic particles that fall under GameConfig.gravity. Live particles
 * are tracked in a static set. Each spawn method creates the set if needed, takes a particle from
 * the pool, registers it, sets position, motion and region, and adds it to a layer of the play
 * screen. A particle frees itself once it leaves the screen sideways or downwards, shrinks to zero
 * scale or becomes fully transparent.
 */
package game.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import app.ads.GameConfig;
import app.physics.PhysicsUtils;
import app.ui2.DrawUtils;
import com.zentafen.three.game.screens.GamePlayScreen;
import game.board.GameBoardStage;

import java.util.HashSet;

public class  Particle extends Actor implements Pool.Poolable {

    public float velocityX;
    public float velocityY;
    public float alphaSpeed;
    public float scaleSpeed;
    public float rotationSpeed;
    /**
     * Margin outside the screen before the particle counts as gone; setRegion sets it.
     */
    public float radius;

    public TextureRegion region;

    public static boolean init = false;

    /**
     * Filled by the spawn methods and emptied by act. It is null until initPool has run.
     */
    public static HashSet<Particle> activeParticles;

    @Override
    public void act(float delta){
        super.act(delta);

        this.moveBy(velocityX*delta, PhysicsUtils.positionAfterTime(velocityY, GameConfig.gravity, delta));

        this.velocityY += GameConfig.gravity * delta;
        this.rotateBy(this.rotationSpeed*delta);
        scaleBy(this.scaleSpeed*delta);
        getColor().a = MathUtils.clamp(getColor().a + this.alphaSpeed * delta, 0, 1);
        // A particle moving upward off the top is not removed here; only the sides, the bottom,
        // zero scale or zero alpha end it.
        if(getX() < -radius || getX() > GameConfig.screenWidth+radius || getY() < -radius || getScaleX() <= 0 || this.getColor().a == 0){
            activeParticles.remove(this);
            remove();
            Pools.free(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        float c = batch.getPackedColor();
        // parentAlpha is not used; the board stage's alpha scales the particle's own alpha
        // instead.
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * GameBoardStage.getInstance().getColor().a);

        DrawUtils.drawRegionScaled(batch, region, getX(), getY(), getScaleX(), getRotation());
        batch.setPackedColor(c);
    }

    @Override
    public void reset(){
        // Velocity and position are not cleared here, because every spawn method sets them again.
        this.region = null;
        this.alphaSpeed = 0;
        this.scaleSpeed = 0;
        getColor().a = 1;
        setScale(1);
        setRotation(0);
    }

    public void setRegion(TextureRegion region){

        this.region = region;

        // Diagonal of the region, used as the off-screen margin.
        radius = (float) Math.sqrt(Math.pow(region.getRegionWidth(),2) + Math.pow(region.getRegionHeight(),2));
    }

    public void setMotion(float vX, float vY, float rot){
        velocityX = vX;
        velocityY = vY;
        rotationSpeed = rot;
    }

    /**
     * alphaSpeed and scaleSpeed keep the zero values set by reset, so these particles only fly and
     * spin.
     */
    public static Particle spawnWithMotion(TextureRegion region, float x, float y, float vX, float vY, float rotationSpeed, int zIndex){
        initPool();
        Particle effect = Pools.obtain(Particle.class);
        activeParticles.add(effect);
        effect.setX(x);
        effect.setY(y);
        effect.velocityX = vX;
        effect.velocityY = vY;
        effect.rotationSpeed = rotationSpeed;
        effect.setRegion(region);
        GamePlayScreen.instance.addToLayer(effect, zIndex);
        return effect;
    }

    /**
     * The extra parameters set a starting scale and per-second changes to alpha and scale, which
     * are applied each act call.
     */
    public static Particle spawnScaled(TextureRegion region, float x, float y, float vX, float vY, float rot, float scale, float alphaSpeed, float scaleSpeed, int zIndex){
        initPool();
        Particle effect = Pools.obtain(Particle.class);
        activeParticles.add(effect);
        effect.setX(x);
        effect.setY(y);
        effect.velocityX = vX;
        effect.velocityY = vY;
        effect.rotationSpeed = rot;
        effect.alphaSpeed = alphaSpeed;
        effect.scaleSpeed = scaleSpeed;
        effect.setRegion(region);
        effect.setScale(scale);
        GamePlayScreen.instance.addToLayer(effect, zIndex);
        return effect;
    }

    public static Particle spawnAt(TextureRegion region, float x, float y){
        initPool();
        // Random horizontal speed in -320..320, vertical speed in -240..640 and spin in -900..900
        // per second, added to layer 0.
        Particle newBest = spawnWithMotion(region, x, y, MathUtils.random(-320,320), MathUtils.random(-240,640), MathUtils.random(-900,900), 0);
        return newBest;
    }

    public static Particle spawnRandom(TextureRegion region, float x, float y, int zIndex){
        initPool();
        Particle newBest = spawnWithMotion(region, x, y, MathUtils.random(-320,320), MathUtils.random(-240,640), MathUtils.random(-900,900), zIndex);
        return newBest;
    }

    /**
     * Creates the set only on the first call, so later calls keep particles already being tracked.
     */
    public static void initPool(){
        if(!init) activeParticles = new HashSet<>();
        init = true;
    }
}
