/*
 * Presents a Trail's origin as a scene2d Actor position. Moving the actor through setters, moveBy
 * or actions appends points to the trail through addPoint. Color reads decode the vertexA color of
 * the segment chosen by setOffset(-1). Alpha writes go to vertexC and capSize of the segment at
 * offset 0. Instances are pooled and return to the pool on remove.
 */
package app.game.trail;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class PositionProxy extends Actor implements Pool.Poolable {
    public Trail source;

    /**
     * Keeps at most 64 free instances. setBaseColor avoids the overridden setColor, which would
     * write into the trail before source is assigned.
     */
    public static PositionProxy obtain(Trail trail) {
        PositionProxy positionProxy = Pools.get(PositionProxy.class, 64).obtain();
        positionProxy.setBaseColor(-1.0f, -1.0f, -1.0f, -1.0f);
        positionProxy.source = null;
        positionProxy.source = trail;
        return positionProxy;
    }


    public float getX() {
        return this.source.origin.x;
    }


    public float getY() {
        return this.source.origin.y;
    }


    /**
     * The alignment is ignored here and in the setter overloads.
     */
    public float getX(int alignment) {
        return getX();
    }


    public float getY(int alignment) {
        return getY();
    }


    /**
     * Keeps origin.y and adds a point with the new x. An unchanged x adds nothing and fires no
     * positionChanged.
     */
    public void setX(float x) {
        Trail trail = this.source;
        if (trail.origin.x != x) {
            trail.addPoint(x, trail.origin.y);
            positionChanged();
        }
    }


    public void setY(float y) {
        Trail trail = this.source;
        if (trail.origin.y != y) {
            trail.addPoint(trail.origin.x, y);
            positionChanged();
        }
    }


    /**
     * Adds at most one point per call, even when both coordinates change.
     */
    public void setPosition(float x, float y) {
        Trail trail = this.source;
        if (trail.origin.x != x || trail.origin.y != y) {
            trail.addPoint(x, y);
            positionChanged();
        }
    }


    public void setX(float x, int alignment) {
        setX(x);
    }


    public void setY(float y, int alignment) {
        setY(y);
    }


    public void setPosition(float x, float y, int alignment) {
        setPosition(x, y);
    }


    /**
     * Moves relative to origin through setPosition, so each nonzero step adds one point. For
     * example, origin (10, 5) with moveBy(3, 0) adds (13, 5).
     */
    public void moveBy(float dx, float dy) {
        if (dx != 0.0f || dy != 0.0f) {
            setPosition(this.source.origin.x + dx, this.source.origin.y + dy);
            positionChanged();
        }
    }


    /**
     * Overwrites the inherited Color object with the trail's stored vertexA color and returns it.
     */
    public Color getColor() {
        this.source.setOffset(-1);
        Color color = new Color();
        Color.abgr8888ToColor(color, this.source.loadSegment()[Trail.vertexA][Trail.defaultCount]);
        super.getColor().set(color);
        return super.getColor();
    }

    /**
     * Pools.free runs reset first, which clears source, before the actor is detached.
     */
    public boolean remove() {
        Pools.free(this);
        return super.remove();
    }

    /**
     * super.setColor keeps pooling from writing into the trail.
     */
    public void reset() {
        super.setColor(-1.0f, -1.0f, -1.0f, -1.0f);
        this.source = null;
    }

    /**
     * Only the alpha reaches the trail vertices.
     */
    public void setColor(Color color) {
        super.getColor().set(color);
        applyAlpha(color.a);
    }

    public void setColor(float r, float g, float b, float alpha) {
        super.setColor(r, g, b, alpha);
        applyAlpha(alpha);
    }

    /**
     * Selects offset 0 and takes vertexC's RGB. It then writes that RGB with the new alpha to both
     * vertexC and capSize.
     */
    public final void applyAlpha(float alpha) {
        this.source.setOffset(0);
        float[][] loadSegment = this.source.loadSegment();
        Color color = new Color();
        Color.abgr8888ToColor(color, loadSegment[Trail.vertexC][Trail.defaultCount]);
        color.a = alpha;
        float b = color.toFloatBits();
        loadSegment[Trail.vertexC][Trail.defaultCount] = b;
        loadSegment[Trail.capSize][Trail.defaultCount] = b;
        this.source.storeSegment();
    }

    // Sets the inherited color only, without touching the trail vertices.
    private void setBaseColor(float r, float g, float b, float alpha) {
        super.setColor(r, g, b, alpha);
    }
}
