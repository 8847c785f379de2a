/*
 * Simulates and draws one pooled sprite particle. Each act moves it, damps its velocity, adds
 * gravity and spin, can scale it by speed and turn it toward its motion, and after fadeDelay
 * shrinks scaleFactor and alpha; draw renders that state. Nothing happens until region is set.
 */
package app.boosters;

import app.util.LayoutUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import app.game.message.ShopHelper;

public class Particle implements Pool.Poolable {
  public float posX;
  public float posY;

  public Color color = new Color(1, 1, 1, 1);

  public float velocityX;
  public float velocityY;
  public float spin;

  public float regionScaleX = 1;
  public float regionScaleY = 1;

  /**
   * Computed on each act from the region size and regionScale, so they stay 0 until the first act
   * after reset.
   */
  public float regionWidth;
  public float regionHeight;

  public float scale;
  public float rotation;
  public float elapsed;

  // Set on each act to the displacement since the previous frame.
  public Vector2      vector       = new Vector2();
  public TextureRegion region;
  public float        scaleFactor;
  public float        alpha;
  public float        scaleDecay   = 0.02f;
  public float        endScale     = 1.8f;
  public float        gravityStart = -130f;
  public float        startScale   = 0.1f;
  public float        damping      = 0.02f;
  public float        gravity      = -130;
  public float        scaleRate    = 1.8f;
  public float        fadeDelay    = 0.1f;
  public float        fadeSpeed    = 0.06f;
  public float        alphaFadeSpeed = 0f;
  public float        rotationOffset   = -90f;
  public boolean      scaleWithSpeed   = false;
  public boolean      rotateWithDirection   = false;

  public Particle() {
    reset();
  }

  public void draw(Batch batch, float x, float y, float parentAlpha) {
    if (region == null) return;

    // The batch color is saved and restored so this particle's tint and alpha do not carry into
    // later draws.
    float oldBlend = batch.getPackedColor();
    batch.setColor(color.r, color.g, color.b, color.a * alpha * parentAlpha);
    TextureRegion region = this.region;

    float regionX = x + posX;
    float regionY = LayoutUtils.centeredStart(regionHeight, scale, 2, y + posY);
    // The origin is the region centre; only the height is stretched by the speed scale, while
    // scaleFactor shrinks both axes.
    batch.draw(region, regionX - regionWidth / 2f, regionY,  regionWidth / 2f, regionHeight / 2f, regionWidth, regionHeight * scale,
        scaleFactor, scaleFactor, rotation);

    batch.setPackedColor(oldBlend);
  }

  public void act(float delta) {
    if (region == null) {
      return;
    }
    elapsed += delta;
    regionWidth = region.getRegionWidth() * regionScaleX;
    regionHeight = region.getRegionHeight() * regionScaleY;

    float oldPosX = posX;
    float oldPosY = posY;

    // Update position
    posX += velocityX * delta;
    posY += velocityY * delta;

    // Displacement since the last frame and its length
    scale = 1.0f;
    vector.x = posX;
    vector.y = posY;
    vector.sub(oldPosX, oldPosY);
    // Speed is the displacement this frame, not per second: velocity 300 at delta 1/60 gives 5, so
    // with scaleRate 1.8 the scale is 9, inside the 1 to 10 clamp.
    float speed = (float) Math.sqrt(vector.y * vector.y + vector.x * vector.x);

    if (rotateWithDirection) {
      rotation = 0f;
    }

    // Change particle scale based on what speed they are at
    if (scaleWithSpeed) {
      scale = speed * scaleRate;
      scale = MathUtils.clamp(scale, 1f, 10f);
    }

    // Change particle direction based on where it's going
    if (rotateWithDirection) {
      // atan2 gives radians; the factor turns them into degrees before the offset, and spin is
      // added afterwards.
      rotation = MathUtils.atan2(vector.y, vector.x) * 57.295776f + rotationOffset;
    }

    velocityX = (float) ShopHelper.compoundValue(velocityX, 1 - damping, delta);

    // Decelerate
    velocityY = (float) ShopHelper.compoundValue(velocityY, 1 - damping, delta);

    // Apply gravity
    velocityY += gravity * delta;

    // Rotate
    rotation += spin * delta;

    // Trim rotation
    rotation %= 360f;

    // Fading is per call, not scaled by delta: with fadeSpeed 0.06, scaleFactor goes from 1 to
    // exactly 0 on the 17th call past fadeDelay, which is when ParticleGroup frees the particle.
    if (elapsed >= fadeDelay) {
      // Reduce scale
      scaleFactor = MathUtils.clamp(scaleFactor - fadeSpeed, 0f, 1f);
      // Reduce alpha
      alpha = MathUtils.clamp(alpha - alphaFadeSpeed, 0f, 1f);
    }
  }

  @Override
  public void reset() {
    vector.x = 0;
    vector.y = 0;
    color.set(1, 1, 1, 1);
    scaleWithSpeed = false;
    rotateWithDirection = false;
    region = null;
    regionScaleX = 1;
    regionScaleY = 1;
    regionWidth = 0;
    regionHeight = 0;
    scale = 0;
    rotation = 0;
    scaleFactor = 1;
    alpha = 1;
    elapsed = 0;
    velocityX = 0;
    velocityY = 0;
    spin = 0;
  }
}
