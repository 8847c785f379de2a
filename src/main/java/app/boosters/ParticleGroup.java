/*
 * Scene2d group that owns a set of pooled particles, advancing each on act and freeing it once its
 * scaleFactor reaches 0; unless keepAlive is set, an emptied group removes itself from the stage
 * and returns to its pool.
 */
package app.boosters;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import java.util.HashSet;
import java.util.Iterator;

public class ParticleGroup extends Group implements Pool.Poolable {
  // Additive blending while the particles are drawn
  public boolean useBlend = true;

  // Keeps the group on stage after its last particle is gone
  public boolean keepAlive = false;

  // When set, particles are drawn relative to the group's position
  public boolean relativeToParent = false;

  public HashSet<Particle> particles = new HashSet<>();

  public ParticleGroup() {
    // Without transform, the particles get the group position only through the offsets draw passes
    // when relativeToParent is set.
    setTransform(false);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    setTouchable(Touchable.disabled);

    Iterator<Particle> iter = particles.iterator();

    while (iter.hasNext()) {
      Particle particle = iter.next();

      particle.act(delta);

      if (particle.scaleFactor == 0) {
        iter.remove();
        Pools.free(particle);
      }
    }

    if (!keepAlive && particles.size() == 0) {
      remove();
      // Pools.free calls reset, which also frees any particles left; a group acted on while still
      // empty is freed at once unless keepAlive is set.
      Pools.free(this);
    }
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (useBlend) {
      batch.setBlendFunction(770, 1);
    }

    for (Particle particle : particles) {
      particle.draw(batch, relativeToParent ? getX() : 0, relativeToParent ? getY() : 0, parentAlpha);
    }

    if (useBlend) {
      batch.setBlendFunction(770, 771);
    }
  }

  @Override
  public void reset() {
    for (Particle particle : particles) {
      Pools.free(particle);
    }

    particles.clear();
    this.setX(0);
    this.setY(0);
    remove();
    this.useBlend = true;
    this.keepAlive = false;
    relativeToParent = false;
  }
}
