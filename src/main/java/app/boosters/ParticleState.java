/*
 * Groups a pooled particle effect with an actor and an x/y offset; reset clears the references and
 * zeroes the offsets for pool reuse.
 */
package app.boosters;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.Pool;

public class ParticleState implements Pool.Poolable {
  public ParticleEffectPool.PooledEffect region;
  public com.badlogic.gdx.scenes.scene2d.Actor tint;
  public float   offsetX;
  public float   offsetY;

  @Override
  public void reset() {
    this.region = null;
    this.tint = null;
    this.offsetY = 0f;
    this.offsetX = 0f;
  }
}
