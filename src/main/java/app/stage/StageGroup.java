/*
 * A pooled actor that owns a set of Particles and ticks and draws them itself at the group's
 * position, optionally with additive blending. Each act frees particles whose scaleFactor has
 * reached zero. Once the set is empty, the group detaches and frees itself, and reset frees any
 * particles that remain.
 */
package app.stage;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import app.boosters.Particle;

import java.util.HashSet;
import java.util.Iterator;

public class StageGroup extends Actor implements Pool.Poolable {
    public HashSet<Particle> children = new HashSet<>();
    public boolean additive;

    public StageGroup() {
        this.additive = false;
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        Iterator<Particle> iterator = this.children.iterator();
        while (iterator.hasNext()) {
            Particle child = iterator.next();
            child.act(deltaTime);
            // The iterator's remove keeps the loop valid, and it takes the particle out of the set
            // before the particle goes back to the pool.
            if (child.scaleFactor == 0.0f) {
                iterator.remove();
                Pools.free(child);
            }
        }
        // A group that is still empty at its first act, including one whose particles have not
        // been added yet, removes and frees itself here.
        if (this.children.size() == 0) {
            remove();
            Pools.free(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Switches to additive blending (source alpha, one) for the children, then restores
        // standard alpha blending afterwards.
        if (this.additive) {
            batch.setBlendFunction(770, 1);
        }
        Iterator<Particle> iterator = this.children.iterator();
        while (iterator.hasNext()) {
            // Particles are drawn relative to the group's position.
            iterator.next().draw(batch, getX() + 0.0f, getY() + 0.0f, parentAlpha);
        }
        if (this.additive) {
            batch.setBlendFunction(770, 771);
        }
    }

    @Override
    public void reset() {
        // Frees every remaining child before clearing the set, so particles go back to their pool
        // when the group is pooled.
        Iterator<Particle> iterator = this.children.iterator();
        while (iterator.hasNext()) {
            Pools.free(iterator.next());
        }
        this.children.clear();
        setX(0.0f);
        setY(0.0f);
        this.additive = false;
    }
}
